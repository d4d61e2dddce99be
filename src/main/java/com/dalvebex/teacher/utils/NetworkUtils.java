/*
 * Reports whether an active network is available, optionally only when Wi-Fi is connected. A
 * missing ConnectivityManager or no active network gives false.
 */
package com.dalvebex.teacher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

  public static boolean isNetworkAvailable(Context context, Boolean wifiOnly) {
    boolean flag = false;
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return flag;
    } else {
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if (networkInfo != null) {
        flag = networkInfo.isAvailable();
        // With wifiOnly, an available active network still counts only if the Wi-Fi network state
        // is CONNECTED. A null wifiOnly throws on unboxing.
        if (wifiOnly) {
          NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
          flag = NetworkInfo.State.CONNECTED == wifi && flag;
        }
      }
      return flag;
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    return isNetworkAvailable(context, false);
  }
}
