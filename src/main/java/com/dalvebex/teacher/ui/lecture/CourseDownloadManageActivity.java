/*
 * Hosts two download-management pages in a tabbed pager and runs one edit mode for whichever page
 * is shown. initData sets up the title bar actions, fills the shared fragments list and wires the
 * pager and tabs. Every action then works on getCurrentFragment, which is chosen by
 * currentPosition, and the page-change listener keeps currentPosition up to date. refreshEditMenu
 * reads that fragment's isEditing flag and relabels both title buttons, so it runs after each edit
 * toggle and each page switch. initListeners stores the fragment manager, the default subject id
 * and a paper id from the intent.
 */
package com.dalvebex.teacher.ui.lecture;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadManageActivity extends BaseHTActivity {

    @Bind(R.id.tabsLayout)
    TabLayout tabsLayout;
    @Bind(R.id.viewPager)
    ViewPager mPager;
    public FragmentManager fragmentManager;
    private int userId;
    private String paperId;
    private int currentPosition;
    private boolean editMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_download_manage;
    }

    @Override
    public void initData() {
        setRightText("离线直播课").setRightTextAction("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shown page's edit mode, then relabels the buttons from its new
                // state.
                getCurrentFragment().setEditMode(!getCurrentFragment().isEditing);
                refreshEditMenu();
            }
        }).setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the left button closes the screen. In edit mode it first
                // clears the selection and then toggles edit mode off, so nothing stays ticked
                // when the button acts as cancel.
                if (!getCurrentFragment().isEditing) {
                    finish();
                } else {
                    getCurrentFragment().clearSelection();
                    getCurrentFragment().setEditMode(!getCurrentFragment().isEditing);
                    refreshEditMenu();
                }
            }
        });
        // Clearing first keeps a repeated initData from doubling the pages. The adapter receives
        // this same list, not a copy.
        fragments.clear();
        fragments.add(new CourseDownloadingManageFragment());
        fragments.add(new CourseDownloadedManageFragment());
        mPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is updated before refreshEditMenu, so the labels follow the page
                // just selected and not the previous one.
                currentPosition = position;
                refreshEditMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabsLayout.setupWithViewPager(mPager);
    }

    private static class PagerAdapter extends FragmentPagerAdapter {
        private List<CourseDownloadManageBaseFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<CourseDownloadManageBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title.
            return position == 0 ? "下载中" : "已下载";
        }
    }

    /**
     * currentPosition starts at 0, so until the page changes this returns the first fragment.
     */
    public CourseDownloadManageBaseFragment getCurrentFragment() {
        return fragments.get(currentPosition);
    }

    private void refreshEditMenu() {
        editMode = getCurrentFragment().isEditing;
        getTitleBarHelper().setLeftText(editMode ? "取消" : "返回");
        getTitleBarHelper().getTitleBar().getRightTextView(0).setText(editMode ? "删除" : "编辑");
    }

    List<CourseDownloadManageBaseFragment> fragments = new ArrayList<>();

    @Override
    public void initListeners() {
        fragmentManager = getSupportFragmentManager();
        userId = HtApplication.getInstance().getDefaultSubjectId();
        // paperId is null when the intent carries no such extra.
        paperId = getIntent().getStringExtra("KEY_PAPER_ID");
    }

    @Override
    public void onResumeExtra() {
    }
    @Override
    public void showToast(String message) {
        ToastUtil.show(this, message);
    }
}
