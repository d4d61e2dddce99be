/*
 * Runs the purchase path for course 302 at 299.0, from the course detail through the pay page and
 * WeChat's pay entry to the result page. setUp resets the backend and signs in without buying,
 * then installs WeChat's package in the package manager. Each test sets the outcome with
 * WXAPIFactory.answerNextRequestWith or server.markOrderPaid. When markOrderPaid runs, relative to
 * the activities starting, decides which result the app shows.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backendstub.BackendServer;

/**
 * Buying a course: detail → order status → pay page → order → WeChat → the server's pay status →
 * result. The WeChat stand-in answers unpaid and the server keeps the order unpaid; only the
 * tests' own calls say otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        App.signIn(server, "13900000001");
        // The phone has WeChat installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** From the course tab: the course's detail, "立即购买", the pay page and "支付". */
    private PayCourseActivity payFor(String course) {
        CourseInfoActivity detail = CourseDetailTest.openDetail(course);
        detail.findViewById(R.id.bt_buy).performClick();
        PayCourseActivity pay = App.nextAfterReply(PayCourseActivity.class);
        // Before submitting, the pay page must show the course, the signed-in number and the price
        // of 299.0.
        assertEquals(course, CourseDetailTest.text(pay, R.id.tv_lecture_name));
        assertEquals("13900000001", CourseDetailTest.text(pay, R.id.tv_phone));
        assertEquals("需支付¥299.0", CourseDetailTest.text(pay, R.id.tv_price_text));
        pay.findViewById(R.id.tv_pay_submit).performClick();
        // Returned so a test can tap submit again on the same page.
        return pay;
    }

    @Test
    public void unpaidOrderFailsAndStaysToBePaid() {
        payFor("教育知识与能力冲刺班");
        // WeChat took no payment.
        WXPayEntryActivity wechat = App.nextAfterReply(WXPayEntryActivity.class);
        // With no paid answer set, the pay entry shows the failure toast and finishes.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());

        // The order is kept, unpaid: the course is to be paid, not bought.
        CourseInfoActivity detail = CourseDetailTest.openDetail("教育知识与能力冲刺班");
        // An unpaid order turns the buy button into a pay button, and the bought count stays at
        // 120 of 200. A paid purchase raises it to 121.
        assertEquals("去支付", CourseDetailTest.text(detail, R.id.bt_buy));
        assertEquals("120/200人已购买", CourseDetailTest.text(detail, R.id.tv_buy_person_count));
    }

    @Test
    public void payingAgainAnOrderPaidMeanwhileShowsSuccess() throws Exception {
        PayCourseActivity pay = payFor("教育知识与能力冲刺班");
        App.nextAfterReply(WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The payment reaches the server late; the user pays again on the same page.
        server.markOrderPaid(1001, 302);
        pay.findViewById(R.id.tv_pay_submit).performClick();
        PayResultActivity result = App.nextAfterReply(PayResultActivity.class);
        assertEquals("您已成功购买“教育知识与能力冲刺班”课程", CourseDetailTest.text(result, R.id.tv_pay_state));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paymentTheServerHasNotReceivedShowsFailure() {
        // WeChat says paid, but no payment reached the server.
        WXAPIFactory.answerNextRequestWith(0);
        payFor("教育知识与能力冲刺班");
        App.nextAfterReply(WXPayEntryActivity.class);
        PayResultActivity result = App.nextAfterReply(PayResultActivity.class);
        // The result page shows the query failure. Its finish button only closes the page and
        // starts no activity.
        assertEquals("查询支付失败", CourseDetailTest.text(result, R.id.tv_pay_result));
        result.findViewById(R.id.tv_pay_finish).performClick();
        assertTrue(result.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidCourseOpensItsLessonsAndShowsAsBought() throws Exception {
        WXAPIFactory.answerNextRequestWith(0);
        payFor("教育知识与能力冲刺班");
        // The order is marked paid after WeChat has started and before the pay entry activity is
        // taken. This lets the result page show success.
        App.waitStarted("WeChat to answer");
        // The payment reaches the server.
        server.markOrderPaid(1001, 302);
        App.next(WXPayEntryActivity.class);
        PayResultActivity result = App.nextAfterReply(PayResultActivity.class);
        assertEquals("您已成功购买“教育知识与能力冲刺班”课程", CourseDetailTest.text(result, R.id.tv_pay_state));

        // Finish after a success with course data opens that course's lessons.
        result.findViewById(R.id.tv_pay_finish).performClick();
        final MineLessonActivity lessons = App.next(MineLessonActivity.class);
        assertEquals(302, lessons.getIntent().getLongExtra("courseId", 0));
        assertEquals("教育知识与能力冲刺班", CourseDetailTest.text(lessons, R.id.tv_course_name));
        String dates = CourseDetailTest.text(lessons, R.id.tv_content_text);
        // A date built from a zero timestamp would show 1970. The text must also end with the
        // lesson count, three.
        assertFalse(dates, dates.contains("1970"));
        assertTrue(dates, dates.endsWith("(共3课时)"));
        App.waitFor("the lessons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.texts(lessons).contains("第二讲 心理学基础");
            }
        });

        // The course tab lists it among the user's courses.
        CourseFragment tab = CourseTabTest.openCourseTab(App.start(TeacherMainActivity.class));
        // Page 1 now holds the one bought course, and row 1 of page 0 shows the count raised from
        // 120 to 121.
        assertEquals(1, Rows.of(CourseTabTest.page(tab, 1)).size());
        assertTrue(Rows.of(CourseTabTest.page(tab, 0)).get(1).contains("121/200人已购买"));
    }

    @Test
    public void successWithoutCourseInformationOpensMyCourses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
        // The intent carries only the result extra and no course data. Finish then opens the main
        // activity with fromAlarm set and the course tab on page 1, the page that openMyLessons
        // taps.
        intent.putExtra("result", 0);
        PayResultActivity result = App.start(PayResultActivity.class, intent);
        result.findViewById(R.id.tv_pay_finish).performClick();
        TeacherMainActivity home = App.next(TeacherMainActivity.class);
        assertTrue(home.getIntent().getBooleanExtra("fromAlarm", false));
        assertEquals(1, ((android.support.v4.view.ViewPager) CourseTabTest.courseFragment(home).getView()
                .findViewById(R.id.viewpager)).getCurrentItem());
    }
}
