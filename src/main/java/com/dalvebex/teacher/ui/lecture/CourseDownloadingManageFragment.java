/*
 * Lists the lessons that LessonCache reports as downloading, showing each one's size, percentage
 * and state icon, and lets the user pause or resume a download by tapping its row. The list is
 * reloaded from the cache on every resume and on every DownloadStatus event posted to EventBus
 * while the fragment is registered. In edit mode each row shows a checkbox whose state is mirrored
 * into selectedLessons. When setEditMode is called while editing, those lessons are removed from
 * the list, deleted in the downloader and deleted through LiteOrm.
 */
package com.dalvebex.teacher.ui.lecture;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDownloadingManageFragment extends CourseDownloadManageBaseFragment {
    @Bind(R.id.listView)
    ListView listView;
    Map<Integer, GetCourseInfoResp.DataBean.TeachersBean> teachers = new HashMap<>();
    /**
     * Taken from the application once, when the fragment is constructed; row clicks and the
     * edit-mode deletion both write through it.
     */
    LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();
    /**
     * Backs the adapter, and is refilled in place so the adapter keeps the same list instance.
     */
    List<GetCourseInfoResp.DataBean.LessonsBean> lessons = new ArrayList<>();
    /**
     * Holds the lessons ticked in edit mode. Every Holder shares it, adding or removing entries on
     * checkbox changes and reading it to restore a recycled row's tick.
     */
    List<GetCourseInfoResp.DataBean.LessonsBean> selectedLessons = new ArrayList<>();
    BaseAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void initData() {

    }

    /**
     * Replaces the list contents with a fresh snapshot from LessonCache. The adapter is created
     * and attached on the first call and only notified after that, so listView must already be
     * bound.
     */
    private void refreshList() {
        lessons.clear();
        lessons.addAll(LessonCache.getInstance().getDownloadingLessons());
        if (adapter == null) {
            adapter = new CourseDownloadAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener is set again on every refresh, replacing the previous one.
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast("long click:" + v.getId());
                return false;
            }
        });
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        // EventBus throws if a subscriber registers twice, and onResume can run again without an
        // onStop in between, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while stopped are not received; the refreshList in onResume reloads the
        // current state instead.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs on the main thread because it touches the adapter; any DownloadStatus event triggers a
     * full reload whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDownloadStatus(DownloadStatus downloadStatus) {
        refreshList();
    }

    class CourseDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lessons.size();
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
            // A recycled row is reused only when it carries a Holder tag; otherwise a new row is
            // inflated with the application context and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = View.inflate(HtApplication.getInstance(), R.layout.recyclerview_item_course_cache_download, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }
            GetCourseInfoResp.DataBean.LessonsBean lesson = lessons.get(position);

            holder.bind(lesson);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    @Override
    public void clearSelection() {
        // Only forgets the choices; rows are not redrawn here, so ticked checkboxes stay until the
        // adapter is next notified.
        selectedLessons.clear();
    }

    @Override
    public void setEditMode(boolean isEditing) {
        // Leaving edit mode removes the selected lessons from the list, the downloader and the database
        if (this.isEditing) {
            // The visible list is trimmed first, then each selected lesson's download is deleted
            // by its downId, walking from the end of the selection.
            lessons.removeAll(selectedLessons);
            for (int i = selectedLessons.size() - 1; i >= 0; i--) {
                VodDownloadManager.getInstance().getDownLoader().delete(selectedLessons.get(i).downId);
                liteOrm.delete(selectedLessons);
            }
            liteOrm.delete(selectedLessons);
            selectedLessons.clear();
        }
        // The flag is stored only after the deletion step, which tested the old value; notifying
        // the adapter redraws the rows so their checkboxes appear or hide.
        this.isEditing = isEditing;
        if (adapter != null) adapter.notifyDataSetChanged();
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
        @Bind(R.id.checkbox)
        CheckBox checkBox;
        View itemView;

        /**
         * Binding must run before the widgets are touched. The state icon is tinted with the theme
         * colour, and the bar's maximum of 100 makes its progress a percentage.
         */
        public Holder(View view) {
            itemView = view;
            ButterKnife.bind(this, view);
            iv_state.setColorFilter(view.getResources().getColor(R.color.main_theme), PorterDuff.Mode.SRC_ATOP);
            progressBar.setMax(100);
        }

        public void bind(final GetCourseInfoResp.DataBean.LessonsBean lesson) {
            // Dividing storage twice by 1024 gives megabytes. For example, 52428800 gives 50.00,
            // and with downProgress 40 the text reads 20.00M/50.00M.
            double size = lesson.storage / 1024.0 / 1024.0;
            tv_title.setText(lesson.title);
            int progress = lesson.downProgress;
            // Any progress of 100 or more shows the full size and a full bar.
            if (progress < 100) {
                tv_content.setText(String.format("%.2fM/%.2fM", size * progress / 100, size));
                progressBar.setProgress(progress);
            } else {
                tv_content.setText(String.format("%.2fM/%.2fM", size, size));
                progressBar.setProgress(100);
            }
            progressBar.setVisibility(View.VISIBLE);
            iv_state.setVisibility(View.VISIBLE);

            DownloadIconHelper.setDownloadIcon(iv_state, lesson);

            // Toggles between downloading (2) and stopped (3)
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any status other than 2 starts the download. The new status is saved before
                    // the downloader is called, and the icon is refreshed afterwards.
                    if (lesson.downStatus == 2) {
                        lesson.downStatus = 3;
                        liteOrm.save(lesson);
                        VodDownloadManager.getInstance().stopDownload(lesson.downId);
                    } else {
                        lesson.downStatus = 2;
                        liteOrm.save(lesson);
                        VodDownloadManager.getInstance().startDownload(lesson.downId);
                    }
                    DownloadIconHelper.setDownloadIcon(iv_state, lesson);
                }
            });

            // The old listener is detached first so that setting a recycled checkbox's state does
            // not run a previous lesson's listener and change selectedLessons.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedLessons.contains(lesson));
            checkBox.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedLessons.add(lesson);
                    } else {
                        selectedLessons.remove(lesson);
                    }
                }
            });
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }
}
