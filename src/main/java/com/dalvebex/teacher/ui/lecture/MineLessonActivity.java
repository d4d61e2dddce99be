/*
 * Shows one course's lessons on up to three tabbed pages. initListeners reads the launching
 * intent, fills the header text and calls loadLessons. loadLessons chains two requests, first the
 * course's lessons and then the user's comment levels. It merges the levels into the lessons and
 * passes the list to setupTabs. setupTabs groups the lessons by status into LessonTab entries,
 * which back LessonPagerAdapter and feed each page's fragment.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import intent.IntentBuilder;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.model.MyCourseInfo;
import com.dalvebex.teacher.ui.view.PagerSlidingTabStrip;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.utils.CourseFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineLessonActivity extends BaseHTActivity {

    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tv_course_name)
    TextView courseNameView;
    @Bind(R.id.tv_content_text)
    TextView contentView;


    @Bind(R.id.knowledge_top_tabs)
    PagerSlidingTabStrip tabs;

    /**
     * Holds only the non-empty tabs, in page order. It is rebuilt on every setupTabs call and is
     * the same list the adapter reads.
     */
    private List<LessonTab> tabList;

    /**
     * Each title is also the status_description value that setupTabs compares lessons against, so
     * these strings must stay equal to the lessons' status text.
     */
    private String[] tabTitles = {"正在直播", "待直播列表", "回放列表"};
    /**
     * Both ids are filled in initListeners and used by the lesson requests and the download
     * action.
     */
    private long userId;
    private long courseId;

    @Override
    public int getLayoutId() {
        return R.layout.act_lecture_info;
    }

    @Override
    public void initData() {
        // The download action reads courseId when it is tapped, not when the listener is created,
        // so it sees the value set later in initListeners.
        setRightText("课程详情").setRightIconAction(R.drawable.ic_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new IntentBuilder(context, CourseDownloadActivity.class)
                        .putExtra("KEY_COURSE_ID", courseId)
                        .build());
            }
        });
        findViewById(R.id.rl_buy_panel).setVisibility(View.GONE);
        // With at most three pages, a limit of 2 keeps every page within range, so the fragments
        // filled in setupTabs stay attached while swiping.
        viewpager.setOffscreenPageLimit(2);
    }


    @Override
    public void initListeners() {
        userId = AppDataManager.getInstance().getCurrentUser().getUid();
        // Falls back to course id 1 when the intent carries no courseId extra.
        courseId = getIntent().getLongExtra("courseId", 1);
        Intent intent = getIntent();
        courseNameView.setText(intent.getStringExtra("courseName"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // The extras hold seconds, so each value is multiplied by 1000 for Date, which takes
        // milliseconds. A missing extra gives 0, and a missing periods extra gives 1.
        long start_time = intent.getLongExtra("start_time", 0);  //时间戳
        long end_time = intent.getLongExtra("end_time", 0);  //时间戳
        //时间戳转换为指定格式时间
        String text = String.format(CourseFormatUtils.courseTitleFormat, format.format(new Date(start_time * 1000)),
                format.format(new Date(end_time * 1000)), Double.valueOf(intent.getDoubleExtra("periods", 1)));
        contentView.setText(text);

        // This must run after userId and courseId are set above, because both requests send them.
        loadLessons();

        Logger.log("onCreate");
    }

    @Override
    public void onResumeExtra() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
    }

    /**
     * If the first request fails, or returns a null or empty list, setupTabs is never called and
     * the pager stays without pages.
     */
    public void loadLessons() {
        AppDataManager.getInstance().getRequestService()
                .getCourseLessons(userId, courseId, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger.log("getLessonByCourseId=" + data);
                        final List<MyCourseInfo> courseInfos = (List<MyCourseInfo>) data;
                        if (courseInfos != null && courseInfos.size() != 0) {
                            // Comment levels are fetched only after the lessons arrive, so the two
                            // can be joined. Whether this second request succeeds or fails, the
                            // tabs are still built.
                            AppDataManager.getInstance().getRequestService()
                                    .getUserCourseComment(userId, courseId, new BackgroundApi.Callback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            JSONArray jsonArray = (JSONArray) data;
                                            Map<Integer, JSONObject> jsonObjectMap = new HashMap<>();
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                                    jsonObjectMap.put(jsonObject.optInt("lesson_id"), jsonObject);
                                                    Logger.log(jsonObject.optInt("lesson_id") + "getLessonByCourseId=" + jsonObject.optInt("comment_level"));
                                                    // Each comment entry is checked against every
                                                    // lesson, so the join costs comments times lessons
                                                    // checks. For example, an entry with lesson_id 7 and
                                                    // comment_level 4 sets comment_level 4 on the lesson
                                                    // whose id is 7.
                                                    for (MyCourseInfo info : courseInfos) {
                                                        Logger.log("courseInfos=" + courseInfos.size());
                                                        if (info.lesson != null) {
                                                            CourseLesson lesson = info.lesson;
                                                            // A lesson_id of 0 is never matched, and optInt also
                                                            // returns 0 when the key is absent.
                                                            if (jsonObject.optInt("lesson_id") != 0 && jsonObject.optInt("lesson_id") == lesson.id) {
                                                                lesson.comment_level = jsonObject.optInt("comment_level");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            setupTabs(courseInfos);
                                        }

                                        @Override
                                        public void onFailure(int code, String error) {
                                            // On failure the lessons keep whatever comment_level
                                            // they already had.
                                            setupTabs(courseInfos);
                                            Logger.log("getLessonByCourseId=" + error);
                                        }
                                    });
                        }

                    }

                    // A failed lesson request shows nothing and builds no tabs.
                    @Override
                    public void onFailure(int code, String error) {

                    }
                });
    }

    /**
     * This runs on the request callback and rebuilds the pager from scratch each time it is
     * called.
     */
    private void setupTabs(List<MyCourseInfo> rightCourses) {
        // Every call creates three new fragments. All of them get the same courseId and 0, and
        // they differ only by title.
        LessonTab liveLesson = new LessonTab(tabTitles[0], VideoLessonFragment.newInstance(tabTitles[0], courseId, 0));
        LessonTab waitLesson = new LessonTab(tabTitles[1], VideoLessonFragment.newInstance(tabTitles[1], courseId, 0));
        LessonTab replayLesson = new LessonTab(tabTitles[2], VideoLessonFragment.newInstance(tabTitles[2], courseId, 0));

        // group lessons by their status text, which matches the tab titles
        for (int i = 0; i < rightCourses.size(); i++) {
            // Entries without a lesson are skipped. Lessons whose status matches no title land in
            // no tab and are dropped.
            if (rightCourses.get(i).lesson == null) {
                continue;
            }
            if (tabTitles[0].equals(rightCourses.get(i).lesson.status_description)) {
                liveLesson.lessons.add(rightCourses.get(i));
            } else if (tabTitles[1].equals(rightCourses.get(i).lesson.status_description)) {
                waitLesson.lessons.add(rightCourses.get(i));
            } else if (tabTitles[2].equals(rightCourses.get(i).lesson.status_description)) {
                replayLesson.lessons.add(rightCourses.get(i));
            }
        }

        // Empty groups get no page, so page positions shift. For example, with no live lessons,
        // page 0 is the waiting tab and the pager holds only two pages.
        tabList = new ArrayList<>();
        if (liveLesson.lessons.size() > 0) {
            tabList.add(liveLesson);
        }
        if (waitLesson.lessons.size() > 0) {
            tabList.add(waitLesson);
        }
        if (replayLesson.lessons.size() > 0) {
            tabList.add(replayLesson);
        }

        LessonPagerAdapter adapter = new LessonPagerAdapter(tabList);
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        tabs.setViewPager(viewpager);

        // getItem returns the fragment stored in the tab rather than making a new one. Because
        // tabList is the adapter's own list, index i gives the same fragment the pager shows, and
        // it receives that tab's lessons.
        for (int i = 0; i < adapter.getCount(); i++) {
            LessonTab lessonTab = tabList.get(i);
            VideoLessonFragment videoLessonFragment = (VideoLessonFragment) adapter.getItem(i);
            videoLessonFragment.onMyCoursesLoaded(lessonTab.lessons);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(MineLessonActivity.this, text);
    }

    /**
     * Pages come straight from the given LessonTab list, and the page title is the tab title.
     * getCount returns 0 for a null list.
     */
    public class LessonPagerAdapter extends FragmentPagerAdapter {
        private List<LessonTab> items;

        public LessonPagerAdapter(List<LessonTab> items) {
            super(MineLessonActivity.this.getSupportFragmentManager());
            this.items = items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).fragment;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Pairs a page title and its fragment with the lessons that setupTabs gathers for it. The
     * lessons list starts empty.
     */
    public class LessonTab {

        public String title;
        public VideoLessonFragment fragment;
        public List<MyCourseInfo> lessons = new ArrayList<>();

        public LessonTab(String title, VideoLessonFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
