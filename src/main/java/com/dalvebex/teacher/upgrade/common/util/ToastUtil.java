package com.dalvebex.teacher.upgrade.common.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Short toasts for activities and fragments.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing once the fragment has left its activity.
     */
    public static void show(Fragment fragment, String msg) {
        show(fragment.getActivity(), msg);
    }

    public static void showToast(Fragment fragment, String msg) {
        show(fragment.getActivity(), msg);
    }
}
