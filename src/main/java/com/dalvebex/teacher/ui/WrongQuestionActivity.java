/*
 * Shows questions, passed by id in the launching intent, as swipeable pages and lets the user act
 * on the one on screen: delete it from the mistake list, toggle it as a favorite, add a note,
 * share it, jump to a page with a seek bar, or change color mode and text size. Loading is two
 * chained requests. First the questions are fetched, as mistakes when the "from" extra is 0 and as
 * solutions otherwise. Then extra per-question data is fetched and merged, and only after that is
 * the pager adapter created. currentIndex is kept in step with the pager and decides which
 * question every button and callback acts on.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.ShareContent;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.AddNoteView;
import com.dalvebex.teacher.ui.view.CustSeekView;
import com.dalvebex.teacher.ui.view.MenuView;
import com.dalvebex.teacher.ui.view.ShareView;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.WeixinPayShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WrongQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position in questions of the page on screen. It is updated by onPageSelected and onNewIntent
     * and read by every per-question action.
     */
    private int currentIndex = 0;

    private long startTime = 0L;
    private long endTime = 0L;

    @ViewInject(R.id.test_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.ib_left_btn)
    private View leftButton;

    @ViewInject(R.id.rl_title_bg)
    private View titleBg;

    @ViewInject(R.id.ib_draft)
    private ImageView draftButton;

    @ViewInject(R.id.ib_third_icon)
    private ImageView thirdIcon;

    @ViewInject(R.id.ib_answers)
    private ImageView answersButton;

    @ViewInject(R.id.ib_menu)
    private View menuButton;

    @ViewInject(R.id.ll_root)
    private View rootLayout;

    @ViewInject((R.id.addNoteView))
    private AddNoteView addNoteView;

    /**
     * Not injected: it is looked up with findViewById in onCreate after the injection call.
     */
    private MenuView menuView;

    /**
     * Null until the question request succeeds. After that it holds the callback's result list,
     * and the same object is passed to loadQuestionDetails.
     */
    private List<TestQuestion> questions;

    private ExercisePagerAdapter pagerAdapter;

    @ViewInject(R.id.custseekView)
    private CustSeekView seekView;

    private float textSize;

    private WeixinPayShareHelper shareHelper;
    private ShareView shareView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left_btn:
                finish();
                break;

            case R.id.ib_draft:
                // The draft button toggles the seek bar. Before showing it, the bar is set to
                // currentIndex so it matches the page on screen.
                if (seekView.getVisibility() == View.VISIBLE) {
                    seekView.setVisibility(View.GONE);
                    break;
                }
                seekView.setProgress(currentIndex);
                seekView.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_answers: {
                // Captured as a final local before the request, because the callback runs later,
                // when currentIndex may point to another page.
                final TestQuestion question = questions.get(currentIndex);
                List<String> qIds = new ArrayList<String>();
                qIds.add(question.questionId);
                // On success the question that was sent is taken out of the list and the
                // pager is refreshed. On failure the list stays as it was.
                AppDataManager.getInstance().getRequestService().deleteMistakes(userId, qIds, new BackgroundApi.Callback() {

                    @Override
                    public void onSuccess(Object obj) {
                        questions.remove(question);
                        viewPager.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorNo, String msg) {

                    }
                });
            }
            break;

            case R.id.ib_third_icon:
                toggleFavorite(questions.get(currentIndex));
                break;

            case R.id.ib_menu:
                // Toggling the menu also hides the seek bar.
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                seekView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread policy is replaced by one from a fresh builder that only permits network, so
        // network calls on this thread are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.solution_view_pager);
        // Fills every @ViewInject field, so none of them can be used before this call.
        ViewUtils.inject(this);

        // Any non-zero "from" hides the second title icon group. The same extra also picks the
        // request in loadQuestions and the starting favorite icon.
        int from = getIntent().getIntExtra("from", 0);
        if (from != 0) {
            findViewById(R.id.ll_second_icon).setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(this);

        draftButton.setOnClickListener(this);
        draftButton.setImageResource(R.drawable.ic_test_answer_selector);
        answersButton.setOnClickListener(this);
        answersButton.setImageResource(R.drawable.ic_delete_notify);

        thirdIcon.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        thirdIcon.setVisibility(View.VISIBLE);
        thirdIcon.setImageResource(R.drawable.ic_solution_fav);

        addNoteView.setOnFinishListener(new AddNoteView.OnFinishListener() {

            @Override
            public void onFinish(final String note) {
                // The question is chosen by currentIndex when the note is finished, not when the
                // note view was opened.
                final TestQuestion question = questions.get(currentIndex);
                AppDataManager.getInstance().getRequestService().saveNote(userId, question.questionId, note, new BackgroundApi.Callback() {

                    @Override
                    public void onSuccess(Object obj) {
                        CommonUtils.showToast(getApplicationContext(), "提交成功");
                        question.notes = note;
                        pagerAdapter.notifyDataSetChanged();
                        addNoteView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int errorNo, String msg) {
                        Logger.log("errorNo = " + errorNo + ",msg" + msg);
                        CommonUtils.showToast(getApplicationContext(), "提交失败");
                    }
                });
            }

        });
        textSize = UiConstants.defaultTextSize;
        applyMode(UiConstants.defaultTextMode);

        ArrayList<String> qIds = getIntent().getStringArrayListExtra("qIds");
        loadQuestions(qIds);
        // The maximum is the number of requested ids, known before any response arrives. It is 0
        // when the extra is absent.
        seekView.setMax(qIds == null ? 0 : qIds.size());
        seekView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the seek bar itself hides it.
                v.setVisibility(View.GONE);
            }
        });
        seekView.setProgressChangedListener(new CustSeekView.OnValueChangedListener() {

            @Override
            public void onValueChanged(int value) {
                // Moving the pager fires onPageSelected, which updates currentIndex and the
                // favorite icon.
                viewPager.setCurrentItem(value);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                // Guards the lookup, so a selected index past the end of the list leaves the icon
                // as it was.
                if (currentIndex <= questions.size() - 1) {
                    boolean isAddFavorate = questions.get(currentIndex).isAddFav;
                    updateFavIcon(isAddFavorate);
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        menuView = (MenuView) findViewById(R.id.expanded_menu);
        menuView.setVisibility(View.GONE);
        menuView.setModeChangeListener(new MenuView.ModeListener() {

            @Override
            public void onModeChanged(int mode) {
                Logger.log("mode" + mode);
                // The colors change at once, and the pages are refreshed only if the adapter
                // already exists.
                applyMode(mode);
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
        menuView.setTextSizeChangeListener(new MenuView.TextSizeListener() {

            @Override
            public void onTextSizeChanged(float size) {
                // The new size is only logged, not stored, and the call then triggers a page
                // refresh.
                Logger.log("size" + size);
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
        menuView.setAddFavoriteClickListener(new MenuView.FavoriteListener() {

            @Override
            public void onFavoriteClick() {
                toggleFavorite(questions.get(currentIndex));
            }

            @Override
            public void onShareClick() {
                shareView.setVisibility(View.VISIBLE);
                shareView.show();
            }
        });

        shareHelper = new WeixinPayShareHelper(this);
        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatformSelectedListener() {

            @Override
            public void onPlatformSelected(int flag, final SHARE_MEDIA target) {
                // Share content is fetched for the question on screen. The chosen platform is
                // captured so the helper can use it when the reply arrives.
                final TestQuestion question = questions.get(currentIndex);
                AppDataManager.getInstance().getRequestService()
                        .getShareContent(1, question.questionId, new BackgroundApi.Callback() {

                            @Override
                            public void onSuccess(Object obj) {
                                ShareContent content = (ShareContent) obj;
                                shareHelper.share2(target, content);
                            }

                            @Override
                            public void onFailure(int errorNo, String msg) {
                                CommonUtils.showToast(getApplicationContext(), "分享失败");
                            }
                        });
            }

        });
        // shareView is added full size on top of rl_rootView and stays hidden until onShareClick
        // shows it.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(shareView, params);
        shareView.setVisibility(View.GONE);
    }

    private void applyMode(int mode) {
        // Mode 0 uses the theme colors. Any other value uses a dark scheme with a black body and a
        // dark gray title.
        if (mode == 0) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
        } else {
            titleBg.setBackgroundColor(Color.DKGRAY);
            rootLayout.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls, such as the one reading "from" in
        // loadQuestionDetails, see the new extras.
        setIntent(intent);

        // The pager is moved to the given index, or to 0 when none is given.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Replaced in loadQuestions by the examName extra, which is null when that extra is absent.
     */
    private String examName = "快速智能练习";

    private void loadQuestions(final ArrayList<String> questionIds) {
        examName = getIntent().getStringExtra("examName");
        int from = getIntent().getIntExtra("from", 0);
        // Missing or empty ids stop here with a toast, before the progress is shown. No request is
        // made and questions stays null.
        if (questionIds == null || questionIds.size() == 0) {
            CommonUtils.showToast(getApplicationContext(), "获取列表为空");
            return;
        }
        // Every later path hides the progress: on either request's failure, on an empty result, or
        // in loadQuestionDetails after a success.
        showProgress();
        // A "from" of 0 loads the user's mistake questions. Any other value loads solutions, which
        // are requested without the user id.
        if (from == 0) {
            AppDataManager.getInstance().getRequestService().getMistakeQuestions(userId, questionIds, new BackgroundApi.Callback() {
                @Override
                public void onSuccess(Object obj) {
                    Logger.log("result = " + obj.toString());
                    questions = (List<TestQuestion>) obj;
                    if (questions != null && questions.size() != 0) {
                        loadQuestionDetails(userId, questionIds, questions);
                        HtApplication.getInstance().setQuestionCount(questions.size());
                    } else {
                        hideProgress();
                    }
                }

                @Override
                public void onFailure(int errorNo, String msg) {
                    hideProgress();
                }
            });
        }else {
            AppDataManager.getInstance().getRequestService().getSolutions( questionIds, new BackgroundApi.Callback() {
                @Override
                public void onSuccess(Object obj) {
                    Logger.log("result = " + obj.toString());
                    questions = (List<TestQuestion>) obj;
                    if (questions != null && questions.size() != 0) {
                        loadQuestionDetails(userId, questionIds, questions);
                        // The application-wide question count is set only for a non-empty result.
                        HtApplication.getInstance().setQuestionCount(questions.size());
                    } else {
                        hideProgress();
                    }

                }

                @Override
                public void onFailure(int errorNo, String msg) {
                    hideProgress();
                }
            });
        }

    }

    /**
     * Fetches extra data keyed by question id and merges it by position: the i-th id's JSON object
     * goes to the i-th question. This assumes the questions arrive in the same order as the ids.
     * It then builds the pager and sets the starting favorite icon.
     */
    private void loadQuestionDetails(final long userId, final ArrayList<String> qids,
                                     final List<TestQuestion> questions) {
        AppDataManager.getInstance().getRequestService().getQuestionExtraData(userId, qids, new BackgroundApi.Callback() {

            @Override
            public void onSuccess(Object obj) {
                hideProgress();
                Logger.log("result = " + obj.toString());
                JSONObject response = (JSONObject) obj;
                JSONObject notes;
                // The loop runs over the ids but skips indices past the end of questions, so with
                // 5 ids and 4 questions the fifth object is unused. optJSONObject gives null for
                // an id missing from the response, and that null is still passed to setOtherInfo.
                for (int i = 0; i < qids.size(); i++) {
                    notes = response.optJSONObject(qids.get(i));
                    if (i <= questions.size() - 1) {
                        questions.get(i).setOtherInfo(notes, true);
                    }
                }
                HtApplication.getInstance().setCachedList(questions);
                // The adapter is created only here, so menu callbacks skip the refresh until the
                // details load, and the note callback assumes they have already loaded.
                pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), examName, questions, 0);
                viewPager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the current page alive.
                viewPager.setOffscreenPageLimit(1);

                int from = getIntent().getIntExtra("from", 0);
                // A "from" of 3 shows the icon as favorited without reading the list. Other values
                // show the first question's flag, which matches currentIndex's starting value of
                // 0.
                if (from == 3) {
                    updateFavIcon(true);
                } else {

                    if (questions == null || questions.size() == 0)
                        return;

                    boolean isAddFavorate = questions.get(0).isAddFav;
                    updateFavIcon(isAddFavorate);
                }

            }

            @Override
            public void onFailure(int errorNo, String msg) {
                hideProgress();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 收藏或者取消收藏
     */
    private void toggleFavorite(final TestQuestion question) {
        // The title icon is disabled while the request is pending so it cannot send a second
        // toggle. Each callback re-enables it.
        thirdIcon.setEnabled(false);
        // Sends the opposite of the current flag, and the local flag flips only on success. The
        // toasts read the flag before the flip, so a success with isAddFav true shows the
        // unfavorite message.
        AppDataManager.getInstance().getRequestService().setFavorite(userId, !question.isAddFav, question.questionId, question.userAnswer, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object obj) {
                CommonUtils.showToast(getApplicationContext(), (question.isAddFav ? "取消收藏成功" : "收藏成功"));
                question.setIsAddFav(!question.isAddFav);
                updateFavIcon(question.isAddFav);
                thirdIcon.setEnabled(true);
                thirdIcon.invalidate();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                CommonUtils.showToast(getApplicationContext(), question.isAddFav ? "取消收藏失败" : "收藏失败");
                thirdIcon.setEnabled(true);
                thirdIcon.invalidate();

            }
        });
    }

    private void updateFavIcon(boolean isAddFavorate) {
        // Keeps the title icon and the menu's favorite state in step.
        thirdIcon.setImageResource(isAddFavorate ? R.drawable.ic_solution_fav_s : R.drawable.ic_solution_fav);
        menuView.setFavorited(isAddFavorate);
    }

    /**
     * Shows the note editor. Its finish listener, set in onCreate, saves the note for the question
     * at currentIndex.
     */
    public void showNoteView() {
        addNoteView.setVisibility(View.VISIBLE);
    }
}
