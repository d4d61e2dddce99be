package com.dalvebex.teacher.upgrade.bean.request;

/**
 *试卷列表接口
 */
public class PaperListRequest extends BaseRequest{
}
