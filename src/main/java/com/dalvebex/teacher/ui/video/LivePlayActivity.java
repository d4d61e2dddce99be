/*
 * Activity registered as its own click listener and task-result callback; both callback bodies are
 * empty, so clicks and results do nothing.
 */
package com.dalvebex.teacher.ui.video;

import android.view.View;

import com.gensee.taskret.OnTaskRet;
import com.dalvebex.teacher.frame.BaseActivity;

public class LivePlayActivity extends BaseActivity implements View.OnClickListener, OnTaskRet {


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTaskRet(boolean isOk, int i, String s) {


    }
}
