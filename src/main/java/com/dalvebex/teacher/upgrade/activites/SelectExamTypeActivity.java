/*
 * Lists exam categories from the server and lets the user pick one. Tapping a row sends a profile
 * update with that category and its default subject. On success the choice is stored in
 * HtApplication and preferences, and the screen finishes. When opened with from="login", any way
 * of leaving (back icon, Back key, or a successful pick) also starts TeacherMainActivity.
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

import com.alibaba.fastjson.JSON;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.GetSubjectsReq;
import com.dalvebex.teacher.upgrade.bean.request.SetProfileRequest;
import com.dalvebex.teacher.upgrade.bean.response.GetSubjectsResp;
import com.dalvebex.teacher.upgrade.bean.response.SetProfileResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * <li>类描述：选择应试分类
 */
public class SelectExamTypeActivity extends BaseHTActivity {
    @Bind(R.id.lv_common_list)
    ListView listView;
    @Bind(R.id.empty_view)
    View emptyView;
    private CategoryAdapter categoryAdapter;
    /**
     * Default subject of the category last tapped. The profile success callback reads it.
     */
    GetSubjectsResp.DataBean.CategoriesBean.SubjectsBean selectedSubject;
    /**
     * Read in initListeners. It is compared with "login" by the back handlers and after a
     * successful update.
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
                    startActivity(new Intent(SelectExamTypeActivity.this, TeacherMainActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public void initListeners() {
        // The adapter starts with a null list, so getCount returns 0 and the empty view shows
        // until the server answers.
        categoryAdapter=new CategoryAdapter(null);
        listView.setAdapter(categoryAdapter);
        listView.setEmptyView(emptyView);

        // 获取从什么界面跳来
        from=getIntent().getStringExtra("from");

        requestInteractor.getSubjects2(new GetSubjectsReq(), new ProgressSubscriber<GetSubjectsResp>(activity) {
            @Override
            public void onSuccess(GetSubjectsResp response) {
                // 应试方向保存到本地
                PreferenceUtils.putString("SUBJECTS_JSON",JSON.toJSONString(response));
                List<GetSubjectsResp.DataBean.CategoriesBean> categories=response.data.categories;
                categoryAdapter.setCategories(categories);
            }
        });
    }

    @Override
    public void onResumeExtra() {

    }

    /**
     * The request carries HtApplication.getDefaultSubjectId() as areaId and the tapped category's
     * cId. It picks the first subject with defaultX == 1. If none matches, selectedSubject keeps
     * whatever an earlier tap stored.
     */
    private void setProfile(final GetSubjectsResp.DataBean.CategoriesBean category) {
        SetProfileRequest request = new SetProfileRequest();
        request.areaId = HtApplication.getInstance().getDefaultSubjectId();
        request.categoryId = category.cId;
        // 选出该分类下的默认科目
        for (GetSubjectsResp.DataBean.CategoriesBean.SubjectsBean subject : category.subjects) {
            if (subject.defaultX==1) {
                selectedSubject = subject;
                break;
            }
        }


        requestInteractor.setUserProfile2(request, new ProgressSubscriber<SetProfileResp>(activity) {
            @Override
            public void onSuccess(SetProfileResp response) {
                // Status 0 is success here. On success the chosen subject goes to HtApplication
                // and the category id and name go to preferences.
                if (response.status == 0) {
                    HtApplication.getInstance().setSubjectId(selectedSubject.subjectId);
                    HtApplication.getInstance().setSubjectName(selectedSubject.subjectName);
                    PreferenceUtils.putInt("KEY_CATEGORY_ID", category.cId);
                    PreferenceUtils.putString("KEY_CATEGORY_NAME", category.cName);
                    showToast("设置成功");
                    if ("login".equals(from)) {
                        startActivity(new Intent(SelectExamTypeActivity.this, TeacherMainActivity.class));
                    }
                    finish();
                } else {
                    showToast(response.msg);
                }
            }
        });
    }

    /**
     * The main screen is started after the default back handling, so leaving from the login flow
     * lands on TeacherMainActivity.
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
     * Adapts the category list to rows of ht_item_setting showing each category name. A row is
     * tapped to pick that category.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<GetSubjectsResp.DataBean.CategoriesBean> categories;

        public CategoryAdapter(List<GetSubjectsResp.DataBean.CategoriesBean> categories) {
            this.categories = categories;
        }

        public void setCategories(List<GetSubjectsResp.DataBean.CategoriesBean> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows get a fresh listener bound to their current position. The state view's
         * text is cleared, and it is visible only for the category whose cId equals the stored
         * KEY_CATEGORY_ID (default 0).
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(SelectExamTypeActivity.this).inflate(R.layout.ht_item_setting, null);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_item_name);
            TextView stateView = (TextView) convertView.findViewById(R.id.tv_state);
            stateView.setText("");
            tvContent.setText(categories.get(position).cName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setProfile(categories.get(position));
                }
            });
            if (PreferenceUtils.getInt("KEY_CATEGORY_ID", 0) == categories.get(position).cId) {
                stateView.setVisibility(View.VISIBLE);
            } else {
                stateView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Retrofit declaration of a GET to the subjects path. It sends the map as query parameters and
     * returns the raw response body.
     */
    public interface ApiInterface {
        @GET("/mv/xingce/subjects")
        Call<ResponseBody> getSubjects(@QueryMap Map<String, String> map);
    }

}
