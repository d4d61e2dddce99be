/*
 * Lists a course's lessons with their date, time range and whether each is already downloaded. The
 * activity pushes CourseInfo through onCourseInfoLoaded, and the value is stored and replayed from
 * onCreateView, so data that arrives before the view exists is not lost. The inner adapter starts
 * with no lessons, so the list shows its empty view until setLessons supplies a list.
 */
package com.dalvebex.teacher.ui.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.model.CourseInfo;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseTableFragment extends BaseFragment {

    private CourseTableAdapter adapter;
    private CourseInfo courseInfo;

    public static CourseTableFragment newInstance(String title, long etext, int ecount) {
        CourseTableFragment fragment = new CourseTableFragment();
        Bundle args = new Bundle();
        args.putString("labelId", title);
        args.putLong("id", etext);
        args.putInt("count", ecount);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused root view is detached from its old parent before it is returned again, since
        // a View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {

            rootView = inflater.inflate(R.layout.frag_common_list_view, null);
            listView = (ListView) rootView.findViewById(R.id.lv_common_list);

            View emptyView = rootView.findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);

            // A null list gives getCount 0, so the empty view shows until lessons arrive.
            adapter = new CourseTableAdapter(null);
            listView.setAdapter(adapter);
            // The course may have arrived before this page was attached.
            onCourseInfoLoaded(courseInfo);
        }
        return rootView;
    }

    @Override
    public void onCourseInfoLoaded(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;

        if (getActivity() == null || courseInfo == null) {
            return;
        }

        // Lessons are applied only when a network is available. Offline, the list keeps whatever
        // it showed before, possibly the empty view.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            long courseId = getArguments().getLong("id");
            List<CourseLesson> list = courseInfo.getCourseLessons();

            adapter.setLessons(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class CourseTableAdapter extends BaseAdapter {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH.mm");

        List<CourseLesson> lessons;

        public CourseTableAdapter(List<CourseLesson> lessons) {
            this.lessons = lessons;
        }

        /**
         * notifyDataSetChanged makes the ListView rebuild its rows from the new list, and passing
         * null empties it.
         */
        public void setLessons(List<CourseLesson> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only refilled, and a new row is inflated only when none
            // is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lecture_title, null);
            }
            CourseLesson lesson = lessons.get(position);

            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title_text);
            TextView contentView = (TextView) convertView.findViewById(R.id.tv_content_text);
            View cacheView = convertView.findViewById(R.id.label_lesson_cache_status);

            // The download marker is looked up in LessonCache on every bind, so it reflects the
            // cache at the moment the row is drawn.
            boolean isLessionCached = LessonCache.getInstance().isLessonDownloaded(lesson.id);
            cacheView.setVisibility(isLessionCached ? View.VISIBLE : View.GONE);

            titleView.setText(lesson.title);
            // Times are Unix seconds scaled to milliseconds. A lesson from 09:00 to 10:30 reads as
            // the date, five spaces, then 09.00-10.30.
            contentView.setText(dateFormat1.format(new Date(lesson.start_time * 1000L)) + "     " +
                    dateFormat2.format(new Date(lesson.start_time * 1000L)) +
                    "-" +
                    dateFormat2.format(new Date(lesson.end_time * 1000L))
            );

            return convertView;
        }

    }

}
