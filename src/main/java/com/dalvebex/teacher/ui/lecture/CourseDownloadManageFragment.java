/*
 * Lists cached lessons grouped under their courses in an expandable list, with pageType choosing
 * the downloading set or the downloaded set. reloadData rebuilds courseInfos and lessonsByCourse
 * from LessonCache and from the course rows stored in LiteOrm, and ExpandableAdapter reads those
 * same collections. A reload runs on each onResume and on each DownloadStatus event received
 * between onResume and onStop. Holder fills each lesson row. On the downloading page a tap pauses
 * or resumes a download, and on the downloaded page a tap opens offline playback.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import intent.IntentBuilder;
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

public class CourseDownloadManageFragment extends BaseHTFragment {
	public class Holder {
		@Bind(R.id.tv_title_text)
		TextView tv_title;
		@Bind(R.id.tv_content_text)
		TextView tv_content;
		@Bind(R.id.iv_state)
		ImageView iv_state;
		@Bind(R.id.progressBar)
		ProgressBar progressBar;
		@Bind(R.id.iv)
		ImageView iv;
		View itemView;
		public Holder(View itemView) {
			this.itemView = itemView;
			ButterKnife.bind(this, itemView);
			// Tints the state icon with the theme colour once per holder, because holders are
			// reused across rows.
			iv_state.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.main_theme));
			// A max of 100 lets downProgress be shown directly as a percentage.
			progressBar.setMax(100);
		}
		public void bindData(final GetCourseInfoResp.DataBean.LessonsBean bean, final int position) {
			// storage is treated as bytes and converted to megabytes, e.g. 5242880 gives 5.0.
			double bytes = bean.storage/1024.0/1024.0;
			tv_title.setText(bean.title);
			int progress = bean.downProgress;
			if (pageType == 0) {
				// Worked case: progress 40 of 5.0 MB shows "2.00M/5.00M". At 100 or more the row
				// is hidden with GONE, but its slot stays in the list.
				if (progress < 100) {
					itemView.setVisibility(View.VISIBLE);
					tv_content.setText(String.format("%.2fM/%.2fM", (progress * bytes / 100.0), bytes));
					progressBar.setProgress(progress);
				} else {
					tv_content.setText(String.format("%.2fM/%.2fM", bytes, bytes));
					progressBar.setProgress(100);
					itemView.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.VISIBLE);
				iv_state.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
				iv_state.setVisibility(View.GONE);
				tv_content.setText(String.format("%.2fM", bytes));
			}
			DownloadIconHelper.setDownloadIcon(iv_state, bean);
			// position here is the group position passed by getChildView, so
			// courseInfos.get(position) is the course the lesson is listed under.
			if (pageType == 1) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new IntentBuilder(context, OfflinePlayActivity.class)
								.putExtra("lesson_id", bean.id)
								.putExtra("courseId", courseInfos.get(position).id)
								.build());
					}
				});
			} else {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 2 下载中，3 暂停
						if (bean.downStatus == 2) {
							// The new status is saved before the download is stopped or started.
							// Any status other than 2, not only 3, leads to a start.
							bean.downStatus = 3;
							liteOrm.save(bean);
							VodDownloadManager.getInstance().stopDownload(bean.downId);
						} else {
							bean.downStatus = 2;
							liteOrm.save(bean);
							VodDownloadManager.getInstance().startDownload(bean.downId);
						}
						// The icon is refreshed at once instead of waiting for a DownloadStatus
						// event and a reload.
						DownloadIconHelper.setDownloadIcon(iv_state, bean);
					}
				});
			}
		}
	}
	@Bind(R.id.listView)
	ExpandableListView listView;
	@Override
	public int getLayoutId() {
		return R.layout.layout_expandable_listview;
	}
	int pageType; // 0 下载中，1 已下载
	Map<Integer, GetCourseInfoResp.DataBean.TeachersBean> teachersById = new HashMap<>();
	BaseExpandableListAdapter listAdapter;
	LiteOrm liteOrm = BaseApplication.getInstance().getLiteOrm();
	List<GetCourseInfoResp.DataBean.CourseInfoBean> courseInfos = new ArrayList<>();
	/**
	 * Keyed by course name. The adapter finds a group's lessons by looking up its course name
	 * here, and the insertion order follows the course query.
	 */
	Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByCourse = new LinkedHashMap<>();
	@Override
	public void initData() {
		// The fragment needs an arguments bundle. If the pageType key is missing, the value is 0,
		// the downloading page.
		pageType = getArguments().getInt("pageType", 0);
	}
	private void reloadData() {
		// Both collections are cleared in place because the adapter holds these same objects, so
		// notifyDataSetChanged picks up the rebuilt contents.
		courseInfos.clear();
		lessonsByCourse.clear();
		List<GetCourseInfoResp.DataBean.LessonsBean> lessons = new ArrayList<>();
		// Any pageType other than 0 or 1 leaves lessons empty, so the list shows no groups.
		if (pageType == 0) lessons.addAll(LessonCache.getInstance().getDownloadingLessons());
		else if (pageType == 1) lessons.addAll(LessonCache.getInstance().getDownloadedLessons());
		// 然后分离出课程
		for (GetCourseInfoResp.DataBean.CourseInfoBean courseInfo : liteOrm.query(GetCourseInfoResp.DataBean.CourseInfoBean.class)) {
			List<GetCourseInfoResp.DataBean.LessonsBean> lessonsOfCourse = new ArrayList<>();
			for (GetCourseInfoResp.DataBean.LessonsBean lesson : lessons) {
				// A lesson whose id appears in several courses is listed under each of them. A
				// finished lesson is left off the downloading page.
				if (courseInfo.lessonIds.contains("##" + lesson.id + "##") && !(pageType == 0 && lesson.downProgress == 100)) {// lessonids保存的格式##1##.. 防止重复的id如1与10
					lessonsOfCourse.add(lesson);
				}
			}
			// Courses with no matching lesson are left out, so no empty group is shown.
			if (lessonsOfCourse.size() > 0) {
				courseInfos.add(courseInfo);
				lessonsByCourse.put(courseInfo.name, lessonsOfCourse);
			}
		}
		// The adapter is created once, on the first reload after the view is bound. Later reloads
		// only notify it.
		if (listAdapter == null) {
			listAdapter = new ExpandableAdapter(context, pageType, courseInfos, lessonsByCourse);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void initEvents() {
	}
	@Override
	public void onResume() {
		super.onResume();
		reloadData();
		// EventBus throws if the same subscriber registers twice. The check guards against a
		// resume that follows a pause without a stop.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Unregistering on stop means download events no longer trigger reloads while the fragment
		// is stopped.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Delivered on the main thread because reloadData touches the adapter and the list view. The
	 * event's contents are ignored and the whole list is rebuilt.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateDownloadStatus(DownloadStatus file){
		reloadData();
	}
	@Override
	public void showToast(String msg) {
		ToastUtil.show(this, msg);
	}
	// 第一级是course，第二级才是lesson
	class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private int mode;// 0 下载中，1 已下载
		private List<GetCourseInfoResp.DataBean.CourseInfoBean> courseInfos;
		private Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByCourse;

		private LiteOrm liteOrm = HtApplication.getInstance().getLiteOrm();
		public ExpandableAdapter(Context context, int type, List<GetCourseInfoResp.DataBean.CourseInfoBean> courseInfos, Map<String, List<GetCourseInfoResp.DataBean.LessonsBean>> lessonsByCourse) {
			this.context = context;
			this.mode = type;
			this.courseInfos = courseInfos;
			this.lessonsByCourse = lessonsByCourse;
		}

		@Override
		public int getGroupCount() {
			return courseInfos.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			return getLessons(groupPosition).size();
		}
		/**
		 * A course name missing from the map yields a new empty list, which gives a child count of
		 * 0 and makes any removal on it leave the map unchanged.
		 */
		private List<GetCourseInfoResp.DataBean.LessonsBean> getLessons(int groupPosition) {
			List<GetCourseInfoResp.DataBean.LessonsBean> lessons = lessonsByCourse.get(getGroupName(groupPosition));
			return lessons == null ? new ArrayList<GetCourseInfoResp.DataBean.LessonsBean>() : lessons;
		}
		private String getGroupName(int groupPosition) {
			GetCourseInfoResp.DataBean.CourseInfoBean courseinfo = courseInfos.get(groupPosition);
			return courseinfo.name;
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
			// A new group view is inflated on every call, ignoring convertView. isExpanded chooses
			// between the fold icon and the expand icon.
			View view = View.inflate(CourseDownloadManageFragment.this.context, R.layout.item_group_course, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			iv.setImageResource(isExpanded ? R.drawable.ic_fold_1 : R.drawable.ic_expond_1);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(getGroupName(groupPosition));
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Holder vh;
			// A recycled row is reused only when it carries a Holder tag. Otherwise a new row and
			// Holder are created and the Holder is attached as the tag.
			if (convertView==null || convertView.getTag()==null){
				convertView = View.inflate(HtApplication.getInstance(), R.layout.recyclerview_item_course_cache_download, null);
				vh = new Holder(convertView);
				convertView.setTag(vh);
			}else{
				vh = (Holder) convertView.getTag();
			}
			final GetCourseInfoResp.DataBean.LessonsBean bean = getLessons(groupPosition).get(childPosition);
			vh.bindData(bean, groupPosition); // 先默认状态，且进行监听绑定
			// reloadData already leaves finished lessons off the downloading page, so none is
			// removed here while the list is laid out.
			if (mode == 0 && bean.downProgress == 100) { // 去除掉已下载好的
				getLessons(groupPosition).remove(childPosition);
				// Removing the map entry leaves the course in courseInfos, so its group stays with
				// zero children until the next reload.
				if (getLessons(groupPosition).size() == 0) lessonsByCourse.remove(getGroupName(groupPosition));
				notifyDataSetChanged();
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;// 子项不可点击
		}
	}
}
