/*
 * Shows the act_lecture_cache layout when created and adds nothing beyond BaseActivity.
 */
package com.dalvebex.teacher.ui.lecture;

import android.os.Bundle;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;

public class LectureCacheActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lecture_cache);
    }

}
