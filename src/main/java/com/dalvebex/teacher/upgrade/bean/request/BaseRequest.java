/*
 * Common parameters carried by every request body: BaseRequest's field initializers run first,
 * then the constructor passes the object to CommonValueSetter.fillCommonParams, and subclass field
 * initializers run only after that.
 */
package com.dalvebex.teacher.upgrade.bean.request;

import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.utils.CommonValueSetter;

import java.io.Serializable;

/**
 * 请求体的基类
 */
public class BaseRequest implements Serializable {
    public BaseRequest() {
        CommonValueSetter.fillCommonParams(this);
    }


    public String appVersion;
    public String token;
    public String platform = "android";
    public String screen;
    public String deviceId = "unknown";
    public String appName = "teacher";
    /**
     * This is evaluated on every construction, so HtApplication.getInstance() must already return
     * a non-null instance.
     */
    public int subjectId = HtApplication.getInstance().getSubjectId();
    public long userId;


}
