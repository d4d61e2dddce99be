/*
 * Runs a timed practice session on one screen. Questions come either from an id list in the
 * launching intent, which restores saved answers, favorites and position, or from a quick-practice
 * module list, and are shown one page each in a ViewPager. A stopwatch runs from the start of
 * loading and shows elapsed time in the title. Broadcasts from the question pages turn pages or
 * close the screen. Leaving sends a partial submission, while a final submission fetches the exam
 * report and opens the result screen. The shared state is questions, currentIndex, examId and
 * startTime, and all of it is filled in by loadExam during onCreate.
 */
package com.dalvebex.teacher.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lesscode.util.LogUtils;
import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.ShareContent;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.MenuView;
import com.dalvebex.teacher.ui.view.ShareView;
import com.dalvebex.teacher.upgrade.bean.request.FindQuestionFavoriteReq;
import com.dalvebex.teacher.upgrade.common.network.api.params.RequestEncoder;
import com.dalvebex.teacher.upgrade.common.network.api.callback.RetrofitClient;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.Stopwatch;
import com.dalvebex.teacher.utils.WeixinPayShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class TestExerciseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Retrofit endpoint for favorite lookup: the user id goes into the path and the encoded
	 * request fields go into the query string.
	 */
	public interface ApiService {
		@GET("/mv/Favoriten/{userId}/find_question_favorite")
		Call<ResponseBody> findQuestionFavorite(@Path("userId") long userId, @QueryMap Map<String, String> params);

	}

	/**
	 * Index into questions of the page on screen, set by onPageSelected and onNewIntent. Favorite,
	 * share and menu actions read the current question from it.
	 */
	private int currentIndex = 0;
	private ExercisePagerAdapter pagerAdapter;

	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.ib_left_btn)
	private View leftButton;

	@ViewInject(R.id.rl_title_bg)
	private View titleBackground;

	@ViewInject(R.id.ib_draft)
	private View draftButton;

	@ViewInject(R.id.ib_answers)
	private View answersButton;

	@ViewInject(R.id.tv_count_down)
	private TextView countDownView;

	@ViewInject(R.id.ib_menu)
	private View menuButton;

	private MenuView menuView;
	private Stopwatch timer;
	/**
	 * Milliseconds advanceAfterAnswer waits before turning the page; being static, it is shared by
	 * every instance.
	 */
	private static int pageTurnDelay = 30;

	private Animation inAnimation;// 进入动画
	private Animation outAnimation;// 退出动画

	@ViewInject(R.id.ll_root)
	private View rootLayout;

	/**
	 * May mix ExamModule entries with TestQuestion entries, so every reader type-checks each item.
	 * It stays null until a load succeeds.
	 */
	private List<?> questions;
	private long startTime = 0;
	private long examId = 0;
	private String examName = "快速智能练习";

	/**
	 * 处理消息队列中的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String s = (String) msg.obj;
				countDownView.setText(s);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left_btn:
			// 退出事件
			confirmExit();
			
			break;
		case R.id.ib_draft:
			// 草稿箱
			
			Intent intent = new Intent(this, DraftActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.botton_to_top_in, 0);
			break;
		case R.id.ib_answers:
			// 答题卡
			Intent answerIntent = new Intent(this, ExamAnswerActivity.class);
			// The answer card gets this exam's id, name and start time, plus kqid and count copied
			// from the launch intent (defaulting to 0 and 15). It is started with request code 1,
			// and its result is handled in onActivityResult.
			answerIntent.putExtra("examId", examId);
			answerIntent.putExtra("examName", examName);
			answerIntent.putExtra("startTime", startTime);
			answerIntent.putExtra("kqid", getIntent().getIntExtra("kqid", 0));
			answerIntent.putExtra("count", getIntent().getIntExtra("count", 15));

			startActivityForResult(answerIntent, 1);

			overridePendingTransition(R.anim.botton_to_top_in, 0);
			
			break;
		case R.id.tv_count_down:
			// 计数器
			timer.setPaused(!timer.isPaused());
			if(timer.isPaused()){
				CommonUtils.showAlertDialog(this, "稍事休息，点确定继续答题",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timer.setPaused(false);
					}
				});
			}
		break;
		case R.id.ib_menu:
			// Opening the menu syncs its favorite star with the current page, but only when that
			// page is a TestQuestion.
			menuView.setVisibility(menuView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			if(menuView.getVisibility() == View.VISIBLE && questions != null){
				Object curr = questions.get(currentIndex);
				if (curr instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) curr;
					menuView.setFavorited(question.isAddFav);
				}
			}
			
		break;

		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_view_pager);
		ViewUtils.inject(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.huatu.dalvebex.select_answer");
		intentFilter.addAction("com.huatu.dalvebex.submit_answer");
		intentFilter.addAction("com.huatu.dalvebex.jump_to_answer");
		registerReceiver(answerReceiver, intentFilter);
		draftButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		answersButton.setOnClickListener(this);
		countDownView.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.botton_to_top_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_botton_out);
		setThemeMode(UiConstants.defaultTextMode);
		// Starts the timer and the question request. The pager adapter is created later, in a
		// callback, which is why the listeners below null-check pagerAdapter.
		loadExam();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// Landing on the last page makes the adapter refresh its pages.
				if (position == pagerAdapter.getCount() - 1) {
					pagerAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

		menuView = (MenuView) findViewById(R.id.expanded_menu);
		menuView.setVisibility(View.GONE);
		menuView.setModeChangeListener(new MenuView.ModeListener() {
			
			@Override
			public void onModeChanged(int mode) {
				Logger.log("mode"+mode);
				// The root and title colours are applied directly, and the pages are refreshed so
				// the fragments redraw in the new mode.
				setThemeMode(mode);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		menuView.setTextSizeChangeListener(new MenuView.TextSizeListener() {
			
			@Override
			public void onTextSizeChanged(float size) {

				Logger.log("size"+size);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		menuView.setAddFavoriteClickListener(new MenuView.FavoriteListener() {
			@Override
			public void onFavoriteClick() {
				// Only TestQuestion entries can be favorited; a module header page is ignored.
				Object curr = questions.get(currentIndex);
				if(curr instanceof TestQuestion){
					TestQuestion question = (TestQuestion) curr;
					toggleFavorite(question);
				}
			}

			@Override
			public void onShareClick() {
				shareView.setVisibility(View.VISIBLE);
				shareView.show();
			}
		});
		shareHelper = new WeixinPayShareHelper(this);
		// Built on the application context and laid over the full root container. It stays hidden
		// until the menu's share action shows it.
		shareView  =  new ShareView(getApplicationContext());
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatformSelectedListener() {
			
			@Override
			public void onPlatformSelected(int whichPlat, final SHARE_MEDIA media) {
				Object curr = questions.get(currentIndex);
				if(curr instanceof TestQuestion){
					TestQuestion question = (TestQuestion) curr;
					// Fetches share content (type 1) for the current question. On success it
					// shares it to the platform picked in the share view; on failure it only shows
					// a toast.
					AppDataManager.getInstance().getRequestService().getShareContent(1, question.questionId, new BackgroundApi.Callback() {
						
						@Override
						public void onSuccess(Object o) {
							ShareContent obj2 = (ShareContent) o;
							shareHelper.share2(media, obj2);
							
							
						}
						
						@Override
						public void onFailure(int errorCode, String message) {
							CommonUtils.showToast(getApplicationContext(), "分享失败");
						}
					});
				}
			}
		});
		RelativeLayout container = (RelativeLayout) findViewById(R.id.rl_rootView);
		android.view.ViewGroup.LayoutParams lp  = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(shareView,lp);
		shareView.setVisibility(View.GONE);
		
	}
	private WeixinPayShareHelper shareHelper; 
	private ShareView shareView;
   /**
    * Mode 0 uses the theme colours; any other value gives the dark scheme.
    */
   private void setThemeMode(int mode){
		if(mode == 0){
			rootLayout.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			titleBackground.setBackgroundColor(getResources().getColor(R.color.main_theme));
			
		}else{
			titleBackground.setBackgroundColor(Color.DKGRAY);
			rootLayout.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent reads (kqid, count, currentIndex) see the new
		// extras.
		setIntent(intent);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		viewPager.setCurrentItem(currentIndex);
	}

	private BroadcastReceiver answerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.huatu.dalvebex.select_answer")) {

				// 回答之后跳转
				int position = intent.getIntExtra("position", 0);
				if (questions == null || questions.isEmpty()) {
					return;
				}
				// The broadcast position counts questions only. When the list starts with an
				// ExamModule header page it is shifted by one, so position 2 becomes index 3.
				// Positions still out of range after the shift are dropped.
				position = questions.get(0) instanceof ExamModule?position+1:position;
				if (position < 0 || position >= questions.size()) {
					return;
				}
			  Object curr = questions.get(position);
			  // Type 100 questions never auto-advance. All others move one page on from the
			  // pager's current page, not from the broadcast position, and without animation.
			  if(!(curr instanceof TestQuestion) || ((TestQuestion) curr).questionTypeId!=100){
				  viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
				  pagerAdapter.notifyDataSetChanged();
			  }
			} else if (intent.getAction().equals("com.huatu.dalvebex.jump_to_answer")) {

			} else if (intent.getAction().equals("com.huatu.dalvebex.submit_answer")) {

				// 提交答题卡之后退出

				finish();

			}
		}
	};
	/**
	 * Posts an animated page turn pageTurnDelay ms later for every type except 100. It reads the
	 * current item when it runs, not when it is posted.
	 */
	public void advanceAfterAnswer(TestQuestion question){	
		if(question.questionTypeId!=100)
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
		}, pageTurnDelay);
		
	}

	private void loadExam() {
		examName = getIntent().getStringExtra("examName");
		// The exam id defaults to 1 when the intent has none. The quick-practice branch below
		// overwrites both id and name from the first module.
		examId = getIntent().getLongExtra("examId", 1);

		ArrayList<String> qIds = getIntent().getStringArrayListExtra("qIds");

		Logger.log("qids" + qIds+",uid= "+userId);
		// The timer starts before the questions load, so loading time counts toward the elapsed
		// time and toward startTime.
		startTimer();
		if (qIds != null && qIds.size() > 0) {
			loadQuestionsByIds(qIds);
		} else {

			// 快速开始练习
			List<ExamModule> exam = HtApplication.initApiService().getExamModules();
			// Without modules there is nothing to practise, so the screen shows a toast and
			// closes.
			if (exam == null) {
				CommonUtils.showToast(getApplicationContext(), "出题失败");
				finish();
				return;
			}
			ExamModule exam1 = exam.get(0);
			examId = exam1.examId;
			examName = exam1.examName;
			// 出题

			AppDataManager.getInstance().getRequestService().saveExamModules(exam, new BackgroundApi.Callback() {

				@Override
				public void onSuccess(final Object o) {

					// The result is the generated question list. Posting to handler puts adapter
					// setup on the main thread. The offscreen limit keeps four pages alive on each
					// side of the current one.
					handler.post(new Runnable() {

						@Override
						public void run() {
							questions = (List<?>) o;
							

							HtApplication.initApiService().setCachedList(questions);
							pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), examName, questions, 1);

							viewPager.setAdapter(pagerAdapter);
							viewPager.setOffscreenPageLimit(4);

						}
					});

				}

				@Override
				public void onFailure(int errorCode, String message) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							
							hideProgress();
							CommonUtils.showToast(TestExerciseActivity.this, "出题失败");
							hideProgress();
						}
					});

				}
			});

		}

	}

	/**
	 * Looks up favorite flags for the loaded ids and stores them on the matching questions. It
	 * relies on a non-empty list, which loadExam guarantees before calling loadQuestionsByIds.
	 */
	private void loadFavorites(ArrayList<String> qIds) {
	FindQuestionFavoriteReq req = new FindQuestionFavoriteReq();
	req.userId = userId;
	// 以逗号拼接题目 id
	StringBuffer buffer = new StringBuffer();
	for (String qId : qIds) {
		buffer.append(",").append(qId);
	}
	// The loop adds a comma before each id and this drops the first one, e.g. ["12","34"] gives
	// ",12,34" and then "12,34".
	req.qIds = buffer.toString().substring(1);
	RetrofitClient.getRetrofit().create(ApiService.class)
		.findQuestionFavorite(userId, RequestEncoder.toQueryMap(req))
		.enqueue(new retrofit2.Callback<ResponseBody>() {

			@Override
			public void onResponse( Call<ResponseBody> call,  Response<ResponseBody> response) {
				try {
					// The "data" object is keyed by question id. Each value is an object whose
					// field with that same id holds the flag, and any non-zero value means
					// favorited.
					JSONObject jsn = new JSONObject(response.body().string()).getJSONObject("data");
					Iterator<String> keys = jsn.keys();
					while(keys.hasNext()){
						String questionId = keys.next();
						favoriteStatus.put(questionId,  jsn.getJSONObject(questionId).getInt(questionId) != 0);
						
					}
					for(Object q:questions){
						if(q instanceof TestQuestion){
							((TestQuestion) q).isAddFav = Boolean.TRUE.equals(favoriteStatus.get(((TestQuestion) q).questionId));
						}
					}
					pagerAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure( Call<ResponseBody> call,  Throwable t) {

			}
		});
		
	}

	
	/**
	 * Question id to favorite flag. It is filled by loadFavorites and entries accumulate across
	 * calls.
	 */
	Map<String,Boolean> favoriteStatus = new HashMap<String,Boolean>();

	private void startTimer() {
		startTime = System.currentTimeMillis();
		// startTime is also the reference for submitExam and the answer card.
		timer = new Stopwatch(startTime);
		timer.start(new Stopwatch.TickListener() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onTick(long i) {
				// i is in elapsed seconds, e.g. 125 gives 125/60=2 and 125%60=5, so "02:05".
				// Minutes are not capped, so 3600 shows "60:00".
				String format = String.format("%02d:%02d", i / 60, i % 60);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = format;
				// The text reaches the view through handler rather than being set directly.
				handler.sendMessage(msg);

			}
		});
	}

	private void loadQuestionsByIds(final ArrayList<String> qIds) {
		showProgress();
		AppDataManager.getInstance().getRequestService().getSolutions(qIds, new BackgroundApi.Callback() {

			@Override
			public void onSuccess(Object o) {

				Logger.log("result = " + o.toString());
				questions = (List<?>) o;
				// A resumed practice (from the history) gets its saved answers back.
				Map<?, ?> saved = (Map<?, ?>) getIntent().getSerializableExtra("answers");
				for (Object item : questions) {
					Object answer = saved == null || !(item instanceof TestQuestion) ? null : saved.get(((TestQuestion) item).questionId);
					if (answer != null && !"".equals(answer)) {
						((TestQuestion) item).setUserAnswer((String) answer);
						for (TestQuestion.AnswerItem choice : ((TestQuestion) item).questionChoices) {
							choice.setSelects((String) answer);
						}
					}
				}
				HtApplication.initApiService().setCachedList(questions);
				pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), examName, questions, 1);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(4);
				// The resumed practice opens at the question where it was left.
				viewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0), false);
				pagerAdapter.notifyDataSetChanged();
				loadFavorites(qIds);
				// 首次布局完成后再隐藏进度
				viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						
						// The listener removes itself on the first layout, so progress is hidden
						// exactly once.
						viewPager.removeOnLayoutChangeListener(this);
						hideProgress();
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String message) {
				// On failure only the progress is hidden and the pager stays without an adapter.
				hideProgress();

			}
		});
	}

	public void submitExam(final boolean finallySubmit) {
		showProgress();

		long endTime = System.currentTimeMillis();
		// Wall-clock time, so paused time is included, and integer division truncates: 125,500 ms
		// gives 125 s.
		long secondsUsed = (endTime - startTime) / 1000;

		// With no questions, a non-final call simply closes. A final call still submits, with an
		// empty answer object.
		if (questions != null || finallySubmit) {
			JSONObject answer = new JSONObject();
			try {
				for (int i = 0; questions != null && i < questions.size(); i++) {
					Object object = questions.get(i);
					if (object instanceof TestQuestion) {
						TestQuestion question = (TestQuestion) object;
						// org.json drops a key whose value is null, so unanswered questions are
						// left out. Non-question entries are skipped.
						answer.put(question.questionId, question.userAnswer);
					}
				}
			} catch (JSONException e) {
				Logger.log("answers" + e + answer);
				e.printStackTrace();
			}

			// 1 marks a final submission. 0 saves the attempt, which the exit dialog presents as
			// resumable from the history.
			int submitFlag = finallySubmit ? 1 : 0;
			AppDataManager.getInstance().getRequestService().submitAnswers(userId, examId, startTime / 1000, endTime / 1000, secondsUsed, submitFlag, answer, new BackgroundApi.Callback() {

				@Override
				public void onSuccess(Object o) {
					PreferenceUtils.putBoolean("alreadySubmitExicesize", true);
					// A partial submit closes the screen on both success and failure. A final
					// submit goes to the report in both cases.
					if (!finallySubmit) {
						CommonUtils.showToast(getApplicationContext(), "提交成功");
						hideProgress();
						finish();
					} else {
						showReport();
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					Logger.log("error =" + message+":"+errorCode);

					hideProgress();
					if (!finallySubmit) {
						CommonUtils.showToast(getApplicationContext(), "提交失败");
						finish();
					} else {
						showReport();
					}
				}
			});

		} else {
			finish();
		}
	}

	/**
	 * Stores the report in the shared service, then opens the result screen with the same extras
	 * the answer card got and closes this one. On failure the progress is hidden and the screen
	 * stays open.
	 */
	public void showReport() {
		AppDataManager.getInstance().getRequestService().queryExamReport(userId, examId, new BackgroundApi.Callback() {

			@Override
			public void onSuccess(Object o) {
				Logger.log("succeed userExamReport=" + o);
				CommonUtils.showToast(getApplicationContext(), "提交成功");
				ExamReport examReport = (ExamReport) o;
				HtApplication.initApiService().setExamReport(examReport);
				Intent intent = new Intent(TestExerciseActivity.this, FinishTestActivity.class);
				Logger.log("examId" + examId + ",examName=" + examName);
				intent.putExtra("examId", examId);
				intent.putExtra("kqid", getIntent().getIntExtra("kqid", 0));
				intent.putExtra("count", getIntent().getIntExtra("count", 15));
				intent.putExtra("examName", examName);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(int errorCode, String message) {
				Logger.log("error =" + message+":"+errorCode);
				hideProgress();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The stopwatch runs only while the activity is visible: onStart resumes it and onStop
		// pauses it.
		if (timer != null)
			timer.setPaused(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null)
			timer.setPaused(true);
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(answerReceiver);
		super.onDestroy();
		if (timer != null)
			timer.setFinished(true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up and routed to the exit confirmation instead of closing the
		// screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void toggleFavorite(final TestQuestion question) {
		showProgress();
		// Requests the opposite of the current flag. The local flag flips only on success, so both
		// toasts pick their wording from the state before the flip.
		AppDataManager.getInstance().getRequestService().setFavorite(userId, !question.isAddFav, question.questionId, question.userAnswer, new BackgroundApi.Callback() {

			@Override
			public void onSuccess(Object o) {

				CommonUtils.showToast(getApplicationContext(), question.isAddFav ? "取消收藏成功" : "收藏成功");
				question.setIsAddFav(!question.isAddFav);
				menuView.setFavorited(question.isAddFav);
				hideProgress();
			}

			@Override
			public void onFailure(int errorCode, String message) {
				CommonUtils.showToast(getApplicationContext(), question.isAddFav ? "取消收藏失败" : "收藏失败");
				hideProgress();
			}
		});
	}
	private void confirmExit(){
		CommonUtils.showConfirmDialog(this, "确定要退出练习，退出后未完成的练习会保存在练习历史中", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirming sends a partial submission, which closes the activity whether or not
				// the request succeeds.
				submitExam(false);
			}
		});
	}

	public void goToPage(int current) {
		// Jumps without animation and is ignored until views have been injected.
		if (viewPager != null) {
			viewPager.setCurrentItem(current, false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK closes this screen, whatever the request code.
		if(resultCode == Activity.RESULT_OK)finish();
	}
}
