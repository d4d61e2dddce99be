/*
 * One lesson of a course, parsed from JSON in two stages. The twelve-argument constructor takes
 * the core timing, type and text fields. The JSON constructor then assigns the playback, purchase,
 * status-text, rating and course fields that the constructor does not cover. The static members
 * hold numeric type codes and three status label strings.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class CourseLesson {


    /**
     * recodeType and docType share the value 1, and liveType and videoType share 2, so a bare type
     * number does not by itself tell which pair it belongs to.
     */
    public static int recodeType = 1;
    public static int liveType = 2;

    public static int docType = 1;
    public static int videoType = 2;

    public static String status_now_live = "正在直播";
    public static String status_wait_live = "待直播列表";
    public static String status_record = "回放列表";

    public long id;
    public long start_time;
    public long create_time;
    public long teacher_id;
    public long end_time;
    public double periods;
    public int type;
    public int status;
    public String attachment_uri;
    public String title;
    public String uri;
    public String description;
    public long course_id;
    public String status_description;

    public String play_passwd;
    public String history_uri;
    public int play_mode;

    public int purchase_status;

    /**
     * The initializer runs before the constructor body, so the optInt call below overwrites it; an
     * absent "favourable_comment_rate" still gives 0.
     */
    public int comment_level = 0;

    /**
     * status precedes type in the parameters, the reverse of the field declarations, and the JSON
     * constructor passes them in this parameter order.
     */
    public CourseLesson(long id, long start_time, long create_time, long teacher_id, long end_time, double periods, int status, int type, String attachment_uri, String title, String uri, String description) {
        this.id = id;
        this.start_time = start_time;
        this.create_time = create_time;
        this.teacher_id = teacher_id;
        this.end_time = end_time;
        this.periods = periods;
        this.status = status;
        this.type = type;
        this.attachment_uri = attachment_uri;
        this.title = title;
        this.uri = uri;
        this.description = description;
    }

    public CourseLesson(JSONObject response){
        this(response.optLong("id"),
                response.optLong("start_time"),
                response.optLong("create_time"),
                response.optLong("teacher_id"),
                response.optLong("end_time"),
                response.optDouble("periods"),
                response.optInt("status"),
                response.optInt("type"),
                response.optString("attachment_uri"),
                response.optString("title"),
                response.optString("uri"),
                response.optString("description"));

        play_passwd = response.optString("play_passwd");
        history_uri = response.optString("history_uri");
        purchase_status = response.optInt("purchase_status");
        status_description = response.optString("status_description");
        play_mode = response.optInt("play_mode");
        // comment_level is filled from the "favourable_comment_rate" key, not from a key of its
        // own name.
        comment_level = response.optInt("favourable_comment_rate");
        course_id = response.optLong("course_id");
    }

    /**
     * Besides the numeric fields, the text includes play_passwd and wraps purchase_status in
     * quotes. comment_level is not included.
     */
    @Override
    public String toString() {
        return "CourseLesson{" +
                "id=" + id +
                ", start_time=" + start_time +
                ", create_time=" + create_time +
                ", teacher_id=" + teacher_id +
                ", end_time=" + end_time +
                ", periods=" + periods +
                ", type=" + type +
                ", status=" + status +
                ", attachment_uri='" + attachment_uri + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                ", description='" + description + '\'' +
                ", course_id=" + course_id +
                ", status_description='" + status_description + '\'' +
                ", play_passwd='" + play_passwd + '\'' +
                ", play_mode=" + play_mode +
                ", history_uri='" + history_uri + '\'' +
                ", purchase_status='" + purchase_status + '\'' +
                '}';
    }
}
