/*
 * Shows past papers in a ViewPager whose only page is an ExamByAreaPagerListFragment for the
 * application's default subject id. currentTab tracks the selected page and is changed both by
 * title clicks and by PageChangeListener. Each change calls updateTitle to refresh the header. The
 * back button and the title share this activity's onClick, which tells them apart by view id.
 */
package com.dalvebex.teacher.ui.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.HtApplication;

import java.util.ArrayList;
import java.util.List;

public class PastPagerActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.tv_right_text)
	private TextView rightText;

	@ViewInject(R.id.tv_title_text)
	private TextView titleView;
	@ViewInject(R.id.ib_left_btn)
	private View backButton;

	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_past_pager);
		ViewUtils.inject(this);
		// INVISIBLE hides the right text but keeps its space in the header, unlike GONE.
		rightText.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		setupPager();
		// currentTab is still 0, its default, at this point.
		updateTitle(currentTab == 0);
	}

	/** 逻辑处理 */
	private void setupPager() {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();

		AppDataManager.getInstance().getCurrentUser();
		fragments.add(ExamByAreaPagerListFragment.newInstance(HtApplication
				.getInstance().getDefaultSubjectId()));
		viewPager.setAdapter(new PastPagerFragmentAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			finish();
			break;
		case R.id.tv_title_text:
			// Flips currentTab between 0 and 1 and moves the pager. With one page, getCount is 1,
			// and ViewPager clamps a request for index 1 to the last page, 0.
			currentTab = currentTab == 0 ? 1 : 0;
			updateTitle(currentTab == 0);
			viewPager.setCurrentItem(currentTab);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps currentTab in step with swipes, so the next title click toggles from the page actually
	 * on screen.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentTab = position;
			updateTitle(currentTab == 0);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * titles has one entry to match the single fragment. getTitle indexes it directly, so adding
	 * fragments without adding titles makes getPageTitle throw.
	 */
	public class PastPagerFragmentAdapter extends FragmentPagerAdapter {
		String[] titles = { "推荐真题" };

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getTitle(position);
		}

		List<BaseFragment> fragments;

		public PastPagerFragmentAdapter(FragmentManager fm,
				List<BaseFragment> fragments) {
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
	}

	/**
	 * Sets the same fixed header text for every tab.
	 */
	public void updateTitle(boolean isQuestion) {
		titleView.setText("全部真题");
	}
}
