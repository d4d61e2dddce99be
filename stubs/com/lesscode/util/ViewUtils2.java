// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// typed findViewById.
package com.lesscode.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils2 {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
