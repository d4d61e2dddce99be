/*
 * Shows the teachers of a course as a list inside a fragment whose root view is inflated once and
 * reused across onCreateView calls. Course data comes through onCourseInfoLoaded, which stores it
 * and, once attached and online, hands its teachers to TeacherInfoAdapter and makes each row open
 * TeacherIntroActivity with that teacher's id. onCreateView replays the stored value so data that
 * arrived early is still shown. Each row shows title, rating, name, description and an avatar
 * loaded by ImageLoader.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.model.CourseInfo;
import com.dalvebex.teacher.model.Teacher;
import com.dalvebex.teacher.utils.BitmapUtil;
import com.dalvebex.teacher.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * * 讲师信息 * *
 */
public class TeacherInfoFragment extends BaseFragment {

	private View rootView;

	private ListView listView;

	private CourseInfo courseInfo;

	private TeacherInfoAdapter adapter;

	/**
	 * The type argument is stored under the key "count".
	 */
	public static TeacherInfoFragment newInstance(String labelId, long id,
			int type) {
		TeacherInfoFragment fragment = new TeacherInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("labelId", labelId);
		bundle.putLong("id", id);
		bundle.putInt("count", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is detached from its previous parent and returned, since a view can have
		// only one parent; the list and adapter survive recreation.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			// Starts with a null list, which counts as zero rows, so the empty view shows until
			// teachers are set.
			adapter = new TeacherInfoAdapter(null);
			listView.setAdapter(adapter);

			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);
			// The course may have arrived before this page was attached.
			onCourseInfoLoaded(courseInfo);
		}
		return rootView;
	}

	@Override
	public void onCourseInfoLoaded(CourseInfo courseInfo) {
		// The value is stored before the checks, so a call made while detached, with null data, or
		// offline is kept for the replay in onCreateView.
		this.courseInfo = courseInfo;
		if (getActivity() == null
				|| courseInfo == null
				|| !NetworkUtils.isNetworkAvailable(getActivity()))
			return;

		final List<Teacher> teachers = courseInfo.getTeachers();
		adapter.setTeachers(teachers);

		// The click position indexes teachers directly, matching the adapter's getItem.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						TeacherIntroActivity.class);
				Teacher teacher = teachers.get(arg2);
				intent.putExtra("teacherId", teacher.id);
				startActivity(intent);
			}
		});

	}

	public class TeacherInfoAdapter extends BaseAdapter {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		List<Teacher> teachers;

		/**
		 * Avatar edge in pixels: 50 dp times display density, so 100 px at density 2.0; building
		 * the adapter needs an attached activity.
		 */
		int avatarSize;

		public TeacherInfoAdapter(List<Teacher> objects) {

			this.teachers = objects;

			avatarSize = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					50,
					getActivity().getResources().getDisplayMetrics());
		}

		public void setTeachers(List<Teacher> teachers) {
			this.teachers = teachers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows; getItem and getView index the list without a null
			// check.
			return teachers == null ? 0 : teachers.size();
		}

		@Override
		public Object getItem(int position) {
			return teachers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_teacher_info, null);
			}
			Teacher teacher = teachers.get(position);
			TextView titleText = (TextView) convertView
					.findViewById(R.id.tv_title_text);
			TextView contentText = (TextView) convertView
					.findViewById(R.id.tv_content_text);
			TextView rateText = (TextView) convertView
					.findViewById(R.id.tv_teacher_rate);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			final ImageView avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);

			// Only completion is handled: the avatar gets the bitmap from createAvatarBitmap at
			// avatarSize before the loaded image is recycled, and on failure or cancel the view
			// keeps whatever it showed.
			ImageLoader.getInstance().displayImage(teacher.img_uri,
					avatar, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap bitmap = BitmapUtil.createAvatarBitmap(
										loadedImage, avatarSize);

								avatar.setImageBitmap(bitmap);
								loadedImage.recycle();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			// The rate rounds score times 1000 to a whole number and divides by 10, keeping one
			// decimal: 0.8567 gives 857 and then 85.7%.
			titleText.setText(teacher.title);
			// Score is multiplied by 100 with no rounding or formatting, so 0.5 shows as 50.0.
			rateText.setText("好评率：" + String.valueOf(Math.round(teacher.score * 1000.0) / 10.0)
					+ "%");
			nameText.setText(teacher.name);
			contentText.setText(teacher.description);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
