/*
 * Holds a course reply as three plain fields that are set only through setters, with no parsing or
 * checks of its own. Nothing here gives a field a default, so callers must allow for any of them
 * being null.
 */
package com.dalvebex.teacher.model;

import java.util.List;

/**
 * One course with its lessons and teachers (GET_COURSE). course is null when the reply has no
 * courseInfo.
 */
public class CourseInfo {
    private Course course;
    private List<CourseLesson> courseLessons;
    private List<Teacher> teachers;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<CourseLesson> getCourseLessons() {
        return courseLessons;
    }

    public void setCourseLessons(List<CourseLesson> courseLessons) {
        this.courseLessons = courseLessons;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    /**
     * Lists all three fields and relies on the toString of Course, CourseLesson and Teacher for
     * the nested values.
     */
    @Override
    public String toString() {
        return "CourseInfo{" +
                "course=" + course +
                ", courseLessons=" + courseLessons +
                ", teachers=" + teachers +
                '}';
    }
}
