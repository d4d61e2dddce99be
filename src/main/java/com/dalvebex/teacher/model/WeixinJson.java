/*
 * Plain holder of the seven WeChat pay values, all kept as strings and filled field by field by
 * its caller.
 */
package com.dalvebex.teacher.model;

/**
 * WeChat pay request values, read from the wxpay XML of the order.
 */
public class WeixinJson {
    public String appid;
    public String packagevalue;
    public String partnerid;
    public String timestamp;
    public String sign;
    public String prepayid;
    public String noncestr;

    /**
     * Prints all seven fields, sign included.
     */
    @Override
    public String toString() {
        return "WeixinJson{" +
                "appid='" + appid + '\'' +
                ", packagevalue='" + packagevalue + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                '}';
    }
}
