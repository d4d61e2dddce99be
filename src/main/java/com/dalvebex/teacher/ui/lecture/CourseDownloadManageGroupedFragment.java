/*
 * Shows lessons that are still downloading (pageType 0) or already downloaded (pageType 1) in an
 * expandable list with one group per stored course. refreshData takes lessons from LessonCache,
 * matches them to courses read through LiteOrm, and refills the courses list and
 * lessonsByCourseName map, which GroupedCourseAdapter holds by reference. Refreshes happen on each
 * resume and on each DownloadStatus event received while registered. Holder draws one lesson row,
 * and its click pauses or resumes a download on the first page or opens offline playback on the
 * second.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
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

//展示正在下载或已下载的信息
//可已展开/折叠
public class CourseDownloadManageGroupedFragment extends BaseHTFragment {
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;

    Map<Integer, GetCourseInfoResp.DataBean.TeachersBean> teachersById = new HashMap<>();
    /**
     * Used by refreshData to read courses and by Holder clicks to save changed lessons.
     */
    LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();

    /**
     * Group list in display order; the adapter keeps this same list object, so it is cleared and
     * refilled rather than replaced.
     */
    List<GetCourseInfoResp.DataBean.CourseInfoBean> courses = new ArrayList<>();
    /**
     * Lessons per group keyed by course name; LinkedHashMap keeps insertion order, and two courses
     * with the same name share one entry holding the later course's lessons.
     */
    Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByCourseName = new LinkedHashMap<>();

    int pageType; //0:正在下载;1:已下载
    BaseExpandableListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_expandable_listview;
    }

    @Override
    public void initData() {
        pageType = getArguments().getInt("pageType", 0);
        // Null removes the built-in group arrow; getGroupView draws its own fold or expand icon
        // instead.
        expandableListView.setGroupIndicator(null);
    }

    /**
     * Rebuilds the groups from scratch: any lesson whose id appears in a course's lessonIds is
     * listed under that course, so a lesson in two courses shows up in both groups.
     */
    private void refreshData() {
        //重新更新显示内容
        courses.clear();
        lessonsByCourseName.clear();

        List<GetCourseInfoResp.DataBean.LessonsBean> lessons = new ArrayList<>();
        // Any pageType other than 0 or 1 leaves the lesson list empty, so no group is shown.
        if (pageType == 0) {
            lessons = LessonCache.getInstance().getDownloadingLessons();
        } else if (pageType == 1) {
            lessons = LessonCache.getInstance().getDownloadedLessons();
        }

        List<GetCourseInfoResp.DataBean.CourseInfoBean> localCourses = liteOrm.query(GetCourseInfoResp.DataBean.CourseInfoBean.class);

        for (GetCourseInfoResp.DataBean.CourseInfoBean course : localCourses) {
            List<GetCourseInfoResp.DataBean.LessonsBean> tmpLessons = new ArrayList<>();
            for (GetCourseInfoResp.DataBean.LessonsBean lesson : lessons) {
                // The id must be wrapped in "##" to match. So lesson 1 does not match "##12##",
                // while lesson 12 does. A finished lesson is left off the downloading page.
                if (course.lessonIds.contains("##" + lesson.id + "##") && !(pageType == 0 && lesson.downProgress == 100)) {
                    tmpLessons.add(lesson);
                }
            }
            // Courses with no matching lesson get no group, e.g. a course whose only lesson
            // reached 100 on the downloading page.
            if (tmpLessons.size() > 0) {
                courses.add(course);
                lessonsByCourseName.put(course.name, tmpLessons);
            }
        }

        // The adapter takes pageType and both collections once; since it reads those same
        // collections, notifying it is enough on later calls.
        if (adapter == null) {
            adapter = new GroupedCourseAdapter(context, pageType, courses, lessonsByCourseName);
            expandableListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // EventBus throws when an already registered subscriber registers again, so the check
        // covers a resume that follows no onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; no DownloadStatus events arrive while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Delivered on the main thread, so refreshData can touch the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDownloadStatus(DownloadStatus status) {
        refreshData();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public class Holder {
        @Bind(R.id.iv)
        ImageView iv;
        @Bind(R.id.tv_title_text)
        TextView tv_title;
        @Bind(R.id.tv_content_text)
        TextView tv_content;
        @Bind(R.id.iv_state)
        ImageView iv_state;
        @Bind(R.id.progressBar)
        ProgressBar progressBar;

        View itemView;

        /**
         * ButterKnife.bind must run first, because the lines below use iv_state and progressBar.
         */
        public Holder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;

            iv_state.setColorFilter(getResources().getColor(R.color.main_theme));

            progressBar.setMax(100);
        }

        /**
         * position is the group index passed in by getChildView, which is why the click handler
         * uses courses.get(position) for the course id.
         */
        public void bind(final GetCourseInfoResp.DataBean.LessonsBean lesson, final int position) {
            // Divides storage by 1024 twice; for example 52428800 gives 50.0, printed as 50.00M.
            double mb = lesson.storage / 1024.0 / 1024;

            tv_title.setText(lesson.title);

            int progress = lesson.downProgress;
            // Visibility is set in both branches because a recycled row may have been hidden for a
            // finished lesson.
            if (pageType == 0) {
                if (progress < 100) {
                    itemView.setVisibility(View.VISIBLE);
                    // Downloaded size is the progress share of the total, e.g. 50.0 at progress 40
                    // prints 20.00M/50.00M.
                    tv_content.setText(String.format("%.2fM/%.2fM", mb * progress / 100, mb));
                    progressBar.setProgress(progress);
                } else {
                    tv_content.setText(String.format("%.2fM/%.2fM", mb, mb));
                    progressBar.setProgress(100);

                    // A finished lesson's row is hidden here rather than removed from the data.
                    itemView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
                iv_state.setVisibility(View.VISIBLE);
            } else {
                // The downloaded page shows only the total size, e.g. 50.00M, with no bar or state
                // icon.
                progressBar.setVisibility(View.GONE);
                iv_state.setVisibility(View.GONE);

                tv_content.setText(String.format("%.2fM", mb));
            }

            // DownloadIconHelper picks the state icon from the lesson for every page type, even
            // where the icon is hidden.
            DownloadIconHelper.setDownloadIcon(iv_state, lesson);

            if (pageType == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new IntentBuilder(context, OfflinePlayActivity.class)
                                .putExtra("lesson_id", lesson.id)
                                .putExtra("courseId", courses.get(position).id)
                                .build());
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A downStatus of 2 leads to a stop and sets 3; any other value sets 2 and
                        // starts the download with the lesson's downId.
                        if (lesson.downStatus == 2) {
                            //暂停
                            lesson.downStatus = 3;
                            liteOrm.save(lesson);

                            VodDownloadManager.getInstance().stopDownload(lesson.downId);
                        } else {
                            //开始
                            lesson.downStatus = 2;
                            liteOrm.save(lesson);

                            VodDownloadManager.getInstance().startDownload(lesson.downId);
                        }

                        // Redraws the state icon right away from the changed downStatus, without
                        // waiting for a refresh.
                        DownloadIconHelper.setDownloadIcon(iv_state, lesson);
                    }
                });
            }
        }
    }

    /**
     * Reads the fragment's courses list and lesson map by reference, so changes made by
     * refreshData show after notifyDataSetChanged.
     */
    class GroupedCourseAdapter extends BaseExpandableListAdapter {
        private LiteOrm database = HtApplication.getInstance().getLiteOrm();
        private List<GetCourseInfoResp.DataBean.CourseInfoBean> groups;
        private Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByGroupName;
        private int pageType;
        private Context context;

        public GroupedCourseAdapter(Context context, int pageType, List<GetCourseInfoResp.DataBean.CourseInfoBean> groups, Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByGroupName) {
            this.context = context;
            this.pageType = pageType;
            this.groups = groups;
            this.lessonsByGroupName = lessonsByGroupName;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<GetCourseInfoResp.DataBean.LessonsBean> list = getLessons(groupPosition);
            return list.size();
        }

        /**
         * Looks the group's lessons up by course name; a name with no entry yields a new empty
         * list, so the group reports zero children and removals on it change nothing.
         */
        private List<GetCourseInfoResp.DataBean.LessonsBean> getLessons(int groupPosition) {
            List<GetCourseInfoResp.DataBean.LessonsBean> ret = lessonsByGroupName.get(getGroupName(groupPosition));
            if (ret == null) {
                ret = new ArrayList<>();
            }
            return ret;
        }

        private String getGroupName(int groupPosition) {
            return groups.get(groupPosition).name;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getLessons(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = View.inflate(CourseDownloadManageGroupedFragment.this.context, R.layout.item_group_course, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            // Expanded groups show ic_fold_1 and collapsed ones ic_expond_1.
            iv.setImageResource(isExpanded ? R.drawable.ic_fold_1 : R.drawable.ic_expond_1);
            TextView tv = (TextView) view.findViewById(R.id.tvTitle);
            tv.setText(getGroupName(groupPosition));

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Holder holder;
            // A view without a Holder tag is treated as new, so a fresh row and Holder are
            // created.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(HtApplication.getInstance(), R.layout.recyclerview_item_course_cache_download, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            GetCourseInfoResp.DataBean.LessonsBean lesson = getLessons(groupPosition).get(childPosition);
            // Passes the group index, which Holder.bind uses to find the course for the play
            // intent.
            holder.bind(lesson, groupPosition);

            // refreshData already leaves finished lessons off the downloading page, so none is
            // removed here while the list is laid out.
            if (pageType == 0 && lesson.downProgress == 100) {
                //删除
                getLessons(groupPosition).remove(childPosition);
                // An emptied group loses its map entry, but the course stays in groups, so
                // getLessons then gives it an empty list.
                if (getLessons(groupPosition).size() == 0) {
                    lessonsByGroupName.remove(getGroupName(groupPosition));
                }
                notifyDataSetChanged();
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
