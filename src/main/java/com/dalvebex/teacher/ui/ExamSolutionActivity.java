/*
 * Shows the cached question list as swipeable solution pages and wires the title-bar buttons and a
 * pop-up menu around them. onCreate inflates the layout and injects the annotated views, then
 * applies the default theme and builds the pager from the list held by
 * HtApplication.initApiService(). It also hooks the MenuView listeners for theme, text size and
 * favorites. currentPosition is the state those pieces share: the pager's page listener and
 * onNewIntent write it, and the favorite handler reads it to pick the question to save. Because of
 * that, the pager and the favorite code must keep indexing the same cached list.
 */
package com.dalvebex.teacher.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.MenuView;
import com.dalvebex.teacher.utils.CommonUtils;

import java.util.List;

public class ExamSolutionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.test_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.ib_left_btn)
    private View leftButton;
    @ViewInject(R.id.rl_title_bg)
    private View titleBg;
    @ViewInject(R.id.ib_draft)
    private View draftButton;
    @ViewInject(R.id.ib_answers)
    private View answersButton;
    @ViewInject(R.id.tv_count_down)
    private TextView countDownText;
    @ViewInject(R.id.ib_menu)
    private View menuButton;
    @ViewInject(R.id.ll_root)
    private View rootLayout;
    /**
     * Looked up by findViewById in onCreate rather than injected, so it is null until that lookup
     * runs.
     */
    private MenuView menuView;
    /**
     * Set in onCreate to the shared default text size.
     */
    private float density;
    private ExercisePagerAdapter pagerAdapter;

    private int timeLimit = 15;
    private int maxMode = 2;
    private int defaultMode = 1;

    private static int defaultLimit = 100;
    /**
     * Index into the cached question list of the page now shown; it starts at 0, which matches the
     * pager's first page.
     */
    private int currentPosition = 0;
    private long lastTime = 0;
    private long totalTime = 0;
    /**
     * Title handed to the pager adapter when it is built in initPager.
     */
    private String examName = "快速智能练习";

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            // Starts a new exercise and finishes this screen, so pressing back from the exercise
            // does not return to these solutions.
            case R.id.tv_contine_practise_btn:
                i = new Intent(this, TestExerciseActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.ib_left_btn:
                finish();
                break;

            case R.id.ib_draft:
                i = new Intent(this, DraftActivity.class);
                startActivity(i);
                // Slides the draft screen up from the bottom; the 0 leaves this activity without
                // an exit animation.
                overridePendingTransition(R.anim.botton_to_top_in, 0);
                break;
            case R.id.ib_answers:
                i = new Intent(this, ExamAnswerActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.botton_to_top_in, 0);
                break;
            case R.id.ib_menu:
                // Toggles between VISIBLE and GONE, so a hidden menu takes no layout space.
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Replaces this thread's policy with one that permits network access, so network calls
        // made on the UI thread from this screen are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.test_view_pager);

        // Must follow setContentView so the @ViewInject fields can be found in the inflated
        // layout; the listener calls below would fail on null fields otherwise.
        ViewUtils.inject(this);

        // progressDialog is inherited from BaseActivity; onStop dismisses it.
        progressDialog = new ProgressDialog(this);
        draftButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        density = UiConstants.defaultTextSize;
        // Mode 0 gives the day colors and any other value the dark ones; see applyTheme.
        applyTheme(UiConstants.defaultTextMode);

        // Must run before the menu listeners can fire, because they call notifyDataSetChanged on
        // pagerAdapter.
        initPager();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step with swipes so the favorite action saves the page
                // the user is looking at.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        menuView = (MenuView) findViewById(R.id.expanded_menu);
        // Hidden at start; the menu button toggles it.
        menuView.setVisibility(View.GONE);
        menuView.setModeChangeListener(new MenuView.ModeListener() {
            @Override
            public void onModeChanged(int mode) {

                Logger.log("mode" + mode);
                applyTheme(mode);
                // applyTheme only recolors the root and title bar, so the adapter is refreshed to
                // let the pages redraw too.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        menuView.setTextSizeChangeListener(new MenuView.TextSizeListener() {
            @Override
            public void onTextSizeChanged(float size) {

                Logger.log("size" + size);
                // The new size is not stored here; the pages are refreshed so they can redraw.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        menuView.setAddFavoriteClickListener(new MenuView.FavoriteListener() {
            @Override
            public void onFavoriteClick() {
                // -1 is the sentinel for no saved user id, meaning nobody is logged in, and a
                // toast says so.
                long userId = PreferenceUtils.getLong("KEY_USER_ID", -1L);
                if (userId == -1) {
                    Toast.makeText(getApplicationContext(), "你还没有登录！", Toast.LENGTH_SHORT).show();
                } else {
                    // Same cached list the pager was built from, so currentPosition indexes the
                    // page shown.
                    List questionList = HtApplication.initApiService().getCachedList();
                    // A module's page has no question to keep.
                    if (!(questionList.get(currentPosition) instanceof TestQuestion)) {
                        return;
                    }
                    TestQuestion currentQuestion = (TestQuestion) questionList.get(currentPosition);
                    // Sends the question id and its answer with the flag true; each result shows a
                    // short toast on the main screen.
                    AppDataManager.getInstance().getRequestService().setFavorite(userId, true, currentQuestion.questionId, currentQuestion.questionAnswer, new BackgroundApi.Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            Logger.log("succeed =" + o);
                            CommonUtils.showToast(getApplicationContext(), "收藏成功");
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            Logger.log("error =" + error + ":" + code);
                            CommonUtils.showToast(getApplicationContext(), "收藏失败");
                        }
                    });
                }
            }

            @Override
            public void onShareClick() {

            }
        });
    }

    /**
     * Example: mode 0 uses the theme and divider colors from resources, while mode 1 or 2 gives a
     * dark gray title bar on a black root.
     */
    private void applyTheme(int mode) {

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
        // setIntent makes later getIntent calls see this intent instead of the launching one. The
        // pager is moved to the given index, or to 0 when none is given.
        setIntent(intent);
        // Falls back to 0 when the intent carries no currentIndex.
        currentPosition = getIntent().getIntExtra("currentIndex", 0);
        viewPager.setCurrentItem(currentPosition);
        pagerAdapter.notifyDataSetChanged();
    }

    private void initPager() {
        hideProgress();

        List questionList = HtApplication.initApiService().getCachedList();

        pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), examName, questionList, 0);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so at most three pages are built at a time.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps a showing dialog from staying attached after the screen leaves
        // view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. A what of 1 carries a String in obj for the countdown text; other codes
     * are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String timeText = (String) msg.obj;
                    countDownText.setText(timeText);
                    break;
                default:
                    break;
            }
        }
    };
}
