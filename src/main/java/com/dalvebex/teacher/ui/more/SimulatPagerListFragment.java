/*
 * Lists simulation papers and starts one when it is tapped. onCreate takes the current user's id,
 * and onCreateView builds a single ListView with an initially empty adapter. onActivityCreated
 * requests the papers, fills the adapter and only then installs the click handler. A tap calls
 * startPaper, which fetches that paper's exercises, stores the returned modules application-wide
 * and opens TestExerciseActivity with the paper id. The root view is kept in a field and reused
 * when the fragment's view is recreated.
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
import com.dalvebex.teacher.model.SimuPaper;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimulatPagerListFragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentUserId keeps its initial value 1 when there is no current user.
		User user = AppDataManager.getInstance()
				.getCurrentUser();
		if (user != null)
			currentUserId = user.getUid();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the assignment there overrides
	 * this value.
	 */
	private long currentUserId = 1;

	private View rootView;
	private PaperAdapter adapter;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused root view still attached to its old container is detached first, because a view
		// that already has a parent cannot be added to another one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			// The adapter starts with a null list, so getCount returns 0 and the empty view shows
			// until papers arrive.
			adapter = new PaperAdapter(null);
			listView.setAdapter(adapter);
			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs on every onActivityCreated, so the papers are requested again each time and
		// passed to setPapers, which replaces the list and refreshes the rows.
		AppDataManager.getInstance().getRequestService()
				.getSimulationPapers(currentUserId, 1, 30, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object data) {
						@SuppressWarnings("unchecked")
						final List<SimuPaper> chapterTree = (List<SimuPaper>) data;
						adapter.setPapers(chapterTree);
						// The listener is installed only after data arrives, so taps before then
						// do nothing. It reads from the same list given to the adapter, and the
						// position maps directly to a paper because this ListView has no header
						// row.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								SimuPaper item = chapterTree.get(position);
								if (item != null) {
									startPaper(item.tid);
								}
							}
						});
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						if (getActivity() != null) {
							CommonUtils.showToast(getActivity(), "获取模拟题失败");
						}
					}
				});
	}

	private void startPaper(final int paperId) {
		// Progress is hidden in both callbacks, including when the fragment has already detached.
		showProgress();
		AppDataManager.getInstance().getRequestService()
				.getPaperExercises(4, currentUserId, paperId, new BackgroundApi.Callback() {
					@Override
					public void onSuccess(Object data) {
						hideProgress();
						// Once the fragment is detached there is no activity for toasts or
						// intents, so the result is dropped.
						if (getActivity() == null) {
							return;
						}
						// Only a non-empty list result opens the exercise. Null is only logged,
						// and a TestTopicList result is ignored.
						if (data == null) {
							Logger.log("返回为空");
						} else if (!(data instanceof TestTopicList)) {
							List<?> cachedList = (List<?>) data;
							if (cachedList == null || cachedList.size() == 0) {
								CommonUtils.showToast(getActivity(), "获取模拟题失败");
							} else {
								// The modules are stored application-wide, and the intent carries
								// only paperId.
								HtApplication.initApiService().setExamModules(cachedList);
								Intent intent = new Intent(getActivity(), TestExerciseActivity.class);
								intent.putExtra("paperId", paperId);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						if (getActivity() != null) {
							CommonUtils.showToast(getActivity(), "获取模拟题失败");
						}
					}
				});
	}

	private class PaperAdapter extends BaseAdapter {
		private List<SimuPaper> papers;

		public PaperAdapter(List<SimuPaper> list) {
			this.papers = list;
		}

		public void setPapers(List<SimuPaper> list) {
			this.papers = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return papers == null ? 0 : papers.size();
		}

		@Override
		public Object getItem(int position) {
			return papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private String datePrefix = "2016年2月14日";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater injector = LayoutInflater.from(getActivity());
				convertView = injector.inflate(R.layout.single_past_pager_item, null);
			}

			SimuPaper simuPaper = papers.get(position);

			TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_title_text);
			// Text color is set on every bind, so recycled rows always show the blue title.
			titleTextView.setTextColor(getResources().getColor(R.color.blue_text));
			titleTextView.setText(simuPaper.name);

			TextView contentTextView = (TextView) convertView.findViewById(R.id.tv_content_text);
			// Row text: the paper's end date (in datePrefix's form) and its time limit.
			contentTextView.setText(new SimpleDateFormat("yyyy年M月d日").format(new Date(simuPaper.endTime)) + "截止  限时" + simuPaper.limitTime + "分钟");
			return convertView;
		}
	}
}
