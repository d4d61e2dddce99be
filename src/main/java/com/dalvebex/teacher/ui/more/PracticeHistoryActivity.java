/*
 * Shows the user's practice records in a pull-to-refresh list and opens a tapped record either to
 * resume it or to view its report. Pages of up to ten records come from loadHistory, keyed by the
 * examId of the last loaded row, and a refresh clears the list and starts again from 0. A tap
 * fetches the record's question data with getUnfinishedExam: types 3 and 4 return a list of exam
 * modules, and other types return a TestTopicList. Unfinished records open TestExerciseActivity.
 * Finished ones cache their questions on the application-wide service and go through openReport,
 * which fills in the user's answers from the exam report and opens FinishTestActivity.
 */
package com.dalvebex.teacher.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.PracticeHistory;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.ui.FinishTestActivity;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.ui.gensee.view.xlistview.CustomXListView;
import com.dalvebex.teacher.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PracticeHistoryActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * The same list instance is handed to HistoryAdapter. It must be changed in place with addAll
	 * or clear, not reassigned, or the adapter would keep drawing the old list.
	 */
	private List<PracticeHistory> histories;

	@ViewInject(R.id.tv_title_text)
	private TextView titleText;
	@ViewInject(R.id.ib_left_btn)
	private View backButton;
	@ViewInject(R.id.lv_common_list)
	private CustomXListView listView;

	private HistoryAdapter adapter;

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity. It
	 * is used to run toasts and the cache-then-report step from the saveExamModules and
	 * getSolutions callbacks on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view);
		ViewUtils.inject(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText.setText(getIntent()
				.getStringExtra("setting_item"));

		// Both pull-to-refresh and load-more are enabled, and one callback pair serves both. The
		// refresh time is seeded now so the header has a value before the first refresh.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setPullLoadEnable(true);

		histories = new ArrayList<PracticeHistory>();

		adapter = new HistoryAdapter(this, histories);
		listView.setAdapter(adapter);

		View emptyView = findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);

		// The first page is requested with lastId 0. Both callbacks of loadHistory hide this
		// progress indicator.
		showProgress();
		loadHistory(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, tapping list position 3 reads histories.get(2). Position 0 is
				// skipped entirely, so no request is made for it.
				final int thisPosition = position - 1; // header占了一个位置
				if (position != 0) {
					showProgress();
					Logger.log("click pos = " + thisPosition);

					// Captured as final so every nested callback works on the record that was
					// tapped, even if the list is refreshed meanwhile.
					final PracticeHistory history = histories
							.get(thisPosition);
					// 请求该练习记录的题目数据
					AppDataManager.getInstance().getRequestService().getUnfinishedExam(userId,
							history.examId, history.examType,
							new BackgroundApi.Callback() {
								@Override
								public void onSuccess(Object data) {
									hideProgress();
									// The result type depends on examType. Types 3 and 4 are cast
									// to a raw List of modules, and every other type is cast to
									// TestTopicList, so this branch must match what
									// getUnfinishedExam delivers.
									if (history.examType == 3
											|| history.examType == 4) {
										final List<?> cachedList = (List<?>) data;
										if (cachedList == null
												|| cachedList.size() == 0) {
											CommonUtils.showToast(getApplicationContext(), "获取真题失败");
										} else {
											// The modules are stored application-wide. The intent
											// below carries only the id, name and type, not the
											// modules themselves.
											HtApplication.initApiService()
													.setExamModules(cachedList);
											// Only 0 counts as unfinished and resumes the
											// exercise; any other value is treated as finished and
											// leads to the report.
											if (history.finished == 0) {
												Intent intent = new Intent(
														PracticeHistoryActivity.this,
														TestExerciseActivity.class);
												intent.putExtra("examId",
														history.examId);
												intent.putExtra("examName",
														history.examName);
												intent.putExtra("examType",
														history.examType);
												startActivity(intent);
											} else {
												// Its success result is cast to List<TestQuestion>
												// and cached before the report is opened.
												AppDataManager.getInstance().getRequestService()
														.saveExamModules(
																cachedList,
																new BackgroundApi.Callback() {
																	@Override
																	public void onSuccess(
																			final Object o) {
																		handler.post(new Runnable() {
																			@Override
																			public void run() {
																				List<TestQuestion> list = (List<TestQuestion>) o;
																				HtApplication
																						.initApiService()
																						.setCachedList(list);
																				openReport(
																						history,
																						list);
																			}
																		});
																	}

																	@Override
																	public void onFailure(
																			int failure,
																			String errorInfo) {
																		// Logged and shown as a toast. The progress indicator
																		// was already hidden on success.
																		Logger.log("error info"
																				+ errorInfo);
																		handler.post(new Runnable() {
																			@Override
																			public void run() {
																				CommonUtils.showToast(getApplicationContext(), "获取真题失败");
																			}
																		});
																	}
																});
											}
										}
									} else {
										// collectQuestionIds turns the topic list into an ordered
										// list of question ids, which is passed on as "qIds".
										final TestTopicList topicList = (TestTopicList) data;
										final ArrayList<String> arrayList = CommonUtils
												.collectQuestionIds(topicList);
										if (history.finished == 0) {
											Intent intent = new Intent(
													PracticeHistoryActivity.this,
													TestExerciseActivity.class);
											intent.putStringArrayListExtra(
													"qIds", arrayList);
											// Resume position is the index of startqId among the
											// ids. For example, ids [a, b, c] with startqId "b"
											// give currentIndex 1; a null startqId or no match
											// leaves it at 0.
											int currentIndex = 0;
											if (topicList.startqId != null) {
												int size = arrayList.size();
												for (int i = 0; i < size; i++) {
													String qId = arrayList
															.get(i);
													if (qId
															.equals(topicList.startqId)) {
														currentIndex = i;
														break;
													}
												}
											}
											intent.putExtra("currentIndex",
													currentIndex);
											// The answers are copied into a new HashMap, which
											// goes into the intent as a Serializable extra.
											intent.putExtra("answers", new HashMap<String, String>(topicList.answers));
											intent.putExtra("examId",
													history.examId);
											intent.putExtra("examName",
													history.examName);
											intent.putExtra("examType",
													history.examType);
											startActivity(intent);
										} else {//已经完成
											// A finished non-module exam needs the solutions for
											// every collected id before its report can be shown.
											AppDataManager
													.getInstance()
													.getRequestService()
													.getSolutions(
															arrayList,
															new BackgroundApi.Callback() {
																@Override
																public void onSuccess(
																		Object data) {
																	List<TestQuestion> list = (List<TestQuestion>) data;
																	HtApplication
																			.initApiService()
																			.setCachedList(
																					list);
																	openReport(
																			history,
																			list);
																}

																@Override
																public void onFailure(
																		int errorCode,
																		String errorMsg) {
																	handler.post(new Runnable() {
																		@Override
																		public void run() {
																			CommonUtils.showToast(getApplicationContext(), "获取题目失败");
																		}
																	});
																}
															});
										}
									}
								}

								@Override
								public void onFailure(int failure,
										String errorInfo) {
									// A failed fetch only hides the progress indicator; the user
									// gets no message.
									hideProgress();
								}
							});
				}
			}
		});
	}

	/**
	 * Fetches the exam report for the record and stores it application-wide. It then writes each
	 * question's user answer from report.answers, looked up by questionId, re-caches the list, and
	 * opens FinishTestActivity with id, name and type. Progress is hidden in both outcomes.
	 */
	private void openReport(final PracticeHistory history, final List<?> list) {
		AppDataManager.getInstance().getRequestService()
				.queryExamReport(userId, history.examId, new BackgroundApi.Callback() {
					@Override
					public void onSuccess(Object o) {
						hideProgress();
						ExamReport report = (ExamReport) o;
						HtApplication.initApiService().setExamReport(report);
						if (history.examType == 3 || history.examType == 4) {
							// 需要根据缓存对象的类型进行过滤
							int count = list.size();
							for (int i = 0; i < count; i++) {
								Object temp = list.get(i);
								if (temp instanceof TestQuestion) {
									TestQuestion question = (TestQuestion) temp;
									question
											.setUserAnswer(report.answers
													.optString(question.questionId));
								}
							}
						} else {
							for (int i = 0; i < list.size(); i++) {
								TestQuestion question = (TestQuestion) list
										.get(i);
								question.setUserAnswer(report.answers
										.optString(question.questionId));
							}
						}
						HtApplication.initApiService().setCachedList(list); // 设置报告的缓存
						Intent intent = new Intent(
								PracticeHistoryActivity.this,
								FinishTestActivity.class);
						intent.putExtra("examId", history.examId);
						intent.putExtra("examName", history.examName);
						intent.putExtra("examType", history.examType);
						startActivity(intent);
					}

					@Override
					public void onFailure(int failure, String errorInfo) {
						hideProgress();
					}
				});

	}

	/**
	 * Requests up to 10 records after lastId, using the user id read from preferences (0 if
	 * unset). Results are appended to histories, and finishRefresh resets the header and footer
	 * whether the call succeeds or fails.
	 */
	private void loadHistory(long lastId) {
		long userId = PreferenceUtils.getLong(
				"KEY_USER_ID", 0L);
		AppDataManager.getInstance().getRequestService().getPracticeHistory(userId, lastId, 10,
				new BackgroundApi.Callback() {
					@SuppressWarnings({ "unchecked" })
					@Override
					public void onSuccess(Object data) {
						hideProgress();
						List<PracticeHistory> list = (List<PracticeHistory>) data;
						// Rows are appended, not replaced, which is what lets load-more extend the
						// list. Only onRefresh clears it first.
						histories.addAll(list);
						adapter.notifyDataSetChanged();

						finishRefresh();
					}

					@Override
					public void onFailure(int failure, String errorInfo) {
						hideProgress();
						finishRefresh();
					}
				});

	}

	@Override
	public void onRefresh() {
		// Clearing before reloading from 0 keeps the first page from being shown twice.
		histories.clear();
		adapter.notifyDataSetChanged();
		loadHistory(0);
	}

	@Override
	public void onLoadMore() {
		// The next page is keyed on the last row's examId. With an empty list no request is made.
		if(histories != null && histories.size()>0){
			loadHistory(histories.get(histories.size()-1).examId);
		}
		
	}

	/**
	 * 下拉刷新之后的动作，还原UI并设定刷新时间
	 */
	private void finishRefresh() {
		// Both states are stopped because the same completion path follows a pull-to-refresh and a
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getCurrentTime());
	}

	/**
	 * @return 当前时间字符串：MM-dd HH:mm
	 */
	private String getCurrentTime() {
		// Produces month-day and 24-hour time, for example "03-05 14:07", using a new formatter on
		// each call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Draws one row per practice record from the list shared with the activity. Each item id is
	 * simply its position.
	 */
	public class HistoryAdapter extends BaseAdapter {
		private List<PracticeHistory> histories;
		private LayoutInflater inflater;

		public HistoryAdapter(Context context,
				List<PracticeHistory> histories2) {
			this.histories = histories2;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return histories == null ? 0 : histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new one is inflated without a parent.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.practice_history_item,
						null);

			PracticeHistory testList = histories.get(position);
			String title = testList.examName;

			// createTime is in seconds and is multiplied by 1000 to get milliseconds, so 1000
			// becomes 1000000 ms. Unfinished rows show the date and difficulty; finished rows also
			// show rightCnt as the number answered correctly.
			String content = new SimpleDateFormat("yyyy年MM月dd日")
					.format(testList.createTime * 1000L);
			((TextView) convertView.findViewById(R.id.tv_title_text))
					.setText(testList.examName);
			((TextView) convertView.findViewById(R.id.tv_content_text))
					.setText(testList.finished == 0 ? (String.format(
									Locale.ENGLISH,
									"%s, 难度%s, 没做完", content,
									testList.difficulty))
							: (String
									.format(Locale.ENGLISH,
											"%s, 难度%s, 做对%d道",
											content, testList.difficulty,
											testList.rightCnt)));

			return convertView;

		}
	}

}
