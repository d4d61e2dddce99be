/*
 * Lists areas from the server and saves the tapped one to the user profile. The list starts empty
 * until getArea2 answers. Tapping a row sends a SetProfileRequest carrying only the area id. When
 * status is 0, the area id and name go to preferences and the screen finishes. The back icon and
 * the Back key start TeacherMainActivity when the intent's "from" extra is "login".
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.GetAreaRequest;
import com.dalvebex.teacher.upgrade.bean.request.SetProfileRequest;
import com.dalvebex.teacher.upgrade.bean.response.GetAreaResp;
import com.dalvebex.teacher.upgrade.bean.response.SetProfileResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.List;

public class SelectLocalActivity extends BaseHTActivity {
    @Bind(R.id.lv_common_list)
    ListView listView;
    /**
     * Created with a null list in initListeners and filled once the area response arrives.
     */
    private AreaAdapter areaAdapter;
    @Bind(R.id.empty_view)
    View emptyView;
    /**
     * Read from the intent in initListeners and checked only by the back handlers.
     */
    private String from;

    @Override
    public int getLayoutId() {
        return R.layout.ht_act_select_category;
    }

    @Override
    public void initData() {
        setRightText("考试类型").setLeftIcon(R.drawable.back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("login".equals(from)) {
                    startActivity(new Intent(SelectLocalActivity.this, TeacherMainActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public void initListeners() {
        // With a null list getCount returns 0, so the empty view shows until setAreas is called.
        areaAdapter=new AreaAdapter(null);
        listView.setAdapter(areaAdapter);
        listView.setEmptyView(emptyView);
        // 获取从什么界面跳来
        from=getIntent().getStringExtra("from");
        requestInteractor.getArea2(new GetAreaRequest(), new ProgressSubscriber<GetAreaResp>(activity) {
            @Override
            public void onSuccess(GetAreaResp response) {
                 areaAdapter.setAreas(response.data);
            }
        });
    }

    @Override
    public void onResumeExtra() {

    }

    /**
     * Only areaId is filled in the request. A successful update finishes the screen without
     * checking from, so unlike the back paths it never starts TeacherMainActivity.
     */
    private void setArea(final GetAreaResp.DataBean area) {
        SetProfileRequest request = new SetProfileRequest();
        request.areaId=area.areaId;
        requestInteractor.setUserProfile2(request, new ProgressSubscriber<SetProfileResp>(activity) {
            @Override
            public void onSuccess(SetProfileResp response) {
                 if(response.status==0){
                     PreferenceUtils.putInt("KEY_AREA_LOCAL_ID",area.areaId);
                     PreferenceUtils.putString("KEY_AREA_NAME_ID",area.areaName);
                     showToast("设置成功");
                     finish();
                 }else {
                     showToast(response.msg);
                 }
            }
        });
    }
    /**
     * The main screen is started after the default back handling when the screen was opened from
     * the login flow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if("login".equals(from)){
            startActivity(new Intent(this,TeacherMainActivity.class));
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this, content);
    }

    /**
     * Adapts the area list to ht_item_setting rows showing each area name. A null list counts as
     * zero rows.
     */
    private class AreaAdapter extends BaseAdapter {

        private List<GetAreaResp.DataBean> areas;

        public AreaAdapter(List<GetAreaResp.DataBean> areas) {
            this.areas = areas;
        }

        public void setAreas(List<GetAreaResp.DataBean> areas) {
            this.areas = areas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areas == null ? 0 : areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The state view's text is cleared, but its visibility is never changed, so no row is
         * marked as the saved area. Each bind sets a listener for the row's current position, so
         * recycled views pick the right area.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(SelectLocalActivity.this).inflate(R.layout.ht_item_setting, null);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_item_name);
            TextView stateView = (TextView) convertView.findViewById(R.id.tv_state);
            stateView.setText("");
            tvContent.setText(areas.get(position).areaName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setArea(areas.get(position));
                }
            });
            return convertView;
        }
    }
}
