package com.dalvebex.teacher.ui;

import android.os.Bundle;
import android.view.View;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.ui.view.HandWrite;

/**
 * Scratch paper (草稿纸) over a HandWrite pad: draw with a finger, undo, redo or clear the strokes,
 * and close it to go back to the questions.
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener {

    private HandWrite handWrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_draft);
        handWrite = (HandWrite) findViewById(R.id.hw_draft);
        findViewById(R.id.tv_draft_close).setOnClickListener(this);
        findViewById(R.id.tv_draft_undo).setOnClickListener(this);
        findViewById(R.id.tv_draft_redo).setOnClickListener(this);
        findViewById(R.id.tv_draft_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_draft_close:
                finish();
                break;
            case R.id.tv_draft_undo:
                handWrite.undo();
                break;
            case R.id.tv_draft_redo:
                handWrite.redo();
                break;
            case R.id.tv_draft_clear:
                handWrite.clear();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The pad came up from the bottom (botton_to_top_in) and goes back down.
        overridePendingTransition(0, R.anim.top_to_botton_out);
    }
}
