/*
 * Shows the address management screen with a header title. Tapping the modify-address row opens
 * AddressAddActivity, where a new address is entered and sent.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

public class AddressMgrActivity extends BaseHTActivity {


    @Override
    public int getLayoutId()
    {
        return R.layout.ht_act_address_mgr;
    }

    @Override
    public void initData()
    {

        // The header text is a literal string, not a resource.
        setRightText("管理收货地址");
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
    @OnClick({R.id.ll_modify_address})
    public void onClick(View view)
    {
        // Only the modify-address row is handled. The click is not forwarded to the base class
        // onClick.
        switch (view.getId())
        {
            case R.id.ll_modify_address: //修改地址
                startActivity(new Intent(this, AddressAddActivity.class));
                break;
        }

    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }
}
