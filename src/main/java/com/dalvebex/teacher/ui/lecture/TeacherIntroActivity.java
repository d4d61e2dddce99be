/*
 * Shows one teacher's profile with upcoming and past lessons, keyed by the teacherId extra
 * (default 1). onCreate starts two independent requests: getTeacherComingLessons fills the header
 * fields, avatar and upcoming list, and stores the teacher whose rating the lesson rows show;
 * getTeacherPastLessons fetches pages of past lessons appended to pastLessons behind one adapter.
 * The page counter moves ahead after each past-lessons request, a drag that ends at the bottom of
 * the scroll view asks for the next page, and a failed page rewinds the counter.
 */
package com.dalvebex.teacher.ui.lecture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.model.Teacher;
import com.dalvebex.teacher.model.TeacherLessons;
import com.dalvebex.teacher.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 讲师介绍
 * 
 * 
 */
public class TeacherIntroActivity extends BaseActivity {

	/**
	 * These fields are filled by ViewUtils.inject(this), which must run after setContentView and
	 * before any field is used.
	 */
	@ViewInject(R.id.iv_avatar)
	private ImageView avatar;

	@ViewInject(R.id.tv_teacher_name)
	private TextView nameText;

	@ViewInject(R.id.tv_teacher_position)
	private TextView positionText;

	@ViewInject(R.id.tv_teacher_intro)
	private TextView introText;

	@ViewInject(R.id.tv_teacher_rate)
	private TextView rateText;

	@ViewInject(R.id.tv_title_text)
	private TextView titleText;

	@ViewInject(R.id.ib_left_btn)
	private View backButton;

	@ViewInject(R.id.lv_comming_course)
	private ListView commingList;

	@ViewInject(R.id.lv_history_course)
	private ListView pastList;

	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;

	private Teacher teacher;

	private int avatarSize;

	private long teacherId;

	/**
	 * Only appended to, and shared with the past-lessons adapter.
	 */
	private ArrayList<CourseLesson> pastLessons;

	private CourseTableAdapter adapter;

	/**
	 * Counts ACTION_MOVE events since the last release, so a plain tap with no moves never
	 * triggers loading.
	 */
	private int moveCount = 0;

