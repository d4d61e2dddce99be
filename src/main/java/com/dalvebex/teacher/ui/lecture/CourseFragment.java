/*
 * Hosts two course lists in a ViewPager below a title bar: page 0 titled 全部 and page 1 titled 我的,
 * built from AllCourseListFragment with types 0 and 1. currentType mirrors the visible page.
 * Tapping the title flips it and moves the pager, swiping updates it through PageChangeListener,
 * and both repaint the segmented title background. The left button opens the calendar, the right
 * button opens search with currentType as ownType, and the left text shows today's lesson count,
 * fetched after the activity is created. The inflated root view is kept and handed back on later
 * onCreateView calls.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_title_text)
	private TextView titleText;
	@ViewInject(R.id.tv_left_text)
	private TextView leftText;
	@ViewInject(R.id.ib_left_btn)
	private ImageView leftButton;
	@ViewInject(R.id.ib_right_btn)
	private ImageView rightButton;

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private View rootView;
	/**
	 * Also the page index, so it can be passed straight to setCurrentItem.
	 */
	private int currentType;// 0/1

	public class CoursePagerAdapter extends FragmentPagerAdapter {
		List<BaseFragment> fragments;

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getTitle(position);
		}

		public CoursePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}

		public String getTitle(int position) {
			return titles[position];
		}

		/**
		 * Indexed by position, so it must hold at least as many entries as there are fragments.
		 */
		String titles[] = { "全部", "我的" };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			view = rootView;
		} else {
			// Only the first call inflates. Injection has to run before the widgets below are
			// used, and the listeners and pager are set up only here.
			view = inflater.inflate(R.layout.frag_1, container, false);
			rootView = view;
			ViewUtils.inject(this, view);
			leftButton.setImageResource(R.drawable.ic_calendar_tag_selector);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.ic_course_search_selector);
			rightButton.setVisibility(View.VISIBLE);

			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			titleText.setOnClickListener(this);

			setupViewPager();
			setTitleBackground(currentType == 0);
		}

		return view;
	}

	private void loadCount() {
		// Uses the inherited userId. On success the result's string form replaces leftText; a
		// failure leaves the old text.
		AppDataManager.getInstance().getRequestService().getTodayLessonCount(userId, new BackgroundApi.Callback() {
			@Override
			public void onSuccess(Object data) {
				leftText.setText(data + "");
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The count is asked for once the base class has read the user id.
		loadCount();
		// When the activity was opened with fromAlarm true, page 1 is shown and the page-change
		// listener then sets currentType to 1 and the title to the mine segment; without the
		// extra, false is used.
		boolean fromAlarn = getActivity().getIntent().getBooleanExtra("fromAlarm", false);
		if (fromAlarn) {// 我的课
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void setupViewPager() {
		List<BaseFragment> fragments = new ArrayList<>();
		AllCourseListFragment fragment_all = AllCourseListFragment.newInstance(0);
		AllCourseListFragment fragment_my = AllCourseListFragment.newInstance(1);
		fragments.add(fragment_all);
		fragments.add(fragment_my);

		viewPager.setAdapter(new CoursePagerAdapter(getChildFragmentManager(), fragments));
		// Page 0 matches the initial currentType of 0.
		viewPager.setCurrentItem(0);

		// Without this listener a swipe would leave currentType and the title out of step with the
		// page.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:// 日历
			startActivity(new Intent(getActivity(), CalenderActivity.class));
			break;

		case R.id.ib_right_btn:// 搜索
			Intent intent = new Intent(getActivity(), SeachCourseActivty.class);
			// The search screen receives the current page index, 0 for all or 1 for mine.
			intent.putExtra("ownType", currentType);
			startActivity(intent);
			break;
		case R.id.tv_title_text:
			// Example: from 0, currentType becomes 1, the title shows the mine segment and the
			// pager moves to page 1; onPageSelected then repeats the same update.
			if (currentType == 0) {
				currentType = 1;
			} else {
				currentType = 0;
			}
			setTitleBackground(currentType == 0);
			viewPager.setCurrentItem(currentType);
			break;
		default:
			break;
		}
	}

	/**
	 * true paints the all segment, false the mine segment.
	 */
	public void setTitleBackground(boolean isAll) {
		if (isAll) {
			titleText.setBackgroundResource(R.drawable.ic_segment_all);
		} else {
			titleText.setBackgroundResource(R.drawable.ic_segment_mine);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentType equal to the visible page, so search and the title follow swipes.
			currentType = position;
			setTitleBackground(currentType == 0);
		}

	}

}
