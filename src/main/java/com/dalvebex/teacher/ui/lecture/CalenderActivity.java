/*
 * Asks for lessons in one window of epoch seconds, from local midnight today to midnight DAYS days
 * later. It then builds the list from plain TextViews: a bold header for each day and one row per
 * lesson. showSchedule sorts the lessons by start time and, for each day, scans all of them and
 * keeps those that start within that day. A lesson is therefore listed under the day it starts,
 * even if it ends on a later one. On failure the same layout is built from no data, so every day
 * reads 暂无课程.
 */
package com.dalvebex.teacher.ui.lecture;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.utils.CommonUtils;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 课程日历: the user's lessons from today through the next DAYS days, from the lesson schedule,
 * listed under their day ("暂无课程" for a day without any).
 */
public class CalenderActivity extends BaseActivity {

    private static final int DAYS = 7;

    /**
     * These fields are filled by ViewUtils.inject, so none of them may be used before that call in
     * onCreate.
     */
    @ViewInject(R.id.tv_title_text)
    private TextView titleView;
    @ViewInject(R.id.ib_left_btn)
    private View backButton;
    @ViewInject(R.id.ll_calender_days)
    private LinearLayout daysLayout;

    /**
     * Both formats use the device's time zone, the same one the day boundaries come from, so
     * printed times and day slices agree.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calender);
        ViewUtils.inject(this);
        titleView.setText("课程日历");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadSchedule();
    }

    private void loadSchedule() {
        // Truncated to local midnight so that the window and each day slice start on a day
        // boundary.
        final Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        Calendar lastDay = (Calendar) firstDay.clone();
        // With DAYS 7 the window covers seven whole days, today included. Adding by DATE keeps
        // midnight across daylight-saving changes, where a fixed 86400 s would not.
        lastDay.add(Calendar.DATE, DAYS);
        int categoryId = PreferenceUtils.getInt("KEY_CATEGORY_ID", 1);

        showProgress();
        // Times are epoch seconds; true asks for the user's own lessons only.
        AppDataManager.getInstance().getRequestService().getLessonSchedule(userId, new int[]{categoryId},
                firstDay.getTimeInMillis() / 1000, lastDay.getTimeInMillis() / 1000, true,
                new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideProgress();
                        showSchedule(firstDay, (JSONArray) result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        hideProgress();
                        CommonUtils.showToast(getApplicationContext(), "获取课程表失败");
                        showSchedule(firstDay, null);
                    }
                });
    }

    private void showSchedule(Calendar firstDay, JSONArray data) {
        List<CourseLesson> lessons = new ArrayList<CourseLesson>();
        // A null array, as passed on failure, gives no lessons; entries that are not objects are
        // skipped.
        for (int i = 0; data != null && i < data.length(); i++) {
            if (data.optJSONObject(i) != null) {
                lessons.add(new CourseLesson(data.optJSONObject(i)));
            }
        }
        Collections.sort(lessons, new Comparator<CourseLesson>() {
            @Override
            public int compare(CourseLesson l, CourseLesson r) {
                // Three-way comparison of start_time. Collections.sort is stable, so lessons with
                // equal starts keep their received order.
                return l.start_time < r.start_time ? -1 : (l.start_time == r.start_time ? 0 : 1);
            }
        });

        // Cleared first so that calling this again replaces the rows rather than appending a
        // second week.
        daysLayout.removeAllViews();
        Calendar day = (Calendar) firstDay.clone();
        for (int d = 0; d < DAYS; d++) {
            // Day bounds are in seconds to match start_time. dayEnd is read after the add, so each
            // slice runs from midnight up to, but not including, the next midnight.
            long dayStart = day.getTimeInMillis() / 1000;
            addRow(dayFormat.format(day.getTime()), true);
            day.add(Calendar.DATE, 1);
            long dayEnd = day.getTimeInMillis() / 1000;
            int count = 0;
            for (CourseLesson lesson : lessons) {
                // For example, a lesson starting at 09:00 on the second day matches only that
                // day's slice, and one starting exactly at midnight belongs to the day that begins
                // then.
                if (lesson.start_time >= dayStart && lesson.start_time < dayEnd) {
                    // Lesson times are in seconds and Date takes milliseconds, hence the *1000;
                    // the row reads start-end, then the title.
                    addRow(timeFormat.format(new Date(lesson.start_time * 1000)) + "-"
                            + timeFormat.format(new Date(lesson.end_time * 1000)) + "  " + lesson.title, false);
                    count++;
                }
            }
            if (count == 0) {
                addRow("暂无课程", false);
            }
        }
    }

    private void addRow(String text, boolean isDay) {
        TextView row = new TextView(this);
        // 10 dp converted to pixels, for example 30 px at density 3, with half of that on top and
        // bottom.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setText(text);
        if (isDay) {
            row.setTypeface(Typeface.DEFAULT_BOLD);
            row.setBackgroundColor(Color.parseColor("#eeeeee"));
            row.setTextColor(Color.parseColor("#333333"));
        } else {
            row.setTextColor(Color.parseColor("#666666"));
        }
        daysLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
