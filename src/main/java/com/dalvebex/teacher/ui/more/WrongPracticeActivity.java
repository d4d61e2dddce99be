/*
 * Shows the user's mistake questions as an expandable tree. The title comes from the
 * "setting_item" extra, and the adapter's mode is 1 when that title is "错题强化" and 0 otherwise. The
 * adapter starts with no data, and the result of getMistakeList is handed to setTrees; a failure
 * only hides the progress indicator.
 */
package com.dalvebex.teacher.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;

import java.util.List;

public class WrongPracticeActivity extends BaseActivity {

	@ViewInject(R.id.ib_left_btn)
	private View backButton;

	@ViewInject(R.id.lv_test_list)
	private ExpandableListView listView;

	@ViewInject(R.id.tv_title_text)
	private TextView titleText;

	private WrongQuestionTreeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrong_practice);
		ViewUtils.inject(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String items = getIntent().getStringExtra("setting_item");
		// Calling equals on the literal means a missing extra simply yields false, giving mode 0.
		boolean fromStrong = "错题强化".equals(items);
		titleText.setText(items);
		adapter = new WrongQuestionTreeAdapter(this, null, fromStrong ? 1 : 0);
		listView.setAdapter(adapter);
		// Dividers and the default expand arrow are removed, so the adapter's own rows draw any
		// separation and state.
		listView.setDividerHeight(0);
		listView.setGroupIndicator(null);

		View emptyView = findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);

		showProgress();
		AppDataManager.getInstance().getRequestService().getMistakeList(userId, new BackgroundApi.Callback() {
			@Override
			public void onSuccess(Object data) {
				hideProgress();
				@SuppressWarnings("unchecked")
				List chapterTree = (List) data;
				adapter.setTrees(chapterTree);
			}

			@Override
			public void onFailure(int failure, String errorInfo) {
				hideProgress();
			}
		});
	}
}
