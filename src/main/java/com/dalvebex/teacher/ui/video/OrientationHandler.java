/*
 * Switches the held activity between landscape and portrait according to a device angle in degrees
 * that arrives in arg1 of messages whose what is 888. Messages with any other what, or angles
 * outside the handled bands, leave the orientation unchanged.
 */
package com.dalvebex.teacher.ui.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * 根据消息中携带的角度切换屏幕方向的辅助类
 */
public class OrientationHandler extends Handler {

    private Activity activity;

    public OrientationHandler(Activity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 888) {
            int orientation = msg.arg1;
            // Bands use strict bounds. For example, 270 requests landscape and 10 requests
            // portrait, while 0, 90, 180 and 300 match no branch and change nothing.
            if ((orientation > 75 && orientation < 105)
                    || (orientation > 165 && orientation < 195)) {
                // 不处理
            } else if (orientation > 255 && orientation < 285) {
                // 横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ((orientation > 345 && orientation < 360) || (orientation > 0 && orientation < 15)) {
                //竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        super.handleMessage(msg);
    }
}
