/*
 * Shows the past papers for one area as a list and opens a chosen paper for practice. newInstance
 * stores the area id in the arguments, onCreate reads the current user's uid, and onCreateView
 * builds the list once with an empty adapter. onActivityCreated then fetches the papers for that
 * user and area and fills the adapter. Tapping a row calls openPaper, which fetches the paper's
 * exercise modules, hands them to the application object and starts TestExerciseActivity with the
 * paper id.
 */
package com.dalvebex.teacher.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.PastRealPager;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.utils.CommonUtils;

import java.util.List;

public class ExamByAreaPagerListFragment extends BaseFragment {

	private View rootView;
	private ListView listView;
	/**
	 * Stays 0 when there is no current user, and that 0 is then sent with both requests.
	 */
	private long currentUserId = 0;
	private int areaId;
	private PastRealPagerAdapter adapter;

	/**
	 * onCreateView reads "areaId" from the arguments, so the fragment must be built through this
	 * factory; a fragment created without arguments gets null from getArguments there.
	 */
	public static ExamByAreaPagerListFragment newInstance(int areaId) {

		ExamByAreaPagerListFragment instance = new ExamByAreaPagerListFragment();
		Bundle b = new Bundle();
		b.putInt("areaId", areaId);
		instance.setArguments(b);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = AppDataManager.getInstance().getCurrentUser();
		if (user != null) {
			currentUserId = user.getUid();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is cached across view recreations. It is detached from its old parent
		// first because a view can have only one parent, and adding it to a second one throws.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// The area id, views and adapter are set up only on the first call, when nothing is
			// cached yet.
			areaId = getArguments().getInt("areaId");
			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			// Starts with a null list, which getCount reports as zero rows, so the empty view
			// shows until data arrives.
			adapter = new PastRealPagerAdapter(null);
			listView.setAdapter(adapter);
			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);
			return rootView;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AppDataManager.getInstance().getRequestService()
				.getPastPapersByArea(currentUserId, areaId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						// The callback result is an untyped Object, and this cast expects the
						// service to return a list of PastRealPager. A null result leaves both the
						// adapter data and the click listener unset.
						final List<PastRealPager> pagers = (List<PastRealPager>) result;
						if (pagers != null) {
							adapter.setPagers(pagers);
							// The listener is attached only after data arrives and captures this
							// same list, so a row position indexes pagers directly.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									Logger.log("clikced item " + position);
									PastRealPager pager = pagers.get(position);
									if (pager != null) {
										openPaper(pager.pastPaperId);
									}
								}
							});
						}
					}

					@Override
					public void onFailure(int returnCode, String msg) {
						hideProgress();
					}
				});
	}

	/**
	 * Shows progress, then requests the exercises for the paper, passing the constant 3 unchanged
	 * as the first argument.
	 */
	private void openPaper(final int paperId) {
		showProgress();
		AppDataManager
				.getInstance()
				.getRequestService()
				.getPaperExercises(3, currentUserId, paperId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						hideProgress();
						// In both early returns progress is already hidden and the user stays on
						// the list: a null result and a TestTopicList result open nothing.
						if (result == null) {
							Logger.log("返回为空");
							return;
						}
						if (result instanceof TestTopicList) {
							return;
						}
						// Any other result is read as a raw list of modules. A non-empty list is
						// stored through setExamModules before TestExerciseActivity starts, so
						// that activity gets the modules from the application object and only the
						// paper id from the intent. An empty list shows a toast instead.
						List modules = (List) result;
						if (modules != null && modules.size() != 0) {
							HtApplication.getApp().setExamModules(modules);

							Intent intent = new Intent(getActivity(), TestExerciseActivity.class);
							intent.putExtra("paperId", paperId);
							startActivity(intent);
						} else {
							CommonUtils.showToast(getActivity(), "获取真题失败");
						}
					}

					@Override
					public void onFailure(int returnCode, String msg) {
						hideProgress();
					}
				});
	}

	/**
	 * setPagers swaps the whole list reference and calls notifyDataSetChanged so the ListView
	 * redraws.
	 */
	private class PastRealPagerAdapter extends BaseAdapter {
		private List<PastRealPager> pagers;
		private String difficultyLabel = "难度";

		public PastRealPagerAdapter(List<PastRealPager> pagers) {
			this.pagers = pagers;
		}

		public void setPagers(List<PastRealPager> pagers) {
			this.pagers = pagers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pagers == null ? 0 : pagers.size();
		}

		@Override
		public Object getItem(int position) {
			return pagers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows skip only inflation. Every field below is set again, so content from
			// an earlier row never carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.single_past_pager_item, null);
			}
			PastRealPager pager = pagers.get(position);
			TextView title = (TextView) convertView
					.findViewById(R.id.tv_title_text);
			View newText = convertView.findViewById(R.id.tv_exam_type);
			// The tv_exam_type view shows only when isNew is exactly 1. It is set in both branches
			// because a recycled row may still hold the previous row's visibility.
			if (pager.isNew == 1) {
				newText.setVisibility(View.VISIBLE);
			} else {
				newText.setVisibility(View.GONE);
			}
			title.setText(pager.pastPaperName);
			TextView content = (TextView) convertView
					.findViewById(R.id.tv_content_text);
			content.setText(pager.difficultyDescription);
			return convertView;
		}
	}
}
