/*
 * Nickname editor. initData sets the title, adds a right-side action that calls submitNickname,
 * and prefills the input with the stored name, or the stored phone when no name exists.
 * submitNickname ignores empty input and rejects text failing isValidNickname with a toast.
 * Otherwise it sends the nickname and the stored phone through resetNick2, and on success saves
 * the name locally and closes.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.ResetNickRequest;
import com.dalvebex.teacher.upgrade.bean.response.ResetNickResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:设置昵称界面
 */
public class NickNameActivity extends BaseHTActivity {


    @Bind(R.id.et_modify_nickname)
    EditText nickNameView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_act_nickname;
    }

    @Override
    public void initData() {
        setTitleRes(R.string.modify_nickname).setRightTextResAction(R.string.finish_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });
        // The phone preference serves as the default for KEY_USER_NAME; if neither is stored, the
        // field starts empty.
        String localName = PreferenceUtils.getString("KEY_USER_NAME", PreferenceUtils.getString("KEY_USER_PHONE", ""));
        nickNameView.setText(localName);
    }

    private void submitNickname() {
        final String nickname = nickNameView.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        if (!isValidNickname(nickname)) {
            showToast("昵称只支持中英文、数字和下划线，长度为2-11字符");
            return;
        }

        ResetNickRequest test = new ResetNickRequest();
        test.phone = PreferenceUtils.getString("KEY_USER_PHONE", "");
        test.nick = nickname;
        requestInteractor.resetNick2(test, new ProgressSubscriber<ResetNickResp>(activity) {
            @Override
            public void onSuccess(ResetNickResp resetNickResp) {
                showToast("设置昵称成功");
                // The local name changes only after the server accepts it, so a failed request
                // leaves the old value in preferences.
                PreferenceUtils.putString("KEY_USER_NAME", nickname);
                finish();
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResumeExtra() {

    }

    public static boolean isValidNickname(String name) {
        // Accepts only ASCII letters, digits, underscore and ideographs from U+4E00 to U+9FA5, 2
        // to 12 of them in total. For example, "ab" matches, while "a" and "a-b" do not.
        Pattern pattern = Pattern.compile("^[0-9A-Za-z\u4E00-\u9FA5_]{2,12}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
