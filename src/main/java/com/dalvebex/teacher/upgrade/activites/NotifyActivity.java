/*
 * Notification list. initData attaches an adapter over the shared messages list and opens
 * NotifyDetailActivity for a tapped item. initListeners sends the locally stored maximum message
 * version in a notification request. On success it toggles the empty placeholder, refills messages
 * from the response and stores the returned maximum version for the next request.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.adapters.NotificationAdapter;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.NotificationReq;
import com.dalvebex.teacher.upgrade.bean.response.NotificationResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends BaseHTActivity {

    @Bind(R.id.lv_common_list)
    ListView listView;

    @Bind(R.id.empty_view)
    View empty_view;


    /**
     * The adapter and the click handler both use this one list instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<NotificationResp.DataBean.AppMessagesBean> messages = new ArrayList<>();

    private NotificationAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ht_act_notify;
    }

    @Override
    public void initData() {
        setRightText("通知");
        adapter = new NotificationAdapter(messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NotifyDetailActivity.class);
                NotificationResp.DataBean.AppMessagesBean bean = messages.get(position);
                intent.putExtra("title", bean.title);
                // Multiplies by 1000 to give milliseconds for the Date built in
                // NotifyDetailActivity; 1500000000 becomes 1500000000000. The L suffix keeps the
                // product in long.
                intent.putExtra("time", bean.create_time * 1000L);
                intent.putExtra("content", bean.content);

                startActivity(intent);
            }
        });
    }





    @Override
    public void initListeners() {
        NotificationReq wxPayRequest = new NotificationReq();
        // Falls back to 0 when no version has been stored yet.
        wxPayRequest.versionId = PreferenceUtils.getInt("KEY_LOCAL_MAX_MESSAGE_VERSION_ID", 0);
        requestInteractor.notification2(wxPayRequest, new ProgressSubscriber<NotificationResp>(activity) {
            @Override
            public void onSuccess(NotificationResp notificationResp) {
                // A null or empty message list shows the placeholder. The null check below keeps
                // addAll away from null, but notificationResp.data itself is dereferenced
                // unchecked.
                if (notificationResp.data.appMessages == null || notificationResp.data.appMessages.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                messages.clear();
                if (notificationResp.data.appMessages != null) {
                    messages.addAll(notificationResp.data.appMessages);
                }
                adapter.setItems(messages);
                // Saved after every successful response, so the next request sends this version.
                PreferenceUtils.putInt("KEY_LOCAL_MAX_MESSAGE_VERSION_ID", notificationResp.data.maxVersionId);
            }
        });
    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }


}
