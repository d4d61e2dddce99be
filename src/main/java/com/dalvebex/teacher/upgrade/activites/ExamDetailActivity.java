/*
 * Shows a two-page pager whose selected page and a segment control mirror each other, and reads an
 * area id and a paper id from the launching intent. initData builds the pages and cross-wires the
 * two listeners. initListeners fills the fields that the getters return.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.fragment.PaperQuestionsFragment;
import com.dalvebex.teacher.upgrade.fragment.PaperMaterialsFragment;
import com.dalvebex.teacher.upgrade.view.SegmentControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two pages in a ViewPager kept in step with a segment control. The area (location) id and
 * paper id read at start-up are exposed through getters.
 */
public class ExamDetailActivity extends BaseHTActivity {


    public FragmentManager fragmentManager;

    @Bind(R.id.segmented2)
    SegmentControl mSegmentControl2;

    @Bind(R.id.viewPager)
    ViewPager mPager;


    /**
     * Holds the area id despite its name; it is 0 when neither the intent nor the stored
     * preference supplies one.
     */
    private int userId;

    /**
     * Null when the intent carries no KEY_PAPER_ID extra.
     */
    private String paperId;

    public int getUserId() {
        return userId;
    }

    public String getPaperId() {
        return paperId;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_main_exam_detail;
    }


    @Override
    public void initData() {
        setTitleVisibility(View.GONE);


        //tab切换
        List<Fragment> fragments = new ArrayList<>();
        // Index 0 is the questions page and 1 the materials page; segment clicks pass their index
        // straight to setCurrentItem, so the segment order must match this list.
        fragments.add(new PaperQuestionsFragment());
        fragments.add(new PaperMaterialsFragment());

        // FragmentPagerAdapter asks getItem only when its manager has no fragment stored for a
        // position, so after recreation these new instances may go unused.
        mPager.setAdapter(new ExamPagerAdapter(getSupportFragmentManager(), fragments));

        mSegmentControl2.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int i) {
                mPager.setCurrentItem(i);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mSegmentControl2.setCurrentIndex(position);
            }
        });

    }


    @Override
    public void initListeners() {
        fragmentManager = getSupportFragmentManager();
        // The location the fragments send is the area the caller passes (KEY_AREA_LOCAL_ID, a String);
        // smart mode (no extras) uses the stored area.
        String areaId = getIntent().getStringExtra("KEY_AREA_LOCAL_ID");
        // Example: an extra of "12" gives 12, and no extra reads the stored int, defaulting to 0;
        // a non-numeric extra makes parseInt throw NumberFormatException.
        userId = areaId != null ? Integer.parseInt(areaId) : PreferenceUtils.getInt("KEY_AREA_LOCAL_ID", 0);
        paperId = getIntent().getStringExtra("KEY_PAPER_ID");

    }


    @Override
    public void onResumeExtra() {
    }

    @Override
    @OnClick({R.id.iv_back})
    public void onClick(View view) {

        // Only the back button is routed here, so any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;


        }
    }

    @Override
    public void showToast(String str) {
        ToastUtil.show(this, str);
    }


    /**
     * Serves the fixed list handed in by the activity; getCount and getItem both read that list,
     * so valid positions run from 0 to size minus 1.
     */
    private static class ExamPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ExamPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int item) {
            return fragments.get(item);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
