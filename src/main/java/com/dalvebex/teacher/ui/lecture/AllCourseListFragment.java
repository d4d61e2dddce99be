/*
 * Keeps one list, courses, that it shares with the adapter, plus a page counter. loadPage is the
 * single path for the first load, pull-to-refresh and load-more. Page 1 replaces the list and any
 * later page appends to it. page moves forward only when a reply arrives, so a failed load-more
 * can be retried with the same number. The empty view doubles as a retry button, and its text says
 * whether the last load came back empty or failed.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.model.Course;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One page of the course tab: all courses (ownType 0) or the user's own (ownType 1), as
 * CourseAdapter rows, a page of PAGE_SIZE at a time. Pull down reloads page 1, load more asks for
 * the next page. A bought course opens its lessons, any other its detail page.
 */
public class AllCourseListFragment extends BaseFragment implements XListView.IXListViewListener {

    private static final int PAGE_SIZE = 10;

    /**
     * This is the same list instance the adapter holds; it is cleared and filled in place and
     * never replaced, so notifyDataSetChanged sees the changes.
     */
    private List<Course> courses = new ArrayList<Course>();
    private CourseAdapter adapter;
    private XListView listView;
    private TextView emptyText;
    private int ownType;
    private int page = 1;

    public static AllCourseListFragment newInstance(int ownType) {
        AllCourseListFragment fragment = new AllCourseListFragment();
        Bundle args = new Bundle();
        args.putInt("ownType", ownType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, as after a bare constructor, ownType is 0, all courses.
        ownType = getArguments() == null ? 0 : getArguments().getInt("ownType", 0);
        View view = inflater.inflate(R.layout.frag_all_course_list, container, false);
        listView = (XListView) view.findViewById(R.id.lv_course_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first page shows whether there is more.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTimeText());

        emptyText = (TextView) view.findViewById(R.id.tv_empty_text);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listView.setEmptyView(emptyText);

        adapter = new CourseAdapter(getActivity(), courses, ownType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row carries no course.
                Object item = parent.getItemAtPosition(position);
                // getItemAtPosition counts the header row, so position is not an index into
                // courses; the type check skips anything that is not a course.
                if (!(item instanceof Course)) {
                    return;
                }
                Course course = (Course) item;
                Intent intent;
                // A course with no status counts as not bought. Both target screens receive the
                // same five extras.
                if (course.CourseStatus == null || course.CourseStatus.purchases_flag == 0) {
                    intent = new Intent(getActivity(), CourseInfoActivity.class);
                } else {
                    intent = new Intent(getActivity(), MineLessonActivity.class);
                }
                intent.putExtra("courseId", course.id);
                intent.putExtra("courseName", course.name);
                intent.putExtra("start_time", course.start_time);
                intent.putExtra("end_time", course.end_time);
                intent.putExtra("periods", course.periods);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base class reads the stored user id here, so the first page is asked for after it.
        super.onActivityCreated(savedInstanceState);
        loadPage(1);
    }

    private void loadPage(final int pageIndex) {
        // Falls back to category 1 when none is stored.
        int categoryId = PreferenceUtils.getInt("KEY_CATEGORY_ID", 1);
        // ownType 0 = all courses, 1 = mine; filterFlag and sortFlag 0 = no filter, default order;
        // an empty query lists everything.
        AppDataManager.getInstance().getRequestService().getAllCourses(userId, new int[]{categoryId},
                ownType, 0, 0, pageIndex, PAGE_SIZE, "", new BackgroundApi.Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        // The reply can arrive after the fragment has left its activity; it is
                        // dropped then, so the views and activity are not touched.
                        if (!isAdded()) {
                            return;
                        }
                        List<Course> list = (List<Course>) result;
                        // The list is cleared only when the reply comes, not when the refresh
                        // starts, so the old rows stay visible while it loads.
                        if (pageIndex == 1) {
                            courses.clear();
                        }
                        if (list != null) {
                            courses.addAll(list);
                        }
                        // For example, with page 2 shown, load more asks for 3. If that fails,
                        // page stays 2 and the next attempt asks for 3 again.
                        page = pageIndex;
                        // A short page is the last one.
                        listView.setPullLoadEnable(list != null && list.size() >= PAGE_SIZE);
                        // Set here so that, if the list is still empty, the empty view says there
                        // are no courses rather than that loading failed.
                        emptyText.setText("暂无课程，点击刷新");
                        adapter.notifyDataSetChanged();
                        finishLoading();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure keeps the rows already loaded and the load-more state; only
                        // the empty text changes.
                        emptyText.setText("加载失败，点击刷新");
                        finishLoading();
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // page holds the last page received, so this asks for the one after it.
        loadPage(page + 1);
    }

    /**
     * Stops both indicators, because the callbacks do not track whether a refresh or a load-more
     * was running.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(currentTimeText());
    }

    private String currentTimeText() {
        // Month-day and 24-hour hour:minute in the device's time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
