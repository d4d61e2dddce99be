/*
 * Pairs a teacher with one course lesson; callers fill both fields.
 */
package com.dalvebex.teacher.model;

public class MyCourseInfo {
    public Teacher teacher;
    public CourseLesson lesson;
}
