/*
 * Adds a single addr string to the inherited common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class RecpAddressRequest extends BaseRequest {
    public String addr;

}
