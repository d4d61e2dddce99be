/*
 * Shows the lessons of one course that can be cached for offline viewing and starts their
 * downloads. On each resume it refreshes the storage summary, reloads every saved lesson from
 * LiteOrm and requests the course from the server; the reply is filtered, its teachers and course
 * info are saved, and the adapter renders each lesson, preferring the saved copy so stored
 * download state shows. Tapping a row saves the lesson with a download ID and hands it to
 * VodDownloadManager, and DownloadStatus events from EventBus make the screen re-read saved
 * lessons and redraw.
 */
package com.dalvebex.teacher.ui.lecture;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lesscode.util.LogUtils;
import com.litesuits.orm.LiteOrm;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.cache.DownloadStatus;
import com.dalvebex.teacher.cache.VodDownloadManager;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.GetCourseInfoRequest;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.utils.StorageUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import intent.IntentBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDownloadActivity extends BaseHTActivity {
    CourseDownloadRecyclerViewAdapter adapter;
    @Bind(R.id.recyclerView)
    PullLoadMoreRecyclerView recyclerView;
    @Bind(R.id.tv_sd_info)
    TextView tv_sd_info;
    @Bind(R.id.ll_sd_info)
    View ll_sd_info;
    /**
     * Server lessons for this course after filtering; null until the first successful reply, which
     * getItemCount treats as zero rows.
     */
    List<GetCourseInfoResp.DataBean.LessonsBean> lessons;
    /**
     * Every lesson saved in LiteOrm, of any course, since the query is by class only; findLesson
     * matches against it by id.
     */
    List<GetCourseInfoResp.DataBean.LessonsBean> localLessons;
    /**
     * Teacher lookup for row titles, filled from each reply and never cleared, so a repeated id
     * overwrites the earlier entry.
     */
    Map<Integer, GetCourseInfoResp.DataBean.TeachersBean> teachersById = new HashMap<>();
    LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();
    private long courseId;
    /**
     * Latest progress per vodId, taken from DownloadStatus events.
     */
    private Map<String, Integer> downloadStatusById = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_course;
    }

    @Override
    public void initData() {
        setRightText("缓存课程");
        ll_sd_info.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        // Registered here and unregistered in onDestroy, so updateDownloadStatus receives events
        // between those two points.
        EventBus.getDefault().register(this);
        // A missing extra gives 0, which fetchCourseInfo sends as is.
        courseId = getIntent().getLongExtra("KEY_COURSE_ID", 0);
        localLessons = liteOrm.query(GetCourseInfoResp.DataBean.LessonsBean.class);
        recyclerView.setLinearLayout();
        adapter = new CourseDownloadRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are turned off; the listener below only resets the
        // indicator if either still fires.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setIsLoadMore(false);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                finishPullLoadMore();
            }

            @Override
            public void onLoadMore() {
                finishPullLoadMore();
            }
        });
    }

    /**
     * Clears the pull/load indicator 3000 ms later by posting to the view, without loading
     * anything.
     */
    private void finishPullLoadMore() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setPullLoadMoreCompleted();
            }
        }, 3000);
    }

    @Override
    @OnClick({R.id.ll_sd_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sd_info:
                startActivity(new IntentBuilder(context, CourseDownloadManageActivity.class).build());
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every resume, so coming back from the manage screen re-reads storage and saved
     * lessons and repeats the network request.
     */
    @Override
    public void onResumeExtra() {
        updateStorageInfo();
        localLessons = liteOrm.query(GetCourseInfoResp.DataBean.LessonsBean.class);
        fetchCourseInfo();

    }

    /**
     * Requests the course for the current user and courseId; only the success path is overridden,
     * with ProgressSubscriber given this activity.
     */
    private void fetchCourseInfo() {
        GetCourseInfoRequest getCourseInfoRequest = new GetCourseInfoRequest();
        getCourseInfoRequest.userId = AppDataManager.getInstance().getCurrentUser().getUid();
        getCourseInfoRequest.courseId = courseId;
        requestInteractor.getCourseInfo2(getCourseInfoRequest, new ProgressSubscriber<GetCourseInfoResp>(this) {

            @Override
            public void onSuccess(GetCourseInfoResp resp) {
                // Kept lesson IDs are joined with ## on both sides; if none are kept it stays ##.
                String lessonIds = "##";
                lessons = resp.data.lessons;
                if (lessons != null && lessons.size() > 0) {
                    liteOrm.save(resp.data.teachers);
                    cacheTeachers(resp.data.teachers);
                    adapter.notifyDataSetChanged();
                    // Seconds, to match the scale of start_time and end_time it is compared with.
                    long curTime = System.currentTimeMillis() / 1000;
                    // Walks from the end so removing at i never shifts an index still to be
                    // visited; kept ids are therefore appended in reverse, so ids 5 then 7 yield
                    // ##7##5##.
                    for (int i = lessons.size() - 1; i >= 0; i--) {
                        GetCourseInfoResp.DataBean.LessonsBean item = lessons.get(i);
                        //过滤掉没有回看地址的课时，以及正在直播却没有地址的课时
                        if ((TextUtils.isEmpty(item.uri) && (curTime > item.start_time && curTime < item.end_time)) || TextUtils.isEmpty(item.history_uri)) {
                            lessons.remove(i);
                            continue;
                        }
                        // Reached only by kept lessons, each of which has a non-empty history_uri,
                        // since an empty one is removed above.
                        lessonIds += item.id + "##";
                    }
                } else {
                    showToast("暂无数据");
                }
                //存储挑选后课时ID
                GetCourseInfoResp.DataBean.CourseInfoBean courseInfo = resp.data.courseInfo;
                // Saved even when no lesson was kept, in which case lessonIds is just ##.
                courseInfo.lessonIds = lessonIds;
                liteOrm.save(courseInfo);
            }
        });
    }

    /**
     * Indexes teachers by id for onBindViewHolder; a null list adds nothing.
     */
    private void cacheTeachers(List<GetCourseInfoResp.DataBean.TeachersBean> teachers) {
        if (teachers != null) {
            for (GetCourseInfoResp.DataBean.TeachersBean item : teachers) {
                teachersById.put(item.id, item);
            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates here work whatever thread posted the
     * event; saved lessons are re-read so findLesson picks up whatever download state is now
     * stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDownloadStatus(DownloadStatus downloadStatus) {
        updateStorageInfo();
        downloadStatusById.put(downloadStatus.vodId, downloadStatus.progress);
        localLessons = liteOrm.query(GetCourseInfoResp.DataBean.LessonsBean.class);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used space is total minus available: 32 GB total and 10 GB free give 22 GB used and 10 GB
     * free, each formatted into a readable size and placed into record_down_memory_size.
     */
    private void updateStorageInfo() {
        tv_sd_info.setText(getResources().getString(R.string.record_down_memory_size, Formatter.formatFileSize(context, (StorageUtils.totalStorageBytes() - StorageUtils.availableStorageBytes())), Formatter.formatFileSize(context, StorageUtils.availableStorageBytes())));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initListeners; without it EventBus would keep the destroyed
        // activity subscribed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this, content);
    }

    /**
     * Inner class, so it reads lessons, localLessons, teachersById and courseId straight from the
     * activity.
     */
    public class CourseDownloadRecyclerViewAdapter extends RecyclerView.Adapter<CourseDownloadRecyclerViewAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture_cache, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The saved copy replaces the server one when ids match, so download fields persisted
            // earlier drive the status text.
            final GetCourseInfoResp.DataBean.LessonsBean lesson = findLesson(position);
            // The row title is the teacher's name, and the content line is the lesson title.
            String teacherName = teachersById.get(lesson.teacher_id).name;
            holder.tv_title.setText(teacherName);
            holder.tv_content.setText(lesson.title);
            // Computed from the lesson's addresses at bind time and captured by the click
            // listener.
            final String downId = getDownloadId(lesson);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first click persists the lesson, marking it waiting (status 1) for
                    // this course; later clicks keep the stored downId, but prepareVod still gets
                    // the freshly computed one.
                    if (TextUtils.isEmpty(lesson.downId)) {
                        lesson.downId = downId;
                        lesson.course_id = courseId;
                        lesson.downStatus = 1;
                        liteOrm.save(lesson);
                    }
                    holder.tv_status.setText("等待下载");
                    // Starts preparing the recording with the download ID, the lesson's play
                    // password and the current user's nickname.
                    VodDownloadManager.getInstance().prepareVod(context, "webcast.example", downId, lesson.play_passwd, AppDataManager.getInstance().getCurrentUser().getNickname());
                }
            });
            // Status codes: 1 waiting, -1 interrupted, 100 done, and 2 shows downProgress as a
            // percent (45 becomes 45%); any other value leaves the not-downloaded text.
            String statusStr = "未下载";
            switch (lesson.downStatus) {
                case 1:
                    statusStr = "等待下载";
                    break;
                case -1:
                    statusStr = "意外中断";
                    break;
                case 100:
                    statusStr = "下载完成";
                    break;
                case 2:
                    statusStr = String.format("%d%%", lesson.downProgress);
                    break;
            }
            holder.tv_status.setText(statusStr);
        }

        // 取地址中最后一个“-”之后的部分作为下载ID，回看地址优先
        @NonNull
        private String getDownloadId(GetCourseInfoResp.DataBean.LessonsBean lesson) {
            // A string without - gives lastIndexOf -1 and substring(0), the whole string;
            // abc-def-123 gives 123.
            String downId = "";
            if (!TextUtils.isEmpty(lesson.uri)) {
                String id = lesson.uri;
                downId = id.substring(id.lastIndexOf("-") + 1);
            }
            // Checked second so it overwrites a uri-derived ID when both are present.
            if (!TextUtils.isEmpty(lesson.history_uri)) {
                String id = lesson.history_uri;
                downId = id.substring(id.lastIndexOf("-") + 1);
                LogUtils.info(String.format("使用缓存%s", downId));
            }
            return downId;
        }

        /**
         * Linear search of localLessons by id, run for each bound row.
         */
        private GetCourseInfoResp.DataBean.LessonsBean findLesson(int position) {
            GetCourseInfoResp.DataBean.LessonsBean lesson = lessons.get(position);
            boolean hitLocal = false;
            for (GetCourseInfoResp.DataBean.LessonsBean item : localLessons) {
                if (item.id == lesson.id) {
                    lesson = item;
                    hitLocal = true;
                    break;
                }
            }
            if (hitLocal) {
                LogUtils.info(String.format("使用缓存%s", lesson.toString()));
            }
            return lesson;
        }

        @Override
        public int getItemCount() {
            if (lessons != null) {
                lessons.size();
            }
            // A null list, before the first reply, counts as zero rows.
            return lessons == null ? 0 : lessons.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv)
            ImageView iv;
            @Bind(R.id.tv_title_text)
            TextView tv_title;
            @Bind(R.id.tv_content_text)
            TextView tv_content;
            @Bind(R.id.tv_state)
            TextView tv_status;


            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The leading image is hidden for every row in this list.
                iv.setVisibility(View.GONE);
            }

        }
    }
}
