/*
 * Shows the user's favorited questions in an expandable tree. onCreate takes the title from the
 * "setting_item" extra sent by the menu and attaches a WrongQuestionTreeAdapter created empty with
 * 3 as its third argument. It then requests all favorites for userId, and on success the result
 * replaces the adapter's trees.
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

import java.util.List;

/**
 * 收藏题目
 */
public class MyFavoritesActivity extends BaseActivity {
	private WrongQuestionTreeAdapter adapter;
	@ViewInject(R.id.lv_test_list)
	private ExpandableListView favoritesList;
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

		// The layout and list setup match MyNoteListActivity. The two screens differ only in the
		// adapter's third argument and in the request made.
		adapter = new WrongQuestionTreeAdapter(this, null, 3);
		favoritesList.setAdapter(adapter);
		favoritesList.setAdapter(adapter);
		// A zero divider height and a null group indicator leave the row look entirely to the
		// adapter's own views.
		favoritesList.setDividerHeight(0);
		favoritesList.setGroupIndicator(null);
		View emptyView = findViewById(R.id.empty_view);
		favoritesList.setEmptyView(emptyView);
		AppDataManager.getInstance().getRequestService()
				.getAllFavorites(userId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						// The result is cast to a raw List and handed to setTrees unchecked. On
						// failure nothing runs, so the empty view stays.
						List trees = (List) result;
						adapter.setTrees(trees);
					}

					@Override
					public void onFailure(int returnCode, String msg) {
					}
				});
	}
}
