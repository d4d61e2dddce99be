/*
 * Hosts a single SimulatPagerListFragment in the content container, under the title "历年模考" and a
 * back button that finishes the activity.
 */
package com.dalvebex.teacher.ui.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;

/**
 * 模拟考试
 * 
 */
public class SimulatActivity extends BaseActivity {
	@ViewInject(R.id.tv_title_text)
	private TextView titleText;
	@ViewInject(R.id.ib_left_btn)
	private View backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrap_view);
		ViewUtils.inject(this);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText("历年模考");

		// The fragment is added only on first creation. After a recreation the fragment manager
		// restores the existing one, and adding it again would stack a duplicate list.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.content, new SimulatPagerListFragment());

			transaction.commit();
		}
	}
}
