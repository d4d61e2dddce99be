/*
 * Sets act_lecture_cache as its content view when created, and everything else comes from
 * BaseActivity.
 */
package com.dalvebex.teacher.ui.lecture;

import android.os.Bundle;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;

public class DownloadLectureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lecture_cache);
    }

}
