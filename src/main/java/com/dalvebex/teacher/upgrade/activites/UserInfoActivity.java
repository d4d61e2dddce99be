/*
 * Account info screen that shows the user's nickname and opens the nickname, delivery address or
 * password screen when one of three rows is tapped. The @Bind field and the @OnClick method are
 * wired by the ButterKnife binder for this class. onResumeExtra rereads the name from preferences
 * rather than keeping a cached copy.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

public class UserInfoActivity extends BaseHTActivity{

    @Bind(R.id.tv_modify_nickname)
    TextView nickNameView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_act_user_info;
    }

    @Override
    public void initData() {
        setRightText("账号信息");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResumeExtra() {
        //昵称显示成用户名，如果没有保存用户名则显示手机号
        String nickName = PreferenceUtils.getString("KEY_USER_NAME",PreferenceUtils.getString("KEY_USER_PHONE",""));
        // If neither the user name nor the phone is stored, the view is set to an empty string.
        nickNameView.setText(nickName);
    }

    @Override
    @OnClick({R.id.rl_modify_nickname, R.id.ll_modify_address,R.id.ll_modify_pwd})
    public void onClick(View view) {
        // The three cases match the ids in the @OnClick list; any other id matches no case and
        // does nothing. This screen stays open under each screen it starts.
        switch (view.getId()) {
            case R.id.rl_modify_nickname:
                Intent intent = new Intent(this,NickNameActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_modify_address:
                //收货地址
                startActivity(new Intent(this, AddressMgrActivity.class));
                break;
            case R.id.ll_modify_pwd:
                //设置密码
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this,content);
    }
}
