/*
 * data is a single String here rather than a nested object as in most other responses.
 */
package com.dalvebex.teacher.upgrade.bean.response;

public class GetAlipayInfoResp extends BaseResp {
    public String data;
}
