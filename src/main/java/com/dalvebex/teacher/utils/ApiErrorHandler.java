/*
 * Turns a failed API response into user feedback. Status 401 wipes the stored login (user id,
 * token and saved user), shows a toast and opens the login screen. Any other status logs the code
 * and shows the server message as a toast, or a check-your-network hint when the message is empty.
 */
package com.dalvebex.teacher.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.upgrade.activites.LoginActivity;

public class ApiErrorHandler {
  private Context context;
  public ApiErrorHandler(Context context) {
    this.context = context;
  }

  public void handleError(int status, String message) {
    if (status == 401) {
      // 清除「登录记忆信息」
      PreferenceUtils.putLong("KEY_USER_ID", 0L);
      PreferenceUtils.putString("KEY_USER_TOKEN", "");
      AppDataManager.getInstance().saveUser((User) null);
      CommonUtils.showToast(context.getApplicationContext(), "你的帐号异常，请重新登录！");
      Intent intent = new Intent(context, LoginActivity.class);
      // NEW_TASK lets the login screen start even when the stored context is not an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      Logger.log("error= " + status + ":" + message);
      if (TextUtils.isEmpty(message)) {
        message ="请检查网络连接，稍后重试";
      }
      CommonUtils.showToast(context.getApplicationContext(), message);
    }
  }
}
