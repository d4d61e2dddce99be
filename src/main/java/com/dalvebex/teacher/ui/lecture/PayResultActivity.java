/*
 * Shows the outcome of a course purchase and decides where the finish button leads. The result
 * extra picks the screen: 0, which is also the default when the extra is absent, shows success
 * with the course name. Any other value shows a failure message and hides the tips. On success,
 * finish opens MineLessonActivity from the courseBaseInfo JSON, or TeacherMainActivity when that
 * JSON is missing or unreadable. On failure, and from the back button, it only closes this screen.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买付款结果界面
 */
public class PayResultActivity extends BaseActivity {

    @ViewInject(R.id.iv_pay_result_state)
    private ImageView stateImage;
    @ViewInject(R.id.tv_pay_result)
    private TextView resultView;
    @ViewInject(R.id.tv_pay_state)
    private TextView stateView;
    @ViewInject(R.id.tv_pay_finish)
    private TextView finishButton;
    @ViewInject(R.id.tv_pay_tips)
    private View tipsView;

    @ViewInject(R.id.tv_title_text) private TextView titleView;
    @ViewInject(R.id.ib_left_btn)
    private View backButton;

    private int payResult;

    /**
     * The single %s receives the course name shown on success.
     */
    private String messageFormat = "您已成功购买“%s”课程";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_result);
        ViewUtils.inject(this);
        payResult = getIntent().getIntExtra("result", 0);
        if (payResult != 0) {
            stateImage.setImageResource(R.drawable.ic_pay_fail);
            resultView.setText("查询支付失败");
            stateView.setText("请返回后重试");
            finishButton.setText("返回");
            tipsView.setVisibility(View.GONE);
        } else {
            String courseName = getIntent().getStringExtra("courseName");
            // PayCourseActivity's status polling does not pass courseName, so the name it stored
            // through setSessionToken is used in that case.
            stateView.setText(String.format(messageFormat, TextUtils.isEmpty(courseName) ?
                    HtApplication.initApiService().getSessionToken() : courseName));
        }
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payResult == 0) {
                    String courseBaseInfo = getIntent().getStringExtra("courseBaseInfo");
                    // courseId defaults to 1 when the extra is absent.
                    long courseId = getIntent().getLongExtra("courseId", 1);
                    if (TextUtils.isEmpty(courseBaseInfo)) {
                        Intent intent = new Intent(PayResultActivity.this, TeacherMainActivity.class);
                        intent.putExtra("fromAlarm", true);
                        startActivity(intent);
                    } else {
                        try {
                            JSONObject json = new JSONObject(courseBaseInfo);
                            // Extras go under the same keys PayCourseActivity reads from its
                            // intent. optString, optLong and optDouble give an empty string, 0 or
                            // NaN for missing keys, so only JSON that cannot be parsed reaches the
                            // catch.
                            Intent intent = new Intent(PayResultActivity.this, MineLessonActivity.class);
                            intent.putExtra("courseName", json.optString("name"));
                            intent.putExtra("start_time", json.optLong("start_time"));
                            intent.putExtra("end_time", json.optLong("end_time"));
                            intent.putExtra("periods", json.optDouble("periods"));
                            intent.putExtra("price", json.optDouble("price"));
                            intent.putExtra("courseId", courseId);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(PayResultActivity.this, TeacherMainActivity.class);
                            intent.putExtra("fromAlarm", true);
                            startActivity(intent);
                        }
                    }
                    // Every success path ends here, after whichever activity was started.
                    finish();
                } else {
                    finish();
                }
            }
        });
        titleView.setText("支付结果");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
