/*
 * Collects a recipient address from the form and sends it to the server. The form fields are bound
 * by view id. Tapping save reads the city and street, joins them into one address string, and
 * posts it through requestInteractor with a progress subscriber. The server's status then decides
 * whether a message is shown or the screen closes.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.RecpAddressRequest;
import com.dalvebex.teacher.upgrade.bean.response.RecpAddressResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * 添加收件人地址
 */
public class AddressAddActivity extends BaseHTActivity {


    @Bind(R.id.et_nickname)
    EditText nickNameView;
    @Bind(R.id.et_phone)
    EditText phoneView;
    @Bind(R.id.et_city)
    TextView cityView;
    @Bind(R.id.et_street)
    EditText streetView;

    @Override
    public int getLayoutId()
    {
        return R.layout.ht_act_address_add;
    }

    @Override
    public void initData()
    {

        setTitleRes(R.string.add_address);
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void onResumeExtra()
    {

    }

    @Override
    @OnClick({R.id.bt_save})
    public void onClick(View v)
    {
        // Only bt_save is handled, and the base class onClick is not called from here.
        switch (v.getId())
        {
            case R.id.bt_save:
                String phone = phoneView.getText().toString(); //phone
                String nickname = nickNameView.getText().toString(); //nickname
                // City comes from a TextView, so its text may be empty if nothing has filled it.
                String city = cityView.getText().toString();
                String street = streetView.getText().toString(); //详细地址
                RecpAddressRequest request = new RecpAddressRequest();
                // The address is city and street joined by a single space. For example, city "X"
                // and street "Road 5" give "X Road 5". Both parts are sent even when empty.
                request.addr = city + " " + street;
                // ProgressSubscriber is built with this activity so it can show progress while the
                // request runs. onSuccess below handles only a completed response.
                requestInteractor.setReceiptAddress2(request, new ProgressSubscriber<RecpAddressResp>(this.activity)
                {
                    @Override
                    public void onSuccess(RecpAddressResp recpAddressResp)
                    {
                        // A status of 1 shows the server's message text. Any other status is
                        // treated as success.
                        if (1 == recpAddressResp.status)
                        {
                            AddressAddActivity.this.showToast(recpAddressResp.msg);
                        } else
                        {
                            AddressAddActivity.this.showToast("地址添加成功");
                            // finish closes this form after the success toast has been shown.
                            AddressAddActivity.this.finish();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }
}
