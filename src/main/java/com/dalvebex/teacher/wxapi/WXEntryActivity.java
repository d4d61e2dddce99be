/*
 * Receives WeChat authorization and share callbacks through the Umeng base activity, logs a
 * success message and closes itself at once.
 */
package com.dalvebex.teacher.wxapi;

import android.os.Bundle;

import com.dalvebex.teacher.frame.Logger;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Logger.log("授权成功");
        finish();
    }
}
