/*
 * Hosts one ExamByAreaPagerListFragment under a fixed title. The fragment shows the papers for the
 * area id in the intent, or for the application's default subject id when the extra is absent.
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
import com.dalvebex.teacher.frame.HtApplication;

public class PagerListActivity extends BaseActivity {

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_left_btn)
	private View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrap_view);
		ViewUtils.inject(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView.setText("历年真题");
		// The area passed to the fragment is the one the caller chose (PagerListFragment's "areaId").
		int areaId = getIntent().getIntExtra("areaId", HtApplication.getInstance().getDefaultSubjectId());
		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the one already in R.id.content, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.content, ExamByAreaPagerListFragment.newInstance(areaId));
			ft.commit();
		}
	}

}
