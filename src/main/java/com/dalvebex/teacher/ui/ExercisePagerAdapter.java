/*
 * Supplies ViewPager pages for a list of exercise items and builds one ExerciseFragment per
 * position on demand. Each fragment gets its position, a display name, a type code and the shared
 * read-only flag. ExamModule items use type code 2 and their module name. Any other item is cast
 * to TestQuestion and uses the adapter's questionType. When questionType is nonzero, getCount adds
 * one extra trailing page after the items.
 */
package com.dalvebex.teacher.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.TestQuestion;

import java.util.List;

/**
 * ExerciseFragment 的 PagerAdapter
 */
public class ExercisePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 所有的题
     */
    private List<?> items;
    /**
     * 题的类型
     */
    private int questionType;
    /**
     * 默认名称 {@link #getItem(int)}
     */
    private String defaultName;
    /**
     * 只读
     */
    private boolean readOnly;

    public ExercisePagerAdapter(FragmentManager fm, String defaultName, List<?> items, int questionType) {
        this(fm, defaultName, items, questionType, false);
    }

    public ExercisePagerAdapter(FragmentManager fm, String defaultName, List<?> items, int questionType, boolean readOnly) {
        super(fm);
        this.defaultName = defaultName;
        this.items = items;
        this.questionType = questionType;
        this.readOnly = readOnly;
    }

    @Override
    public Fragment getItem(int position) {

        ExerciseFragment fragment;

        // items 之后额外的最后一页
        if ((position == items.size())) {
            // Reached only when questionType is nonzero, because only then does getCount include
            // this position; the page uses type code 3 and the default name.
            fragment = ExerciseFragment.newInstance(position, defaultName, 3, readOnly);

        } else if (items.get(position) instanceof ExamModule) {

            ExamModule examModule = (ExamModule) items.get(position);
            fragment = ExerciseFragment.newInstance(position, examModule.moduleName, 2, readOnly);

        } else {

            String moduleName = ((TestQuestion) items.get(position)).moduleName;
            // A null module name falls back to defaultName, and the cast assumes every item that
            // is not an ExamModule is a TestQuestion.
            fragment = ExerciseFragment.newInstance(position, moduleName == null ? defaultName : moduleName, questionType, readOnly);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // Example: 5 items give 5 pages when questionType is 0 and 6 pages otherwise, with the
        // sixth page built by the trailing-page branch of getItem.
        return questionType == 0 ? items.size() : items.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every existing page is gone, so notifyDataSetChanged
        // rebuilds all fragments instead of keeping stale ones.
        return POSITION_NONE;
    }
}
