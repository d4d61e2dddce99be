/*
 * A course order record. The JSON constructor reads fourteen keys and hands them by position to
 * the full constructor, which assigns each field once. The no-argument constructor leaves every
 * field at its Java default until it is assigned directly.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class CourseOrder {

    public long id;
    public long course_id;
    public long user_id;
    public long pay_time;
    public long create_time;
    public int status;
    public int platform;
    public double pay_money;
    public double order_price;
    public String contact_name;
    public String contact_phone;
    public String contact_address;
    public String coupons;
    public String platform_trade_no;

    public CourseOrder() {
    }

    /**
     * The JSON constructor relies on this exact parameter order. Swapping two parameters of the
     * same type, such as pay_money and order_price, would silently mix up the values.
     */
    public CourseOrder(long id, long course_id, long user_id, long pay_time, long create_time, int status, int platform, double pay_money, double order_price, String contact_name, String contact_phone, String contact_address, String coupons, String platform_trade_no) {
        this.id = id;
        this.course_id = course_id;
        this.user_id = user_id;
        this.pay_time = pay_time;
        this.create_time = create_time;
        this.status = status;
        this.platform = platform;
        this.pay_money = pay_money;
        this.order_price = order_price;
        this.contact_name = contact_name;
        this.contact_phone = contact_phone;
        this.contact_address = contact_address;
        this.coupons = coupons;
        this.platform_trade_no = platform_trade_no;
    }

    public CourseOrder(JSONObject response){
        // Absent keys give 0 for the ids, times, status and platform, NaN for pay_money and
        // order_price, and a non-null default for the strings.
        this(
                response.optLong("id"),
                response.optLong("course_id"),
                response.optLong("user_id"),
                response.optLong("pay_time"),
                response.optLong("create_time"),
                response.optInt("status"),
                response.optInt("platform"),
                response.optDouble("pay_money"),
                response.optDouble("order_price"),
                response.optString("contact_name"),
                response.optString("contact_phone"),
                response.optString("contact_address"),
                response.optString("coupons"),
                response.optString("platform_trade_no")
        );
    }

    /**
     * The text includes the contact name, phone and address, so logging it writes those values in
     * full.
     */
    @Override
    public String toString() {
        return "CourseOrder{" +
                "id=" + id +
                ", course_id=" + course_id +
                ", user_id=" + user_id +
                ", pay_time=" + pay_time +
                ", create_time=" + create_time +
                ", status=" + status +
                ", platform=" + platform +
                ", pay_money=" + pay_money +
                ", order_price=" + order_price +
                ", contact_name='" + contact_name + '\'' +
                ", contact_phone='" + contact_phone + '\'' +
                ", contact_address='" + contact_address + '\'' +
                ", coupons='" + coupons + '\'' +
                ", platform_trade_no='" + platform_trade_no + '\'' +
                '}';
    }
}