	/**
	 * Next past-lessons page to request; it is 2 once onCreate has fetched page 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_inrto);
		ViewUtils.inject(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Returning false leaves normal scrolling to the ScrollView; this listener only watches.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					moveCount++;
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						&& moveCount > 0) {
					// 手指离开
					moveCount = 0;
					ScrollView scrollViewer = (ScrollView) v;

					int height = scrollViewer.getChildAt(0).getMeasuredHeight();
					int scrollViewHeight = scrollViewer.getHeight();
					// At the bottom when content height fits within scroll offset plus visible
					// height: content 2000 px, view 800 px and scrollY 1200 give 2000 <= 2000.
					if (height <= scrollViewer.getScrollY() + scrollViewHeight) {
						// 找到底部
						TeacherIntroActivity.this.loadPastLessons(teacherId,
								page);
						// page advances before the request completes and is set back if it fails.
						// Repeated swipes at the bottom can request pages beyond the last one.
						page++;
					}
				}
				return false;
			}
		});
		avatarSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources()
						.getDisplayMetrics());

		teacherId = getIntent().getLongExtra("teacherId", 1);

		pastLessons = new ArrayList<CourseLesson>();

		adapter = new CourseTableAdapter(pastLessons);

		pastList.setAdapter(adapter);

		// Both requests are sent without waiting for each other, so either response may come
		// first.
		loadTeacherInfo(teacherId);

		loadPastLessons(teacherId, page);
		page++;
	}

	private void loadTeacherInfo(long teacherId) {

		AppDataManager
				.getInstance()
				.getRequestService()
				.getTeacherComingLessons(teacherId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						Logger.log("success = " + result);
						TeacherLessons teacherLessons = (TeacherLessons) result;

						// The upcoming list gets a new adapter for each response instead of
						// reusing one.
						if (teacherLessons.commingLessons != null) {
							CourseTableAdapter adapter = new CourseTableAdapter(
									teacherLessons.commingLessons);
							commingList.setAdapter(adapter);
						}

						// Kept for CourseTableAdapter, which reads it when drawing rows; rows
						// drawn before this point show no rating until redrawn.
						teacher = teacherLessons.teacher;

						if (teacher != null) {
							titleText.setText(teacher.name);
							nameText.setText(teacher.name);
							rateText.setText("好评率:" + String.valueOf(Math.round(teacher.score * 1000.0) / 10.0) + "%");
							positionText.setText(teacher.title);
							introText.setText(teacher.description);

							// When the image loads, the avatar shows the bitmap from
							// createAvatarBitmap at avatarSize (40 dp) and the loaded image is
							// recycled afterwards.
							ImageLoader.getInstance().displayImage(teacher.img_uri, avatar, new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(
										String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (loadedImage != null) {
										Bitmap bitmap = BitmapUtil.createAvatarBitmap(
												loadedImage, avatarSize);

										avatar.setImageBitmap(bitmap);
										loadedImage.recycle();
									}
								}
							});
						}

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {

					}
				});

	}

	/**
	 * page is final so the callbacks see the page this call asked for, not the counter's later
	 * value.
	 */
	private void loadPastLessons(long teacherId, final int page) {

		AppDataManager.getInstance().getRequestService()
				.getTeacherPastLessons(teacherId, page, 10, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						Logger.log("success = " + result);
						TeacherLessons teacherLessons = (TeacherLessons) result;

						// A response is appended only when non-empty and its first lesson is not
						// already held (compared by equals), so a page fetched twice is not added
						// again.
						if (teacherLessons.pastLessons != null
								&& !teacherLessons.pastLessons.isEmpty()
								&& !pastLessons.contains(teacherLessons.pastLessons.get(0))) {

							pastLessons.addAll(teacherLessons.pastLessons);
							adapter.notifyDataSetChanged();

						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// Only rewinds the counter: if page 3 fails while the counter is 4, it
						// becomes 3 and the next bottom swipe retries page 3.
						if (page < TeacherIntroActivity.this.page) {
							TeacherIntroActivity.this.page = page;
						}
					}
				});

	}

	public class CourseTableAdapter extends BaseAdapter {

		/**
		 * Both formats use the default locale and time zone; a start at 8:05 shows as 08.05.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH.mm");

		List<CourseLesson> lessons;

		public CourseTableAdapter(List<CourseLesson> objects) {

			this.lessons = objects;

		}

		@Override
		public int getCount() {
			// A null list counts as zero rows; the upcoming list's adapter is built only with a
			// non-null list.
			return lessons == null ? 0 : lessons.size();
		}

		@Override
		public Object getItem(int position) {
			return lessons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TeacherIntroActivity.this)
						.inflate(R.layout.item_teacher_lecture, null);
			}
			CourseLesson courseLesson = lessons.get(position);
			TextView titleText = (TextView) convertView
					.findViewById(R.id.tv_title_text);
			TextView contentText = (TextView) convertView
					.findViewById(R.id.tv_content_text);
			TextView timeText = (TextView) convertView
					.findViewById(R.id.tv_lecture_time);

			titleText.setText(courseLesson.title);

			// Every row shows the same teacher-wide rating, rounded to one decimal; without a
			// loaded teacher the text is left untouched, so a reused row keeps its previous text.
			if (teacher != null) {
				contentText.setText("好评率："
						+ String.valueOf(Math.round(teacher.score * 1000.0) / 10.0) + "%");
			}

			
			// Times are in seconds. Multiplying by 1000L gives long milliseconds, which avoids int
			// overflow; 1000 s becomes 1,000,000 ms. The text reads date, five spaces, then
			// start-end as HH.mm-HH.mm. The date is taken from start_time.
			timeText.setText(dateFormat.format(new Date(courseLesson.start_time*1000L)) + "     "
					+ timeFormat.format(new Date(courseLesson.start_time*1000L ))
					+ "-" + timeFormat.format(new Date(courseLesson.end_time*1000L )));

			return convertView;
		}
	}

}
