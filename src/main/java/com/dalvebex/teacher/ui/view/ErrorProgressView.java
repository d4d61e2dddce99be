/*
 * Inflates error_progress and hides the whole view when its hideView child is tapped.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvebex.teacher.R;

public class ErrorProgressView extends LinearLayout {
    public ErrorProgressView(Context context) {
        this(context, null);
    }

    public ErrorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.error_progress, this);
        View hideView = findViewById(R.id.hideView);
        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the view uses GONE, so it also gives up its layout space; nothing in this
                // class shows it again.
                setVisibility(View.GONE);
                invalidate();
            }
        });
    }
}
