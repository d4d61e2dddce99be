/*
 * Shows one course's details, filling the header first from the launching intent's extras and
 * overwriting it once the course request returns. initListeners builds the three tab fragments
 * into pages and hands them to the pager, and only then starts loadCourseInfo. That method's
 * success callback casts pages[0..2] and passes the result to each fragment. The course field is
 * shared state: the callback sets it, and startPurchase reads it and refuses to proceed while it
 * is null. The server's purchase_status_description text decides both how the buy button looks and
 * whether tapping it does anything.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.Course;
import com.dalvebex.teacher.model.CourseInfo;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.view.PagerSlidingTabStrip;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.CountdownTicker;
import com.dalvebex.teacher.utils.CourseFormatUtils;
import com.dalvebex.teacher.utils.Stopwatch;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CourseInfoActivity extends BaseHTActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    @Bind(R.id.tv_course_name)
    TextView courseNameView;
    @Bind(R.id.tv_content_text)
    TextView contentView;
    @Bind(R.id.tv_price_text)
    TextView priceView;
    @Bind(R.id.tv_end_sale_time)
    TextView courseEndView;
    @Bind(R.id.tv_buy_person_count)
    TextView buyCountView;
    @Bind(R.id.bt_buy)
    TextView buyBtn;

    /**
     * Stays null when the request fails or returns no course, and then startPurchase shows a toast
     * instead of buying.
     */
    Course course;//当前课程对象，由异步请求获取

    /**
     * Falls back to 1 when the intent has no courseId extra, and is passed to both the tab
     * fragments and the course request.
     */
    private long courseId;

    private Stopwatch clock;

    /**
     * HTML snippet with one %d for the buyer count, so 12 gives a green 12 followed by the label.
     * It is rendered through Html.fromHtml in the success callback.
     */
    private String purchaseCountFormat = "<font color='#00c15c'>%d</font>人已购买";
    /**
     * Used when limitFlag is 1: purchases_count and people_limit fill the two %d, so 12 and 30
     * show as 12/30.
     */
    private String purchaseLimitFormat = "<font color='#00c15c'>%d/%d</font>人已购买";

    @Override
    public int getLayoutId() {
        return R.layout.act_lecture_info;
    }

    @Override
    public void initData() {
        setRightText("课程详情");
    }

    @Override
    public void initListeners() {
        clock = new Stopwatch(System.currentTimeMillis());

        // The user is captured once here and the click listener reuses this snapshot, so
        // startPurchase never sees a later login. With no user, userId keeps its initial value.
        final User user = AppDataManager.getInstance().getCurrentUser();
        if (user != null) {
            userId = user.getUid();
        }

        courseId = getIntent().getLongExtra("courseId", 1);

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(user);
            }
        });
        Intent intent = getIntent();

        String courseName = intent.getStringExtra("courseName");

        courseNameView.setText(courseName);

        // The start and end extras are Unix seconds, so they are multiplied by 1000 for Date:
        // 1500000000 becomes 1500000000000 ms.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        long start_time = intent.getLongExtra("start_time", 0);
        long end_time = intent.getLongExtra("end_time", 0);
        double periods = intent.getDoubleExtra("periods", 1);
        // This header from the extras is provisional, and the success callback rebuilds it with
        // the same courseTitleFormat from the server course.
        contentView.setText(String.format(
                CourseFormatUtils.courseTitleFormat,
                dateFormat.format(new Date(start_time * 1000L)),
                dateFormat.format(new Date(end_time * 1000L)),
                periods)
        );

        // Indexes must follow tabTitles order and the casts in the success callback (0 info, 1
        // table, 2 teachers). The adapter returns these instances directly, so they must exist
        // before setAdapter.
        pages[0] = CourseInfoFragment.newInstance(tabTitles[0], courseId, 0);
        pages[1] = CourseTableFragment.newInstance(tabTitles[1], courseId, 0);
        pages[2] = TeacherInfoFragment.newInstance(tabTitles[2], courseId, 0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CoursePagerAdapter());
        // With three pages, a limit of 2 keeps every page alive from any position, so swiping
        // never destroys and recreates a fragment.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.knowledge_top_tabs);
        tabStrip.setViewPager(viewPager);

        // Started last because its callback dereferences pages, which must already be filled.
        loadCourseInfo(dateFormat);
    }

    @Override
    public void onResumeExtra() {

    }

    /**
     * onInjected is called before the request and onInjectedExtra in both callbacks, so the two
     * stay paired whatever the outcome. The refreshed header uses the same date pattern as the
     * provisional one.
     */
    private void loadCourseInfo(final SimpleDateFormat dateFormat) {
        onInjected();

        AppDataManager.getInstance().getRequestService().getCourse(userId, courseId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object result) {
                onInjectedExtra();
                // A result of any other type would throw ClassCastException here.
                CourseInfo courseInfo = (CourseInfo) result;
                Logger.log("courseInfo =" + result);

                course = courseInfo.getCourse();
                // With no course, the header keeps the intent values and the button keeps its
                // layout look, but the fragments below still receive courseInfo.
                if (course != null) {

                    courseNameView.setText(course.name);

                    contentView.setText(String.format(
                            CourseFormatUtils.courseTitleFormat,
                            dateFormat.format(new Date(course.start_time * 1000L)),
                            dateFormat.format(new Date(course.end_time * 1000L)),
                            course.periods));

                    // Price is shown with one decimal inside green markup, so 99.5 gives ¥99.5 and
                    // 100 gives ¥100.0.
                    priceView.setText(Html.fromHtml(String.format("<font color='#00c15c'>¥%.1f </font>", course.price)));

                    String textEndTime = null;
                    String buyCount = null;
                    Course.ExpiredInfo expiredInfo = course.expiredInfo;

                    // Statuses 1 and 2 also create a CountdownTicker bound to courseEndView with
                    // the open and close purchase times. Status 5 gives the sold-out text, and any
                    // other status or a missing expiredInfo gives the other text. In every branch,
                    // limitFlag 1 picks the count/limit format and anything else the count-only
                    // one.
                    if (expiredInfo != null && expiredInfo.coursePurchaseStatus != 5) {
                        long serverTime = System.currentTimeMillis();
                        int cps = expiredInfo.coursePurchaseStatus;
                        if (cps == 1) {
                            if (expiredInfo.limitFlag == 1) {
                                buyCount = String.format(purchaseLimitFormat, course.purchases_count, course.people_limit);
                            } else {
                                buyCount = String.format(purchaseCountFormat, course.purchases_count);
                            }

                            CountdownTicker ticker = new CountdownTicker(expiredInfo.coursePurchaseStatus, course.id,
                                    courseEndView, course.open_buy_time, course.close_buy_time
                            );
                            textEndTime = "已停售";
                        } else if (cps == 2) {
                            if (expiredInfo.limitFlag == 1) {
                                buyCount = String.format(purchaseLimitFormat, course.purchases_count, course.people_limit);
                            } else {
                                buyCount = String.format(purchaseCountFormat, course.purchases_count);
                            }
                            CountdownTicker ticker = new CountdownTicker(expiredInfo.coursePurchaseStatus, course.id,
                                    courseEndView, course.open_buy_time, course.close_buy_time
                            );
                            textEndTime = "已停售";
                        } else {
                            if (expiredInfo.limitFlag == 1) {
                                buyCount = String.format(purchaseLimitFormat, course.purchases_count, course.people_limit);
                            } else {
                                buyCount = String.format(purchaseCountFormat, course.purchases_count);
                            }

                            textEndTime = "已停售";
                        }
                    } else {

                        if (expiredInfo != null && expiredInfo.coursePurchaseStatus == 5) {
                            textEndTime = "已售罄";
                            if (expiredInfo.limitFlag == 1) {
                                buyCount = String.format(purchaseLimitFormat, course.purchases_count, course.people_limit);
                            } else {
                                buyCount = String.format(purchaseCountFormat, course.purchases_count);
                            }
                        } else {
                            //已停售

                            if (expiredInfo != null && expiredInfo.limitFlag == 1) {
                                buyCount = String.format(purchaseLimitFormat, course.purchases_count, course.people_limit);
                            } else {
                                buyCount = String.format(purchaseCountFormat, course.purchases_count);
                            }
                            textEndTime = "已停售";
                        }
                    }
                    // Every branch above assigns buyCount, so it is non-null when rendered here.
                    buyCountView.setText(Html.fromHtml(buyCount));

                    if (textEndTime != null) {
                        courseEndView.setText(Html.fromHtml(textEndTime));
                    } else {
                        courseEndView.setVisibility(View.GONE);
                    }

                    int buttonBgRsrc = 0;
                    int textColor = 0;
                    String btnText = course.purchase_status_description;

                    // Only the labels 立即购买 and 去支付 get the active drawable and white text. Any
                    // other label, including null, gets the disabled drawable and theme-colour
                    // text. startPurchase checks the same two labels, so both places must change
                    // together.
                    if ("立即购买".equals(btnText) || "去支付".equals(btnText)) {
                        buttonBgRsrc = R.drawable.buy_course_btn_sharp;
                        textColor = getResources().getColor(R.color.white);
                    } else {
                        buttonBgRsrc = R.drawable.cannot_buy_course_btn_sharp;
                        textColor = getResources().getColor(R.color.main_theme);
                    }

                    buyBtn.setText(btnText);

                    buyBtn.setBackgroundResource(buttonBgRsrc);
                    buyBtn.setTextColor(textColor);
                }

                ((CourseInfoFragment) pages[0]).onCourseInfoLoaded(courseInfo);//加载课程介绍
                ((CourseTableFragment) pages[1]).onCourseInfoLoaded(courseInfo);//加载课程表
                ((TeacherInfoFragment) pages[2]).onCourseInfoLoaded(courseInfo);//加载老师列表
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure, the intent header stays and the fragments are never given data.
                onInjectedExtra();
            }
        });
    }

    /**
     * Guards run in order, missing course and then missing user, each ending with a toast. Only
     * the two active labels start the order query, and any other label makes the tap do nothing.
     */
    private void startPurchase(User user) {
        if (course == null) {
            CommonUtils.showToast(getApplicationContext(), "课程为空");
            return;
        }
        if (user == null) {
            CommonUtils.showToast(getApplicationContext(), "没有获取到用户信息");
            return;
        }

        String btnText = course.purchase_status_description;
        if ("立即购买".equals(btnText) || "去支付".equals(btnText)) {
            //查询订单

            AppDataManager.getInstance().getRequestService().getExamReport(userId, course.id, new BackgroundApi.Callback() {
                @Override
                public void onSuccess(Object result) {
                    Logger.log("course=" + result);
                    // optInt gives 0 when "code" is absent, and below that counts as success.
                    JSONObject courseInfo = (JSONObject) result;

                    int code = courseInfo.optInt("code");

                    // Codes 0 and 2 open PayCourseActivity, while any other code or a request
                    // failure ends in the same toast.
                    if (code == 0 || code == 2) {
                        Intent intent = new Intent(CourseInfoActivity.this, PayCourseActivity.class);
                        // The extras reuse the keys this activity reads from its own intent, plus
                        // the two price fields.
                        intent.putExtra("courseName", course.name);
                        intent.putExtra("courseId", course.id);
                        intent.putExtra("start_time", course.start_time);
                        intent.putExtra("end_time", course.end_time);
                        intent.putExtra("periods", course.periods);
                        intent.putExtra("price", course.price);
                        intent.putExtra("promotion_price", course.promotion_price);
                        startActivity(intent);

                    } else {
                        Logger.log("code=" + code);
                        CommonUtils.showToast(getApplicationContext(), "查询订单失败");
                    }
                }

                @Override
                public void onFailure(int code, String message) {

                    Logger.log("strMsg=" + message);
                    CommonUtils.showToast(getApplicationContext(), "查询订单失败");
                }
            });

        }
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.show(CourseInfoActivity.this, msg);
    }

    /**
     * Its length sets the page count and the size of pages, and its order must match the fragment
     * indexes filled in initListeners.
     */
    public String[] tabTitles = new String[]{"课程介绍", "课程表", "老师介绍"};

    private BaseFragment[] pages = new BaseFragment[tabTitles.length];


    /**
     * Serves the prebuilt fragments from pages instead of creating new ones, so getItem relies on
     * pages being filled before the pager is attached.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }
    }

    /**
     * Kept at 1 when there is no current user. Otherwise initListeners overwrites it with the
     * user's uid before the course request.
     */
    private long userId = 1;
}
