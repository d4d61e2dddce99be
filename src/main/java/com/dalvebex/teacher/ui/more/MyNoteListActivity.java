/*
 * Shows the user's notes in an expandable tree, titled with the "setting_item" extra from the
 * menu. onCreate attaches a WrongQuestionTreeAdapter created empty with 2 as its third argument,
 * then requests all notes for userId. On success the result list replaces the adapter's trees.
 */
package com.dalvebex.teacher.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;

import java.util.List;

/**
 * 我的笔记
 */
public class MyNoteListActivity extends BaseActivity {

	private WrongQuestionTreeAdapter adapter;

	@ViewInject(R.id.lv_test_list)
	private ExpandableListView noteList;
	@ViewInject(R.id.ib_left_btn)
	private View backButton;
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wrong_practice);
		ViewUtils.inject(this);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String itemTitle = getIntent().getStringExtra("setting_item");
		titleView.setText(itemTitle);

		// Created with 2, where MyFavoritesActivity passes 3. The layout, list view and empty-view
		// wiring are otherwise the same.
		adapter = new WrongQuestionTreeAdapter(this, null, 2);

		noteList.setAdapter(adapter);
		noteList.setAdapter(adapter);
		noteList.setDividerHeight(0);
		// A null group indicator hides the default expand arrow, leaving group rows to the
		// adapter's views.
		noteList.setGroupIndicator(null);
		View emptyView = findViewById(R.id.empty_view);
		noteList.setEmptyView(emptyView);
		AppDataManager.getInstance().getRequestService()
				.getAllNotes(userId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						// The raw result is logged before the unchecked cast to List. A failed
						// request leaves the empty view showing.
						Logger.log("result" + result);
						List trees = (List) result;
						adapter.setTrees(trees);
					}

					@Override
					public void onFailure(int returnCode, String msg) {
					}
				});
	}

}
