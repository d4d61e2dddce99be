package com.dalvebex.teacher.upgrade.bean.response;

/**
 * Adds no fields; status, seq_no and msg come from BaseResp.
 */
public class ResetNickResp extends BaseResp {


    /**
     * status : 0
     * seq_no : 15675582
     * msg : success
     */
}
