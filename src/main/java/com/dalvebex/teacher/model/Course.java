/*
 * Course data parsed from a JSON response. The JSON constructor fills the scalar timing, sale,
 * price and text fields through the long constructor, then reads three more keys directly. The
 * nested parts (teachers, tag flags, expiry info, progress text and purchase status) are not read
 * from that object. Callers build them with the nested classes' own JSON constructors and attach
 * them with the setters, so they stay null until set.
 */
package com.dalvebex.teacher.model;

import java.util.List;

import org.json.JSONObject;

public class Course {


    public long start_time;
    public long end_time;
    public long id;

    public TagInfo tagInfo;

    public List<Teacher> teachers;

    public int purchases_count;
    public long update_time;
    public String purchase_status_description;

    public ExpiredInfo expiredInfo;

    public CourseProgressDes courseProgressDes;
    public long courseProgress;
    public CourseStatus CourseStatus;

    public long open_buy_time;
    public long close_buy_time;
    public long create_time;
    public int type;
    public int status;
    public int sale_type;
    public int people_limit;
    public int tag;
    public double promotion_price;
    public boolean _promotion_price;

    public double price;
    public double periods;
    public String name;
    public String description;

    /**
     * Argument order matters: id comes first here, though start_time and end_time are declared
     * before it, and the JSON constructor passes values in exactly this order.
     */
    public Course(long id, long start_time, long end_time, long open_buy_time, long close_buy_time, long create_time, int type, int status, int sale_type, int people_limit, int tag, double promotion_price, boolean _promotion_price, double price, double periods, String name, String description) {
        this.id = id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.open_buy_time = open_buy_time;
        this.close_buy_time = close_buy_time;
        this.create_time = create_time;
        this.type = type;
        this.status = status;
        this.sale_type = sale_type;
        this.people_limit = people_limit;
        this.tag = tag;
        this.promotion_price = promotion_price;
        this._promotion_price = _promotion_price;
        this.price = price;
        this.periods = periods;
        this.name = name;
        this.description = description;
    }

    public Course(JSONObject response){
        // Missing numeric keys become 0, missing booleans false and missing strings a non-null
        // default. optDouble yields NaN for an absent price, promotion_price or periods, so
        // arithmetic on them should allow for that.
        this(response.optLong("id"),
                response.optLong("start_time"),
                response.optLong("end_time"),
                response.optLong("open_buy_time"),
                response.optLong("close_buy_time"),
                response.optLong("create_time"),
                response.optInt("type"),
                response.optInt("status"),
                response.optInt("sale_type"),
                response.optInt("people_limit"),
                response.optInt("tag"),
                response.optDouble("promotion_price"),
                response.optBoolean("_promotion_price"),
                response.optDouble("price"),
                response.optDouble("periods"),
                response.optString("name"),
                response.optString("description"));
        // These three fields are outside the long constructor's parameters, so they are assigned
        // after it returns.
        purchases_count = response.optInt("purchases_count");
        update_time = response.optLong("update_time");
        purchase_status_description = response.optString("purchase_status_description");

    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setExpiredInfo(ExpiredInfo expiredInfo) {
        this.expiredInfo = expiredInfo;
    }

    public void setCourseProgressDes(CourseProgressDes courseProgressDes) {
        this.courseProgressDes = courseProgressDes;
    }

    public void setCourseProgress(long courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setCourseStatus(CourseStatus CourseStatus) {
        this.CourseStatus = CourseStatus;
    }

    /**
     * The text omits the nested objects, teachers and the three fields read after the long
     * constructor.
     */
    @Override
    public String toString() {
        return "Course{" +
                "id=" + id +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", open_buy_time=" + open_buy_time +
                ", close_buy_time=" + close_buy_time +
                ", create_time=" + create_time +
                ", type=" + type +
                ", status=" + status +
                ", sale_type=" + sale_type +
                ", people_limit=" + people_limit +
                ", tag=" + tag +
                ", promotion_price=" + promotion_price +
                ", _promotion_price=" + _promotion_price +
                ", price=" + price +
                ", periods=" + periods +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Flag set read from a flat JSON object. recordFlag is outside the four-argument constructor
     * and is filled only by the JSON constructor.
     */
    public static class TagInfo {

        public int panicFlag;
        public int reFlag;
        public int newFlag;
        public int hotFlag;
        public int recordFlag;

        public TagInfo(int panicFlag, int reFlag, int newFlag, int hotFlag) {
            this.panicFlag = panicFlag;
            this.reFlag = reFlag;
            this.newFlag = newFlag;
            this.hotFlag = hotFlag;
        }

        public TagInfo(JSONObject response) {
            // Key names differ from field names: "limitFlag" lands in panicFlag and "recommFlag"
            // in reFlag, while newFlag and hotFlag match their keys.
            this(response.optInt("limitFlag"), response.optInt("recommFlag"), response.optInt("newFlag"),
            response.optInt("hotFlag"));
            recordFlag = response.optInt("recordFlag");
        }
    }

    /**
     * Four integer counters read straight from keys of the same names, each 0 when missing.
     */
    public static class ExpiredInfo {

        public int limitFlag;
        public int remainingSeconds;
        public int coursePurchaseStatus;
        public int commingSeconds;

        public ExpiredInfo(int limitFlag, int remainingSeconds, int coursePurchaseStatus, int commingSeconds) {
            this.limitFlag = limitFlag;
            this.remainingSeconds = remainingSeconds;
            this.coursePurchaseStatus = coursePurchaseStatus;
            this.commingSeconds = commingSeconds;
        }

        public ExpiredInfo(JSONObject response) {
            this(response.optInt("limitFlag"), response.optInt("remainingSeconds"), response.optInt("coursePurchaseStatus"), response.optInt("commingSeconds"));
        }
    }

    /**
     * Only a JSON constructor exists. progressValue is a boxed Double that holds NaN, not null,
     * when "progressValue" is absent, because optDouble never returns null.
     */
    public static class CourseProgressDes {

        public String statusName;
        public Double progressValue;

        public CourseProgressDes(JSONObject response) {
            statusName = response.optString("statusName");
            progressValue = response.optDouble("progressValue");
        }
    }

    public static class CourseStatus {

        public int purchases_flag;

        public CourseStatus(int purchases_flag) {
            this.purchases_flag = purchases_flag;
        }

        /**
         * Expects the enclosing response, not the status object itself: it looks up the nested
         * "courseStatus" object and leaves purchases_flag at 0 when that object is absent.
         */
        public CourseStatus(JSONObject response) {
            JSONObject jsonObject =  response.optJSONObject("courseStatus");
            if (jsonObject!=null){
                purchases_flag = jsonObject.optInt("purchases_flag");

            }
        }
    }
}
