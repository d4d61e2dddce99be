package com.dalvebex.teacher.upgrade.bean.request;

/**
 * 获取科目列表接口
 */
public class GetSubjectsReq extends BaseRequest {
}
