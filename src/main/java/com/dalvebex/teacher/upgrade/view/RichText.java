package com.dalvebex.teacher.upgrade.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.dalvebex.teacher.ui.ImagePagerActivity;

import java.util.ArrayList;

/**
 * The question text of the essay screens: the HTML that ImageTagUtils builds, with its images;
 * tapping an image opens it in the image pager.
 */
public class RichText extends com.dalvebex.teacher.ui.view.RichText {

    public RichText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnImageClickListener(new OnImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> urls, int index) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });
    }
}
