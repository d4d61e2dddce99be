/*
 * Builds a menu screen of six fixed entries from parallel title and icon arrays, each entry paired
 * with a count read from a JSON record kept in preferences. onCreate injects the views and calls
 * initMenuItems to create the MenuItem list. It then uses MenuAdapter only as a row factory,
 * adding each built row directly to one of two LinearLayouts instead of a list view. Clicking a
 * row opens the screen matching its index and passes the row title as the "setting_item" extra,
 * which the target screens use as their title.
 */
package com.dalvebex.teacher.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.MenuHandler;
import com.dalvebex.teacher.model.MenuHandler.MenuItem;
import com.dalvebex.teacher.upgrade.activites.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends BaseActivity {

	/**
	 * Index order here is shared with menuIcons, initMenuItems and MenuItemClickListener.
	 * Reordering one array without the others pairs titles with the wrong icon, count or screen.
	 */
	public static final String[] menuTitles = { "错题强化", "真题模考", "练习历史",
			"错题本", "收藏题目", "我的笔记" };
	private static final int[] menuIcons = { R.drawable.ic_wrong_prictise,
			R.drawable.ic_real_test_practise, R.drawable.ic_practise_history,
			R.drawable.ic_wrong_book, R.drawable.ic_test_favorites_list,
			R.drawable.ic_my_test_book };
	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_left_btn)
	private View backButton;
	@ViewInject(R.id.ll_setting_parent_1)
	private LinearLayout firstGroup;
	@ViewInject(R.id.ll_setting_parent_2)
	private LinearLayout secondGroup;
	private MenuHandler menuHandler;
	private List<MenuItem> menuItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		ViewUtils.inject(this);

		titleView.setText("更多");
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initMenuItems();
		MenuAdapter adapter = new MenuAdapter();
		// Indexes 0 and 1 go into the first group and 2 through 5 into the second. getView gets a
		// null convertView, so every row is freshly inflated.
		for (int i = 0, len = menuTitles.length; i < len; i++) {

			View item = adapter.getView(i, null, null);
			item.setOnClickListener(new MenuItemClickListener(i));
			if (i <= 1) {
				firstGroup.addView(item);
			} else {
				secondGroup.addView(item);
			}
		}
	}

	private void initMenuItems() {
		menuItems = new ArrayList<MenuItem>();
		menuHandler = new MenuHandler(menuItems);
		// json stays null when the stored string cannot be parsed as JSON, and then no item gets a
		// count.
		JSONObject json = null;
		try {
			String record = PreferenceUtils.getString("userActiveCount", "");
			json = new JSONObject(record);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0, len = menuTitles.length; i < len; i++) {
			MenuItem item = new MenuItem(i, menuTitles[i], menuIcons[i]);
			if (json != null) {
				// Rows 0 and 3 show the same total wrong-question count. optInt yields 0 for an
				// absent key, so a missing key displays "0". Row 1 gets no count and keeps
				// MenuItem's initial itemState.
				if (i == 0 || i == 3) {
					item.itemState = String.valueOf(json.optInt("total_wrong_question_cnt"));
				} else if (i == 4) {
					item.itemState = String.valueOf(json.optInt("fav_question_cnt"));
				} else if (i == 5) {
					item.itemState = String.valueOf(json.optInt("note_question_cnt"));
				} else if (i == 2) {
					item.itemState = String.valueOf(json.optInt("total_exam_cnt"));  // 练习历史试卷总量
				}

			}
			menuItems.add(item);
		}
	}

	/**
	 * Stores the row index given at creation, so each row's clicks always take the same branch
	 * below.
	 */
	private class MenuItemClickListener implements OnClickListener {
		private int position;

		public MenuItemClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			Logger.log("click item =" + menuTitles[position]);
			Intent intent;
			// Rows 0 and 3 open the same WrongPracticeActivity and differ only in the title passed
			// in the extra.
			if (position == 0 || position == 3) {
				intent = new Intent(MainMenuActivity.this,
						WrongPracticeActivity.class);
			} else if (position == 1) {
				intent = new Intent(MainMenuActivity.this,
						PastPagerActivity.class);
			} else if (position == 2) {
				intent = new Intent(MainMenuActivity.this,
						PracticeHistoryActivity.class);
			} else if (position == 4) {
				intent = new Intent(MainMenuActivity.this,
						MyFavoritesActivity.class);
			} else if (position == 5) {
				intent = new Intent(MainMenuActivity.this, MyNoteListActivity.class);
			} else {
				intent = new Intent(MainMenuActivity.this,
						WebViewActivity.class);
			}
			intent.putExtra("setting_item", menuTitles[position]);
			startActivity(intent);
		}
	}

	/**
	 * Reads menuItems, so initMenuItems must run before the first getView call.
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MainMenuActivity.this)
						.inflate(R.layout.menu_item, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			TextView stateText = (TextView) convertView
					.findViewById(R.id.tv_state);
			ImageView iconImg = (ImageView) convertView
					.findViewById(R.id.ic_item_1);

			View line = convertView.findViewById(R.id.divide_line);

			MenuItem item = menuItems.get(position);

			iconImg.setImageResource(item.iconRes);
			stateText.setText(item.itemState);
			title.setText(item.itemName);
			// Hides the divider under the last row of each group. With six items that is positions
			// 1 and 5.
			if (position == 1 || position == menuItems.size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
