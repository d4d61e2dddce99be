/*
 * Lists the lessons of one course held by LessonCache and lets the user open or delete them.
 * loadLessons fills the list from the cache for courseId, and a BaseAdapter draws each lesson
 * through a Holder that shows its title and size and opens OfflinePlayActivity on tap. The title
 * bar's right action switches into an edit mode where rows show checkboxes that fill
 * selectedLessons; pressing it again deletes those lessons from the list, the downloader and
 * LiteOrm, while the left action cancels edit mode or closes the screen.
 */
package com.dalvebex.teacher.ui.lecture;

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
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.cache.VodDownloadManager;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import intent.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadLessonListActivity extends BaseHTActivity {


    @Bind(R.id.listView)
    ListView listView;
    long courseId;
    BaseAdapter adapter;
    LiteOrm liteOrm = HtApplication.getInstance().getLiteOrm();
    /**
     * Shared with every Holder: it controls checkbox visibility and what both title bar actions
     * do.
     */
    boolean editMode = false;
    List<GetCourseInfoResp.DataBean.LessonsBean> lessons = new ArrayList<>();
    /**
     * Lessons ticked in edit mode; emptied after a delete or a cancel.
     */
    List<GetCourseInfoResp.DataBean.LessonsBean> selectedLessons = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void initData() {
        setRightText("离线直播课").setRightTextAction("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this press means delete: rows leave the list, each downId is
                // deleted through the downloader, the LiteOrm rows go, and the selection is
                // cleared before edit mode ends.
                if (editMode) {
                    // removeAll matches entries using equals on LessonsBean.
                    lessons.removeAll(selectedLessons);
                    for (int i = selectedLessons.size() - 1; i >= 0; i--) {
                        VodDownloadManager.getInstance().getDownLoader().delete(selectedLessons.get(i).downId);
                    }
                    liteOrm.delete(selectedLessons);
                    selectedLessons.clear();
                }
                // The toggle also notifies the adapter, which redraws the list without the removed
                // rows.
                toggleEditMode();
            }
        }).setLeftText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the selection without deleting anything.
                if (editMode) {
                    selectedLessons.clear();
                    toggleEditMode();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * adapter stays null until initListeners creates it, hence the check; labels follow the new
     * mode, Cancel/Delete while editing and Back/Edit otherwise.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getTitleBarHelper().setLeftText(editMode ? "取消" : "返回");
        getTitleBarHelper().getTitleBar().getRightTextView(0).setText(editMode ? "删除" : "编辑");
    }

    @Override
    public void initListeners() {
        // Read before loadLessons, which asks the cache for this course; a missing extra gives 0.
        courseId = getIntent().getLongExtra("course_id", 0);

        loadLessons();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return lessons.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder;
                // Reuses a recycled row only when it carries a Holder tag; otherwise it inflates
                // the row layout and tags it.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = View.inflate(HtApplication.getInstance(), R.layout.recyclerview_item_course_cache_download, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.bind(lessons.get(position));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    private void loadLessons() {
        // Clearing first keeps a repeated load from duplicating rows.
        lessons.clear();
        LessonCache lessonCache = LessonCache.getInstance();
        lessons.addAll(lessonCache.getLessonsOfCourse(courseId));
    }

    @Override
    public void onResumeExtra() {

    }


    @Override
    public void showToast(String content) {
        ToastUtil.show(this, content);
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

        public Holder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            // Tints the state icon with the theme color once per holder.
            iv_state.setColorFilter(getResources().getColor(R.color.main_theme));
            // Max 100, so a percentage can be set directly.
            progressBar.setMax(100);
        }

        public void bind(final GetCourseInfoResp.DataBean.LessonsBean lesson) {
            // Bytes to megabytes: 5242880 / 1024 / 1024 = 5.00, shown as 5.00M.
            double storage = lesson.storage / 1024.0 / 1024;
            tv_title.setText(lesson.title);

            int progress = lesson.downProgress;
            // The progress bar and state icon are hidden on every bind.
            progressBar.setVisibility(View.GONE);
            iv_state.setVisibility(View.GONE);
            tv_content.setText(String.format("%.2fM", storage));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens offline playback, passing the lesson id and this screen's courseId.
                    context.startActivity(new IntentBuilder(context, OfflinePlayActivity.class).putExtra("lesson_id", lesson.id).putExtra("courseId", courseId).build());
                }
            });
            // 先移除复用视图上旧课时的监听，避免 setChecked 改动旧课时的选中状态
            checkBox.setOnCheckedChangeListener(null);
            // Checked state comes from selectedLessons, so a recycled row shows the selection of
            // the lesson it now holds.
            checkBox.setChecked(selectedLessons.contains(lesson));
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps selectedLessons in step with the box; unchecking removes the first
                    // equal entry.
                    if (isChecked) {
                        selectedLessons.add(lesson);
                    } else {
                        selectedLessons.remove(lesson);
                    }
                }
            });
        }
    }
}
