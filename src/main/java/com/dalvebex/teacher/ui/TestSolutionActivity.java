/*
 * Shows a pager of solution pages for the questions cached by the API service, optionally filtered
 * to wrongly answered ones, and lets the user favorite, annotate, share or open the answer card.
 * onCreate wires the title-bar buttons, the note editor, the menu and the share panel, then calls
 * loadQuestions. loadQuestions builds the question list, writes it back to the cache and requests
 * extra data for each question. Only when that request succeeds is the ExercisePagerAdapter
 * created and attached. After that, page changes keep currentIndex, the favorite icon and the
 * continue button in step. currentIndex is the shared cursor that the favorite, note and share
 * handlers all read to find the question on screen.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi.Callback;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.view.AddNoteView;
import com.dalvebex.teacher.ui.view.MenuView;
import com.dalvebex.teacher.ui.view.MenuView.FavoriteListener;
import com.dalvebex.teacher.ui.view.MenuView.ModeListener;
import com.dalvebex.teacher.ui.view.MenuView.TextSizeListener;
import com.dalvebex.teacher.ui.view.ShareView;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.WeixinPayShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestSolutionActivity extends BaseActivity implements OnClickListener {

	private com.dalvebex.teacher.ui.view.ShareView shareView; // 分享弹窗

	private WeixinPayShareHelper shareHelper;

	@ViewInject(R.id.test_viewpager)
	private ViewPager viewPager; // 题目容器

	@ViewInject(R.id.ib_left_btn)
	private View backButton; // 返回按钮

	@ViewInject(R.id.rl_title_bg)
	private View titleBar;  // 标题栏

	@ViewInject(R.id.ib_draft)
	private View draftButton; // 草纸按钮

	@ViewInject(R.id.ib_third_icon)
	private ImageView thirdIconButton;// 答题卡按钮

	@ViewInject(R.id.ib_answers)
	private ImageView favButton;  // 收藏按钮

	@ViewInject(R.id.ib_menu)
	private View menuButton;  // 菜单按钮

	@ViewInject(R.id.ll_root)
	private View rootLayout;  // 根布局

	@ViewInject(R.id.tv_contine_practise_btn)
	private View continueButton;

	@ViewInject(R.id.addNoteView)
	private AddNoteView noteView;

	/**
	 * Null until loadSolutions succeeds, which is why the menu listeners check it before
	 * redrawing.
	 */
	private ExercisePagerAdapter pagerAdapter;

	private MenuView menuView;
	/**
	 * Holds TestQuestion items and, when the cache starts with an ExamModule, module header
	 * objects as well. Every handler uses instanceof, so headers are skipped.
	 */
	private List<Object> questions; // 问题
	private Animation enterAnimation;
	private Animation exitAnimation;

	/**
	 * Index of the page on screen. It is set by onPageSelected, onNewIntent and the solutions
	 * callback.
	 */
	private int currentIndex = 0;

	/**
	 * Read from preferences in onCreate, and 0 when absent. It is sent with the note, favorite and
	 * extra-data requests.
	 */
	private long currentUserId = 0;

	private long startTime = 0; // 开始时间
	private long examId = 0;
	private String examName = "快速智能练习";
	/**
	 * Taken from the isWrong extra. When true, loadQuestions keeps only questions whose
	 * questionAnswer differs from userAnswer.
	 */
	private boolean wrongOnly = false; // 错题模式

	/**
	 * Main-thread handler that delays hiding the keyboard after a note is saved.
	 */
	private Handler handler = new Handler();


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_contine_practise_btn: // 继续做题
				loadTestTopics();
				break;
			case R.id.ib_left_btn: // 返回
				finish();
				break;
			case R.id.ib_draft: // 草纸
				Intent intent = new Intent(TestSolutionActivity.this, com.dalvebex.teacher.ui.DraftActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.botton_to_top_in, 0);
				break;
			case R.id.ib_answers: // 收藏
				// Ignores clicks before questions are loaded, or when the index is past the end of
				// the list.
				if (questions == null || currentIndex >= questions.size()) {
					break;
				}
				Object current = questions.get(currentIndex);
				if (current instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) current;
					toggleFavorite(question);
				}
				break;
			case R.id.ib_third_icon: // 答题卡
				intent = new Intent(TestSolutionActivity.this, com.dalvebex.teacher.ui.ExamAnswerActivity.class);
				intent.putExtra("from", 1); // 1 代表从解析页面进入答题卡
				intent.putExtra("examName", examName);
				// Forwards the bundle this activity was started with, so the answer card receives
				// the same extras.
				intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
				startActivity(intent);
				overridePendingTransition(R.anim.botton_to_top_in, 0);
				break;
			case R.id.ib_menu: // 更多选项
				if(menuView.getVisibility() == View.VISIBLE) {
					menuView.setVisibility(View.GONE);
				} else {
					menuView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution_view_pager);
		ViewUtils.inject(this);

		// getStringExtra returns null when the extra is missing, which replaces the default name.
		// examId falls back to 1.
		examName = getIntent().getStringExtra("examName");
		wrongOnly = getIntent().getBooleanExtra("isWrong", false);
		examId = getIntent().getLongExtra("examId", 1L);

		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.botton_to_top_in);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_botton_out);

		currentUserId = PreferenceUtils.getLong("KEY_USER_ID", 0);

		findViewById(R.id.ll_first_icon).setVisibility(View.GONE);
		draftButton.setOnClickListener(this);
		draftButton.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		thirdIconButton.setOnClickListener(this);
		thirdIconButton.setVisibility(View.VISIBLE);
		thirdIconButton.setImageResource(R.drawable.ic_test_answer_selector);

		menuButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		favButton.setOnClickListener(this);
		favButton.setImageResource(R.drawable.ic_solution_fav);

		// The note is attached to whichever question is showing when the editor finishes. The
		// question's notes field and the pager change only after the server accepts the note.
		noteView.setOnFinishListener(new AddNoteView.OnFinishListener() {
			@Override
			public void onFinish(final String note) {
				final Object o = questions.get(currentIndex);
				if (o instanceof TestQuestion) {
					final TestQuestion question = (TestQuestion) o;
					// 提交笔记
					AppDataManager.getInstance().getRequestService().saveNote(currentUserId, question.questionId, note, new Callback() {
						@Override
						public void onSuccess(Object result) {
							CommonUtils.showToast(getApplicationContext(), "提交成功");
							question.notes = note;
							pagerAdapter.notifyDataSetChanged();
							noteView.setVisibility(View.GONE);
							noteView.setAnimation(exitAnimation);
							noteView.startAnimation(exitAnimation);

							// 隐藏输入法
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(noteView.getEditText().getWindowToken(),
											InputMethodManager.HIDE_IMPLICIT_ONLY);
								}
							}, 500);
						}

						@Override
						public void onFailure(int errorNo, String msg) {
							Logger.log("errorNo = " + errorNo + ",msg" + msg);
							CommonUtils.showToast(getApplicationContext(), "提交失败");
						}

					});

				}
			}
		});

		applyTheme(UiConstants.defaultTextMode);

		// May return early with a toast, for an empty cache or no wrong answers. In that case no
		// request is made and the pager has no adapter.
		loadQuestions();

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// The continue button shows only on the last page. For example, with 10 pages it
				// appears at position 9.
				if (position == pagerAdapter.getCount() - 1) {
					continueButton.setVisibility(View.VISIBLE);
				} else {
					continueButton.setVisibility(View.GONE);
				}

				// Syncs the title-bar favorite icon and the menu's favorite state with the newly
				// shown question's isAddFav.
				if (currentIndex <= questions.size() - 1) {
					Object current = questions.get(currentIndex);
					if (current instanceof TestQuestion) {
						TestQuestion question = (TestQuestion) current;
						favButton.setImageResource(question.isAddFav ? R.drawable.ic_solution_fav_s : R.drawable.ic_solution_fav);
						menuView.setFavorited(question.isAddFav);
					}
				}
			}

		});

		menuView = (MenuView) findViewById(R.id.expanded_menu);
		menuView.setVisibility(View.GONE);
		// Restyles the title bar and root background, then redraws the pages. The pages themselves
		// read UiConstants.
		menuView.setModeChangeListener(new ModeListener() {
			@Override
			public void onModeChanged(int mode) {
				Logger.log("mode" + mode);
				applyTheme(mode);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		menuView.setTextSizeChangeListener(new TextSizeListener() {
			@Override
			public void onTextSizeChanged(float size) {
				Logger.log("size" + size);
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		menuView.setAddFavoriteClickListener(new FavoriteListener() {
			@Override
			public void onFavoriteClick() {
				Object current = questions.get(currentIndex);
				if (current instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) current;
					//添加收藏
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
		// The share panel is built in code and added full-size over rl_rootView. It stays hidden
		// until onShareClick shows it.
		shareView = new ShareView(this);
		shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatformSelectedListener() {
			@Override
			public void onPlatformSelected(int position, SHARE_MEDIA media) {
				User user = AppDataManager.getInstance().getCurrentUser();
				String token = null;
				// The token stays null when no user is signed in.
				if (user != null) {
					token = user.getToken();
				}
				Object o = questions.get(currentIndex);
				if (o instanceof TestQuestion) {
					TestQuestion question = (TestQuestion) o;
					String.format("%s+/wechat/\\#/app/paper?isShare=1&qIds=%s&examName=%s&isAppInstalled=1&token=%s",
							"http://www.exam-portal.example/", question.questionId, examName, token);
				}
			}
		});
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rl_rootView);
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
				ViewPager.LayoutParams.MATCH_PARENT);
		rl.addView(shareView, lp2);
		shareView.setVisibility(View.GONE);
	}

	/**
	 * Mode 0 is day: a theme-colored title bar over the divider-colored root. Any other value
	 * gives a dark gray bar on black.
	 */
	private void applyTheme(int mode) {
		if (mode == 0) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			titleBar.setBackgroundColor(getResources().getColor(R.color.main_theme));
		} else {
			titleBar.setBackgroundColor(Color.DKGRAY);
			rootLayout.setBackgroundColor(Color.BLACK);
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// When the activity is brought back with a new intent, it jumps the pager to that intent's
		// currentIndex extra, or to 0 if the extra is missing.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * Reads the cached list and optionally filters it to wrong answers. It then writes the result
	 * back to the cache with a question count and requests extra data for the TestQuestion entries
	 * only.
	 */
	private void loadQuestions() {
		List list = HtApplication.initApiService().getCachedList();
		if (list == null || list.size() == 0) {
			CommonUtils.showToast(getApplicationContext(), "获取列表为空");
			return;
		}

		// The count excludes module headers. For example, 12 cached entries with 2 ExamModule
		// headers give a questionCount of 10.
		int questionCount = list.size();
		if (list.get(0) instanceof ExamModule) {

			List<ExamModule> modules = HtApplication.initApiService().getExamModules();
			if (modules != null) {
				questionCount -= modules.size();
			}
			// Headers are kept so the grouping survives; only correctly answered questions are
			// dropped.
			if (wrongOnly) {
				questions = new ArrayList<Object>();

				for (int i = 0; i < list.size(); i++) {
					Object o = list.get(i);
					if (o instanceof TestQuestion) {

						TestQuestion question = (TestQuestion) o;
						// Compares by equals on questionAnswer, so a question whose userAnswer is
						// null counts as wrong.
						if (!question.questionAnswer.equals(question.userAnswer)) {
							questions.add(question);
						}
					} else {
						questions.add(o);
					}
				}

				// list.size() - questionCount equals the header count. With 12 entries and 2
				// headers, a filtered list of exactly 2 means no wrong question remained, so
				// nothing is loaded.
				if (questions.size() == list.size() - questionCount) { // only the module headers were kept
					CommonUtils.showToast(getApplicationContext(), "没有错题");
					return;
				}

			} else {
				questions = list;
			}
		} else {
			if (wrongOnly) {
				questions = new ArrayList<Object>();
				for (int i = 0; i < list.size(); i++) {
					// Without headers, every cached entry is cast to TestQuestion.
					TestQuestion question = (TestQuestion) list.get(i);
					if (!question.questionAnswer.equals(question.userAnswer)) {
						questions.add(question);
					}
				}

				if (questions.isEmpty()) {
					CommonUtils.showToast(getApplicationContext(), "没有错题");
					return;
				}
			} else {
				questions = list;
			}
		}

		// From here, later reads of the cache get the filtered list in page order. questionCount
		// is still the unfiltered count computed above.
		HtApplication.initApiService().setQuestionCount(questionCount);
		HtApplication.initApiService().setCachedList(questions);

		// qIds and questionList hold only TestQuestion entries, in the same order, for the
		// extra-data request.
		ArrayList<String> qIds = new ArrayList<String>();
		final List<TestQuestion> questionList = new ArrayList<TestQuestion>();
		for (int i = 0; i < questions.size(); i++) {

			Object o = questions.get(i);
			if (o instanceof TestQuestion) {
				TestQuestion question = (TestQuestion) o;
				qIds.add(question.questionId);
				questionList.add(question);
			}

		}
		loadSolutions(currentUserId, qIds, questionList);
	}

	/**
	 * The response is one JSON object keyed by questionId. Each question receives its own entry
	 * through setOtherInfo before the pager is built, so pages render with that data. A question
	 * with no entry gets null from optJSONObject.
	 */
	private void loadSolutions(long userId, ArrayList<String> questionIds, final List<TestQuestion> questionList) {
		showProgress();
		AppDataManager.getInstance().getRequestService().getQuestionExtraData(userId, questionIds, new Callback() {
			@Override
			public void onSuccess(Object result) {
				hideProgress();
				Logger.log("result = " + result.toString());
				JSONObject obj = (JSONObject) result;
				for (int i = 0; i < questionList.size(); i++) {

					TestQuestion question = questionList.get(i);
					JSONObject jo = obj.optJSONObject(question.questionId);
					question.setOtherInfo(jo, false);
				}
				// The adapter gets the full list, headers included, so page positions match
				// indices into questions and currentIndex.
				pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), examName, questions, 0, getIntent().getBooleanExtra("isWrong", false));
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(1);
				// The opening page comes from the currentIndex extra. Index 0 is already the
				// pager's first item, so it is not set again.
				currentIndex = getIntent().getIntExtra("currentIndex", 0);
				if (currentIndex != 0) {
					viewPager.setCurrentItem(currentIndex);
				}
			}

			@Override
			public void onFailure(int errorNo, String msg) {
				hideProgress();
				Logger.log("result = " + msg);
				CommonUtils.showToast(getApplicationContext(), msg);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any progress dialog still open from a pending request when the activity leaves
		// the screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requests the inverse of isAddFav. The local flag, the title icon and the menu state flip
	 * only on success. Because the toasts read the flag before it flips, isAddFav true there means
	 * the request was an unfavorite.
	 */
	private void toggleFavorite(final TestQuestion question) {

		showProgress();

		AppDataManager.getInstance().getRequestService().setFavorite(currentUserId, !question.isAddFav, question.questionId, question.userAnswer, new Callback() {

			@Override
			public void onSuccess(Object result) {

				CommonUtils.showToast(getApplicationContext(), question.isAddFav ? "取消收藏成功" : "收藏成功");
				question.setIsAddFav(!question.isAddFav);
				favButton.setImageResource(question.isAddFav ? R.drawable.ic_solution_fav_s : R.drawable.ic_solution_fav);
				menuView.setFavorited(question.isAddFav);
				hideProgress();
			}

			@Override
			public void onFailure(int errorNo, String msg) {
				CommonUtils.showToast(getApplicationContext(), question.isAddFav ? "取消收藏失败" : "收藏失败");
				hideProgress();
			}
		});

	}

	/**
	 * Opens the note editor with the enter animation, prefilled with the current question's saved
	 * notes. The result is handled by the finish listener set in onCreate.
	 */
	public void showNoteEditor() {
		noteView.setVisibility(View.VISIBLE);
		noteView.setAnimation(enterAnimation);
		noteView.startAnimation(enterAnimation);
		Object current = questions.get(currentIndex);
		if (current instanceof TestQuestion) {

			TestQuestion question = (TestQuestion) current;
			noteView.setNote(question.notes);
		}
	}

	/**
	 * Back first closes an open note editor and consumes the key. Only when the editor is hidden
	 * does the key reach the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && noteView.getVisibility() == View.VISIBLE) {
			noteView.setVisibility(View.GONE);
			noteView.setAnimation(exitAnimation);
			noteView.startAnimation(exitAnimation);
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
}
