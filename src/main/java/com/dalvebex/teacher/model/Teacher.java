/*
 * Holds one teacher's profile, read from JSON. Ten fields go through the positional constructor,
 * and score is read separately.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class Teacher {
    public long id;
    public String name;
    public String title;
    /**
     * Read with optDouble, so a missing key gives NaN.
     */
    public double score;//已经评分
    public String phone;
    public int rank;
    public int status;
    public String description;
    public long create_time;
    public String address;
    public String img_uri;

    /**
     * The numbers come first, then the strings, which differs from the field order. score is not a
     * parameter and stays 0.0 here.
     */
    public Teacher(long id, long create_time, int rank, int status, String title, String name, String phone, String address, String img_uri, String description) {
        this.id = id;
        this.create_time = create_time;
        this.rank = rank;
        this.status = status;
        this.title = title;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.img_uri = img_uri;
        this.description = description;
    }

    public Teacher(JSONObject object) {
        this(
                object.optLong("id"),
                object.optLong("create_time"),
                object.optInt("rank"),
                object.optInt("status"),
                object.optString("title"),
                object.optString("name"),
                object.optString("phone"),
                object.optString("address"),
                object.optString("img_uri"),
                object.optString("description")
        );
        // Set after this(...) because the positional constructor has no score parameter.
        this.score = object.optDouble("score");
    }

    /**
     * score is not included in the printed text.
     */
    @Override
    public String toString() {
        return "Teacher{" +
                "id=" + id +
                ", create_time=" + create_time +
                ", rank=" + rank +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", img_uri='" + img_uri + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
