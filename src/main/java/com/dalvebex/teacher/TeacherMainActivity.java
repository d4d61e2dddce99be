/*
 * Runs a three-tab home screen where the arrays tabIds, tabIcons, tabIconViews, tabTextViews and
 * fragments are parallel, each indexed by tab position 0 to 2. selectTab drives every change of
 * tab. It needs the views that initData collects and the fragmentManager that initListeners sets
 * just before its first selectTab call. Fragments are tagged "tab" plus their index, so that after
 * the activity is recreated selectTab finds the existing ones by tag instead of adding a second
 * copy.
 */
package com.dalvebex.teacher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.teacher.ui.TeacherMainFragment;
import com.dalvebex.teacher.ui.lecture.CourseFragment;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.fragment.MineFragment;

/**
 * The home screen: practice, courses and profile tabs. Each tab's fragment is added into
 * R.id.content on its first selection and then shown or hidden. Opened with "fromAlarm" it starts
 * on the courses tab, whose fragment then shows the user's own courses.
 */
public class TeacherMainActivity extends BaseHTActivity {

    /**
     * Index 0 colours an unselected tab's label and index 1 colours the selected one.
     */
    int[] tabThemeColors = new int[]{R.color.main_dark_theme, R.color.main_theme};

    /**
     * Each row holds {normal, selected} icons for one tab, in the same order as tabIds, and its
     * length sizes the view and fragment arrays.
     */
    int[][] tabIcons = new int[][]
            {
                    {R.drawable.ic_tab_main, R.drawable.ic_tab_main_s},
                    {R.drawable.ic_tab_course, R.drawable.ic_tab_course_s},
                    {R.drawable.ic_tab_mine, R.drawable.ic_tab_mine_s}
            };

    int[] tabIds = new int[]{R.id.tab_main, R.id.tab_course, R.id.tab_mine};

    /**
     * These are placeholders sized from tabIcons; initData replaces them with the real views in
     * tab order.
     */
    ImageView[] tabIconViews = new ImageView[tabIcons.length];
    TextView[] tabTextViews = new TextView[tabIcons.length];
    Fragment[] fragments = new Fragment[tabIcons.length];

    public FragmentManager fragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.teacher_activity_main;
    }

    @Override
    public void initData() {
        setTitleVisibility(View.GONE);
        tabIconViews = new ImageView[]{(ImageView) findView(R.id.iv_tab_main),
                (ImageView) findView(R.id.iv_tab_course), (ImageView) findView(R.id.iv_tab_mine)};
        tabTextViews = new TextView[]{(TextView) findView(R.id.tv_tab_main),
                (TextView) findView(R.id.tv_tab_course), (TextView) findView(R.id.tv_tab_mine)};
    }

    @Override
    public void initListeners() {
        for (int id : tabIds) {
            findView(id).setOnClickListener(this);
        }
        fragmentManager = getSupportFragmentManager();
        // For example, an intent with fromAlarm=true selects index 1, the courses tab; without the
        // extra it selects index 0.
        selectTab(getIntent().getBooleanExtra("fromAlarm", false) ? 1 : 0);
    }

    @Override
    public void onResumeExtra() {
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked view back to its tab index by its position in tabIds; a click from any
        // other view selects nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (view.getId() == tabIds[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * Recolours every tab, hides every known fragment except the chosen one, then shows or adds
     * the chosen one, all in a single transaction.
     */
    public void selectTab(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            boolean active = i == tabIndex;
            tabTextViews[i].setTextColor(getResources().getColor(tabThemeColors[active ? 1 : 0]));
            tabIconViews[i].setImageResource(tabIcons[i][active ? 1 : 0]);
            if (fragments[i] == null) {
                // Recovers a fragment the manager already holds, for example after recreation, so
                // an empty array slot does not cause a second copy to be added.
                fragments[i] = fragmentManager.findFragmentByTag("tab" + i);
            }
            if (fragments[i] != null && !active) {
                transaction.hide(fragments[i]);
            }
        }
        // Only the first selection of a tab creates its fragment; later selections show the same
        // instance, so it keeps its state.
        if (fragments[tabIndex] == null) {
            fragments[tabIndex] = newFragment(tabIndex);
            transaction.add(R.id.content, fragments[tabIndex], "tab" + tabIndex);
        } else {
            transaction.show(fragments[tabIndex]);
        }
        // This commit lets a selection made after the state is saved go through instead of
        // throwing, at the cost that it may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 0 gives practice and 1 gives courses; any other index, including 2, falls to the
     * profile fragment.
     */
    private Fragment newFragment(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return new TeacherMainFragment();
            case 1:
                return new CourseFragment();
            default:
                return new MineFragment();
        }
    }
}
