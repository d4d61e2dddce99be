/*
 * One search hit: a cosine value plus an optional nested course, whose lessons array becomes
 * Lesson objects. Course and Lesson here are inner classes, separate from the top-level Course
 * model.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class CourseSearchItem {



    public int cosine;
    public Course course;

    public CourseSearchItem(JSONObject response) {

        cosine = response.optInt("cosine");
        JSONObject courseJson = response.optJSONObject("course");
        // course stays null when the key is missing or not an object.
        if (courseJson != null) {
            course = new Course(courseJson);
        }
    }

    /**
     * Non-static inner class, so each instance is tied to a CourseSearchItem; creating one outside
     * this class needs an outer instance.
     */
    public class Course {

        public int status;
        public long course_id;
        public String index_text;
        public String name;
        public List<Lesson> lessons;

        public Course(JSONObject response) {
            status = response.optInt("status");
            course_id = response.optLong("course_id");
            index_text = response.optString("index_text");
            name = response.optString("name");
            JSONArray jsonArray = response.optJSONArray("lessons");
            // lessons stays null when "lessons" is absent; an empty array gives an empty list.
            if (jsonArray != null) {
                lessons = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Lesson lesson = new Lesson(jsonArray.optJSONObject(i));
                    lessons.add(lesson);
                }
            }

        }
    }

    public class Lesson {

        public int status;
        public int id;
        public long course_id;
        public String name;

        public Lesson(JSONObject jsonObject) {
            status = jsonObject.optInt("status");
            id = jsonObject.optInt("id");
            course_id = jsonObject.optLong("course_id");
            name = jsonObject.optString("name");
        }
    }
}
