/*
 * Builds the profile screen: a title shown according to the package name, rows filled from saved
 * preferences, a red dot for unread notifications, and taps that open settings screens or log out.
 * onResume refreshes every row each time the screen returns. It then draws the dot from stored
 * values at once, asks the server for its newest notification version, and redraws the dot after
 * storing it. Within this class only refreshRedDot sets the dot's visibility, and it reads only
 * preferences, so changing either stored version changes the dot on the next call.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.ui.lecture.CourseDownloadManageActivity;
import com.dalvebex.teacher.upgrade.activites.AboutUsActivity;
import com.dalvebex.teacher.upgrade.activites.AdviceActivity;
import com.dalvebex.teacher.upgrade.activites.AlarmSetActivity;
import com.dalvebex.teacher.upgrade.activites.NotifyActivity;
import com.dalvebex.teacher.upgrade.activites.SelectExamTypeActivity;
import com.dalvebex.teacher.upgrade.activites.UserInfoActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
import com.dalvebex.teacher.upgrade.bean.request.BaseRequest;
import com.dalvebex.teacher.upgrade.bean.response.GetActiveCountResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.utils.AppUpdateHelper;

public class MineFragment extends BaseHTFragment {


    @Bind(R.id.tv_user_info)
    TextView userView;
    @Bind(R.id.tv_alarm_remainder)
    TextView alarmView;
    @Bind(R.id.tv_notify)
    TextView notifyView;
    @Bind(R.id.tv_select_type)
    TextView selectTypeView;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_red_dot)
    ImageView iv_red_dot;

    @Override
    public int getLayoutId() {
        return R.layout.ht_fragment_mine;
    }

    @Override
    public void initView() {
        // A package name containing gongkao or teacher shows the title 我 (me); any other package
        // hides it. Both showing branches set the same text.
        if(getActivity().getPackageName().contains("gongkao")){
            tv_title.setText("我");
            tv_title.setVisibility(View.VISIBLE);
        }else if(getActivity().getPackageName().contains("teacher")) {
            tv_title.setText("我");
            tv_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // These values are read on every resume rather than once in initView, so values saved
        // while another screen was open appear when the user returns.
        String name = PreferenceUtils.getString("KEY_USER_NAME", "");
        String phone = PreferenceUtils.getString("KEY_USER_PHONE", "");
        String current_category_name = PreferenceUtils.getString("KEY_CATEGORY_NAME", "未选择");
        boolean current_alarm_enabled = PreferenceUtils.getBoolean("KEY_ALARM_ID", false);

        // Falls back from name to phone to 未设置 (not set). An empty name with a saved phone shows
        // the phone; if both are empty, 未设置 is shown.
        userView.setText(TextUtils.isEmpty(name) ? TextUtils.isEmpty(phone) ? "未设置" : phone : name);
        selectTypeView.setText(current_category_name);
        alarmView.setText(current_alarm_enabled ? "开启" : "未开启");
        notifyView.setText("");

        // The dot is drawn from stored values first, so it reflects the last saved server version
        // even if the request below fails.
        refreshRedDot();
        // The server's newest notification version, which the red dot compares with the one read.
        requestInteractor.getActiveCount2(new BaseRequest(), new ProgressSubscriber<GetActiveCountResp>(activity) {
            @Override
            public void onSuccess(GetActiveCountResp resp) {
                // A nonzero status leaves the stored server version and the dot unchanged.
                if (resp.status == 0) {
                    PreferenceUtils.putInt("KEY_SERVER_MAX_MESSAGE_VERSION_ID", resp.data.max_message_version_id);
                    refreshRedDot();
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.rl_user_info, R.id.rl_alarm_remainder, R.id.rl_notify, R.id.rl_select_type, R.id.tv_advices, R.id.tv_about_us,
            R.id.tv_logout, R.id.rl_cache_course})
    public void onClick(View view) {
        // Each ID here must also appear in @OnClick above or its case is never reached. Logout is
        // the only case that opens no screen itself; it hands the activity to
        // AppUpdateHelper.logout.
        switch (view.getId()) {
            case R.id.rl_user_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.rl_alarm_remainder:
                startActivity(new Intent(getActivity(), AlarmSetActivity.class));
                break;
            case R.id.rl_notify:
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                break;
            case R.id.rl_select_type:
                startActivity(new Intent(getActivity(), SelectExamTypeActivity.class));
                break;
            case R.id.tv_advices:
                startActivity(new Intent(getActivity(), AdviceActivity.class));
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_logout:
                AppUpdateHelper.logout(activity);
                break;
            case R.id.rl_cache_course:
                startActivity(new Intent(getActivity(), CourseDownloadManageActivity.class));
                break;
        }
    }

    /**
     * 刷新小红点
     */
    private void refreshRedDot() {
        // Both keys default to 0, so the dot stays hidden until a version is stored. Any mismatch
        // shows it, not only a newer server version: local 5 against server 7 shows it, and so
        // does local 7 against server 5.
        int n1 = PreferenceUtils.getInt("KEY_LOCAL_MAX_MESSAGE_VERSION_ID", 0);
        int n2 = PreferenceUtils.getInt("KEY_SERVER_MAX_MESSAGE_VERSION_ID", 0);
        if (n1 != n2) {
            iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            iv_red_dot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

}
