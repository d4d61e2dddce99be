/*
 * Lists the stored courses that have cached lessons, one title row per course; tapping a row opens
 * CourseDownloadLessonListActivity for it. refreshData clears and refills the courses list through
 * loadCourses, and an anonymous BaseAdapter reads that list by reference. In edit mode each row
 * shows a checkbox feeding selectedCourses, and setEditMode, called while editing, removes the
 * ticked courses from the lists, deletes their lesson files through VodDownloadManager, and
 * deletes their lesson and course records through LiteOrm. Refreshes happen on resume and on
 * DownloadStatus events.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.litesuits.orm.LiteOrm;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.cache.DownloadStatus;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.cache.VodDownloadManager;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import intent.IntentBuilder;

//课程管理页面的已下载项
public class CourseDownloadedManageFragment extends CourseDownloadManageBaseFragment {
    @Bind(R.id.listView)
    ListView listView;

    Map<Integer, GetCourseInfoResp.DataBean.TeachersBean> teachersById = new HashMap<>();
    LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();

    List<GetCourseInfoResp.DataBean.CourseInfoBean> courses = new ArrayList<>();
    Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByCourseName = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void initData() {
    }

    BaseAdapter adapter;
    /**
     * Every stored course from the last loadCourses, including ones without cached lessons.
     */
    List<GetCourseInfoResp.DataBean.CourseInfoBean> allCourses = new ArrayList<>();
    /**
     * Courses ticked in edit mode; their rows stay checked across recycling because Holder.bind
     * reads this list.
     */
    List<GetCourseInfoResp.DataBean.CourseInfoBean> selectedCourses = new ArrayList<>();

    /**
     * loadCourses appends, so clearing courses and lessonsByCourseName here is what keeps a
     * refresh from adding duplicate rows.
     */
    private void refreshData() {
        //重新更新显示内容
        courses.clear();
        lessonsByCourseName.clear();

        LessonCache.getInstance().getDownloadedLessons();

        //从数据库中读取courses
        loadCourses();

        // The adapter reads courses directly, so later refreshes only notify it.
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return courses.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Holder holder;
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = View.inflate(HtApplication.getInstance(), R.layout.item_cache_course_title, null);
                        holder = new Holder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }

                    holder.bind(courses.get(position));

                    return convertView;
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(this::onCourseClick);
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast("long click:" + v.getId());
                return false;
            }
        });
    }

    /**
     * position indexes courses, the same list the adapter counts, and that course's id is passed
     * on as course_id.
     */
    final void onCourseClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new IntentBuilder(context, CourseDownloadLessonListActivity.class)
                .putExtra("course_id", courses.get(position).id)
                .build());
    }

    /**
     * allCourses is rebuilt from LiteOrm on each call, while a course reaches courses only if
     * LessonCache has at least one lesson for its id.
     */
    private void loadCourses() {
        allCourses.clear();
        allCourses.addAll(liteOrm.query(GetCourseInfoResp.DataBean.CourseInfoBean.class));

        for (GetCourseInfoResp.DataBean.CourseInfoBean course : allCourses) {
            List<GetCourseInfoResp.DataBean.LessonsBean> tmpLessons = LessonCache.getInstance().getLessonsOfCourse(course.id);
            if (tmpLessons.size() > 0) {
                courses.add(course);
                lessonsByCourseName.put(course.name, tmpLessons);
            }
        }
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // EventBus throws on registering a subscriber twice, so the check covers a resume without
        // a preceding onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs on the main thread, so a download status change can rebuild the list and notify the
     * adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDownloadStatus(DownloadStatus status) {
        refreshData();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Drops the ticks without deleting anything; the checkboxes change on their next bind.
     */
    @Override
    public void clearSelection() {
        selectedCourses.clear();
    }

    /**
     * Deletion runs whenever the fragment is in edit mode at the time of the call, before
     * isEditing takes the new value; e.g. with two courses ticked, both leave the lists, their
     * lessons' files and records are deleted, then the two course records.
     */
    @Override
    public void setEditMode(boolean isEditing) {
        if (this.isEditing) { //退出编辑状态时删除选中的课程
            allCourses.removeAll(selectedCourses);
            courses.removeAll(selectedCourses);

            for (int j = selectedCourses.size() - 1; j >= 0; j--) {
                GetCourseInfoResp.DataBean.CourseInfoBean course = selectedCourses.get(j);

                // Looks lessons up by course id; each lesson's downId goes to the downloader for
                // its file before the lesson records are deleted together.
                List<GetCourseInfoResp.DataBean.LessonsBean> lessons = LessonCache.getInstance().getLessonsOfCourse(course.id);

                for (int i = lessons.size() - 1; i >= 0; i--) {
                    //删除本地文件
                    VodDownloadManager.getInstance().getDownLoader().delete(lessons.get(i).downId);
                }
                liteOrm.delete(lessons);
            }

            liteOrm.delete(selectedCourses);
            selectedCourses.clear();
        }

        this.isEditing = isEditing;
        // The adapter exists only after the first refreshData; notifying it redraws rows with the
        // checkbox shown or hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class Holder {
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.checkbox)
        CheckBox checkBox;
        View itemView;

        public Holder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }

        public void bind(final GetCourseInfoResp.DataBean.CourseInfoBean course) {
            // The old listener is removed first, so setting the checked state for a recycled row
            // does not add or remove the course that row showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedCourses.contains(course));
            checkBox.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking adds the course to selectedCourses and unticking removes it;
                    // setEditMode later deletes whatever is there.
                    if (isChecked) {
                        selectedCourses.add(course);
                    } else {
                        selectedCourses.remove(course);
                    }
                }
            });
            tvTitle.setText(course.name);
        }
    }
}
