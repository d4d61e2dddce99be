/*
 * Declares no fields, so only BaseResp's status, seq_no, msg and ext are available.
 */
package com.dalvebex.teacher.upgrade.bean.response;

public class FindQuestionFavoriteResp extends BaseResp {
}
