package com.dalvebex.teacher.upgrade.bean.response;

/**
 * Adds no fields; status, seq_no and msg come from BaseResp.
 */
public class ResetPwdResp extends BaseResp{

    /**
     * status : 0
     * seq_no : 15181535
     * msg : success
     */
}
