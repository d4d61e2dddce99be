/*
 * Plain field holder with ids, start and end times and watch_time; it has no constructor logic or
 * parsing.
 */
package com.dalvebex.teacher.model;

public class CourseProgress {

    public long id;

    public long course_lesson_id;
    public long course_id;

    public long user_id;

    public long start_time;
    public long end_time;
    public long watch_time;
}
