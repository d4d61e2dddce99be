/*
 * Groups one teacher with two separate lesson lists, upcoming and past; callers fill all three
 * fields.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;

public class TeacherLessons {
    public Teacher teacher;
    public ArrayList<CourseLesson> commingLessons;
    public ArrayList<CourseLesson> pastLessons;


}
