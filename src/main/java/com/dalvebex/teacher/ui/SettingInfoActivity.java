/*
 * Shows a detail screen for one setting. After xUtils injects the annotated views, the back button
 * closes the screen and the title comes from the setting_item extra.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;

public class SettingInfoActivity extends BaseActivity {
    @ViewInject(R.id.ib_left_btn)
    private View backButton;
    @ViewInject(R.id.tv_title_text)
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.frag_2);
        // inject must run after setContentView, because it fills the @ViewInject fields from the
        // inflated layout; until then those fields are null.
        ViewUtils.inject(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("setting_item"));
    }

}
