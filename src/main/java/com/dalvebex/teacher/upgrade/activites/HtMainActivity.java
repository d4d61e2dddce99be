/*
 * Hosts two tabs, each made of a label and an icon, over one content container that shows either a
 * main or a mine fragment. selectTab repaints every tab as inactive, then the chosen one as
 * active, then shows its fragment. showFragment hides both fragments and, on first use, adds the
 * chosen one under a tag; initListeners looks up that tag to reuse fragments the manager restored.
 * Every resume starts an update check.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseFragment;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.fragment.MainFragment;
import com.dalvebex.teacher.upgrade.fragment.MineFragment;
import com.dalvebex.teacher.upgrade.utils.AppUpdateHelper;

public class HtMainActivity extends BaseHTActivity {


    MainFragment mainFragment;
    MineFragment mineFragment;

    @Bind(R.id.tab1)
    TextView tabMain;
    @Bind(R.id.tab2)
    TextView tabMine;


    @Bind(R.id.iv_Main)
    ImageView ivMain;
    @Bind(R.id.iv_Mine)
    ImageView ivMine;

    /**
     * Index 0 is the inactive color and 1 the active one; resetTabs also uses this length as the
     * tab count, which holds because both arrays have two entries.
     */
    int[] tabThemeColors = new int[]{R.color.main_dark_theme, R.color.main_theme};

    /**
     * One row per tab: column 0 is the plain icon and column 1 the selected one.
     */
    int[][] tabIcons = new int[][]
            {
                    {R.drawable.ic_tab_main, R.drawable.ic_tab_main_s},
                    {R.drawable.ic_tab_mine, R.drawable.ic_tab_mine_s}
            };

    /**
     * These initializers only size the arrays, and their slots stay null until initData replaces
     * both arrays with the bound views.
     */
    ImageView[] tabIconViews = new ImageView[tabIcons.length];

    TextView[] tabTextViews = new TextView[tabIcons.length];

    public FragmentManager fragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_main;
    }

    @Override
    public void initData() {

        setRightText("申论").setTitle("").setTitleIcon(0);

        // The order must match the tabIcons rows: index 0 is main and index 1 is mine.
        tabIconViews = new ImageView[]{ivMain, ivMine};

        tabTextViews = new TextView[]{tabMain, tabMine};
    }

    @Override
    public void initListeners() {

        fragmentManager = getSupportFragmentManager();
        // After recreation the manager restores the fragments it already holds; reuse them.
        mainFragment = (MainFragment) fragmentManager.findFragmentByTag("main");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        // selectTab reads tabTextViews and tabIconViews, so initData must have run before this.
        selectTab(0);
    }


    @Override
    public void onResumeExtra() {

        AppUpdateHelper.checkUpdate(activity,true);

    }

    @Override
    @OnClick({R.id.tab1, R.id.tab2, R.id.iv_Main, R.id.iv_Mine})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tab1:
            case R.id.iv_Main:
                selectTab(0);
                break;
            case R.id.tab2:
            case R.id.iv_Mine:
                selectTab(1);
                break;


        }
    }

    /**
     * Example: selectTab(1) greys tab 0, colors tab 1 and shows mineFragment.
     */
    public void selectTab(int tabIndex) {
        resetTabs();
        setTabActive(tabIndex);
        showFragment(tabIndex);
    }

    private void resetTabs() {
        for (int i = 0; i < tabThemeColors.length; i++) {
            setTabInactive(i);
        }
    }

    private void setTabInactive(int tabIndex) {
        tabTextViews[tabIndex].setTextColor(getResources().getColor(tabThemeColors[0]));

        tabIconViews[tabIndex].setImageResource(tabIcons[tabIndex][0]);
    }

    private void setTabActive(int tabIndex) {

        tabTextViews[tabIndex].setTextColor(getResources().getColor(tabThemeColors[1]));

        tabIconViews[tabIndex].setImageResource(tabIcons[tabIndex][1]);
    }

    public void showFragment(int fragmentIndex, Bundle... bundles) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // An index other than 0 or 1 hides both fragments and shows nothing.
        switch (fragmentIndex) {
            case 0:

                // A null field means no fragment exists under the tag yet, so one is added;
                // otherwise the existing one is shown again.
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    transaction.add(R.id.content, mainFragment, "main");
                } else {
                    transaction.show(mainFragment);
                }
                break;

            case 1:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content, mineFragment, "mine");
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets this run even after state was saved, at the cost that such
        // a change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        hideFragment(mainFragment, transaction);
        hideFragment(mineFragment, transaction);
    }

    private void hideFragment(BaseFragment fragment,
                              FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }


    @Override
    public void showToast(String str) {
        ToastUtil.show(this, str);
    }
}
