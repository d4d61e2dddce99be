/*
 * Chooses and tints the download-state icon for a lesson row: a lesson whose downStatus is 3 shows
 * the pause icon, and any other status shows the download icon, both tinted with the main theme
 * colour.
 */
package com.dalvebex.teacher.ui.lecture;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;

public class DownloadIconHelper {
    public static void setDownloadIcon(ImageView imageView, GetCourseInfoResp.DataBean.LessonsBean lesson) {
        if (lesson.downStatus == 3) {
            imageView.setImageDrawable(getTintedIcon(R.drawable.ic_cache_pause));
        } else {
            imageView.setImageDrawable(getTintedIcon(R.drawable.ic_download));
        }
    }

    private static Drawable getTintedIcon(int iconId) {
        Drawable icon = HtApplication.getInstance().getResources().getDrawable(iconId);
        // MULTIPLY multiplies each pixel by the theme colour, so white parts of the icon take that
        // colour while transparent parts stay transparent.
        icon.setColorFilter(HtApplication.getInstance().getResources().getColor(R.color.main_theme), PorterDuff.Mode.MULTIPLY);
        return icon;
    }
}
