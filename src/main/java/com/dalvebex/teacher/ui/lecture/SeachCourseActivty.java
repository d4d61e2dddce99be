/*
 * Searches courses by keyword and shows the results in a pull-to-refresh list. Typing only toggles
 * the clear button; pressing Enter hides the keyboard, empties the shared courses list, stores the
 * keyword and requests page 1. Each successful non-empty response is appended to courses, which
 * CourseAdapter reads directly, and switches on loading more. Pull-to-refresh restarts from page 1
 * and load-more asks for the next page, while tapping a row opens one of two screens depending on
 * the course's purchase flag.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.Course;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SeachCourseActivty extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Backing list shared with CourseAdapter; loadPage only appends to it, so whatever starts a
	 * new search or refresh clears it first.
	 */
	List<Course> courses = new ArrayList<Course>();

	private CourseAdapter adapter;
	
	/**
	 * Last page requested: reset to 1 on Enter and on refresh, raised by onLoadMore before each
	 * further request.
	 */
	private int page = 1;
	
	private int pageSize = 8;
	
	private Handler handler = new Handler();
	
	private EditText searchInput;
	
	private String keyword;
	
	private XListView listView;
	
	private View closeButton;
	
	/**
	 * From the ownType extra, default 0; it picks the hint text and is passed unchanged to the
	 * adapter and to each course request.
	 */
	private int ownType;
	
	private TextView emptyText;
	
	private int sortType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_search_course);
		
		ownType = this.getIntent().getIntExtra("ownType", 0);
		sortType = this.getIntent().getIntExtra("sortType", 0);
		
		searchInput = (EditText)findViewById(R.id.tv_search_text);
		searchInput.setHint(ownType == 0 ? "搜索课程" : "搜索我的课程");
		searchInput.setEnabled(true);

		View cancelButton = findViewById(R.id.tv_cancel);
		searchInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchInput.setEnabled(true);
				searchInput.invalidate();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		closeButton = findViewById(R.id.iv_close_search);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});

		listView = (XListView)findViewById(R.id.lv_search_list);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(currentTimeText());
		listView.setPullLoadEnable(false);

		View emptyView = findViewById(R.id.empty_view);

		emptyText = (TextView)findViewById(R.id.tv_empty_text);
		// Blank at start so the empty view shows no message before the first search.
		emptyText.setText("");
		
		listView.setEmptyView(emptyView);

		// The clear button is visible only while the box holds text; clearing through closeButton
		// fires this watcher and hides the button again.
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s)) {
					closeButton.setVisibility(View.GONE);
				} else {
					closeButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		searchInput.setOnKeyListener(keyListener);
		
		adapter = new CourseAdapter(this, courses, ownType);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 maps to no course; position n maps to courses.get(n - 1), so the
				// first course sits at position 1.
				if(arg2 == 0) return;
				Course course = courses.get(arg2 - 1);
				Intent intent;
				// A purchases_flag of 0 opens CourseInfoActivity and any other value opens
				// MineLessonActivity; both receive the same extras.
				if(course.CourseStatus.purchases_flag == 0)
					intent = new Intent(SeachCourseActivty.this, CourseInfoActivity.class);
				else
					intent = new Intent(SeachCourseActivty.this, MineLessonActivity.class);
				intent.putExtra("courseId", course.id);
				intent.putExtra("courseName", course.name);
				intent.putExtra("start_time", course.start_time);
				intent.putExtra("end_time", course.end_time);
				intent.putExtra("periods", course.periods);
				startActivity(intent);
			}
		});
		
	}
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean done = false;
			// Key code 66 is KeyEvent.KEYCODE_ENTER; checking ACTION_DOWN only keeps the matching
			// key-up from starting a second search, and returning true consumes Enter while other
			// keys pass on.
			if(keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {// Done 回车
				InputMethodManager imm = (InputMethodManager)(v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// Old results are cleared and redrawn before loading, so they vanish even when the
				// new keyword is empty or the request fails.
				courses.clear();
				adapter.notifyDataSetChanged();
				keyword = searchInput.getText().toString();
				loadPage(page = 1);
				done = true;
			}
			return done;
		}
	};

	/**
	 * An empty keyword sends nothing and only stops any pull animation; otherwise the saved
	 * category id (default 1) goes out as a one-element array with the keyword and page.
	 */
	public void loadPage(int page) {
		if(TextUtils.isEmpty(keyword)) {
			finishLoading();
			return ;
		}
		showProgress();
		int categoryId = PreferenceUtils.getInt("KEY_CATEGORY_ID", 1);
		AppDataManager.getInstance().getRequestService().getAllCourses(userId, new int[] {
				categoryId}, ownType, pageSize, sortType, page, 10, keyword, new BackgroundApi.Callback() {
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// On failure the list is left as it was, so earlier pages stay visible after a
				// failed load-more.
				emptyText.setText("暂无结果");
				hideProgress();
				finishLoading();
			}
			
			@Override
			public void onSuccess(Object result) {
				Logger.log("result" + result);
				hideProgress();
				// A null or empty list counts as no results, which sets the empty-view text but
				// leaves already loaded courses in place.
				List<Course> list = (List<Course>)result;
				if (list != null && list.size() > 0) {
					courses.addAll(list);
					adapter.notifyDataSetChanged();
					listView.setPullLoadEnable(true);
				} else {
					emptyText.setText("暂无结果");
				}
				finishLoading();
			}
		});
		
	}
	
	@Override
	public void onRefresh() {
		courses.clear();
		page = 1;
		loadPage(page);
	}

	@Override
	public void onLoadMore() {
		loadPage(++page);
	}
	
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(currentTimeText());
	}
	
	private String currentTimeText() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return dateFormat.format(new Date());
	}

}
