/*
 * Shows a list of areas with their paper counts, and opens an area's detail list or the exam
 * detail screen on tap. initView builds an adapter that reads the shared areas list by position.
 * initData starts the paper-list request, and its success callback refills areas in place and
 * notifies that adapter. Because the adapter reads the areas field each time, the list must be
 * refilled rather than reassigned for rows to change.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.activites.ExamDetailActivity;
import com.dalvebex.teacher.upgrade.activites.ProvinceDetailListActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
import com.dalvebex.teacher.upgrade.bean.request.PaperListRequest;
import com.dalvebex.teacher.upgrade.bean.response.PaperListResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import intent.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseHTFragment {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_fragment_main;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is anonymous and reads areas at call time, so getItemCount and each bind see
        // the list's current contents.
        adapter = new RecyclerView.Adapter<MainPageViewHolder>() {
            @Override
            public void onBindViewHolder(MainPageViewHolder holder, int position) {
                bindPageViewHolder(holder, position);
            }

            @Override
            public MainPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createPageViewHolder(parent, viewType);
            }

            private MainPageViewHolder createPageViewHolder(ViewGroup parent, int viewType) {
                // The row is inflated without a parent; RecyclerView adds it to the list itself.
                View itemView = View.inflate(context, R.layout.ht_layout_item_main, null);
                MainPageViewHolder selectAreaHolderView = new MainPageViewHolder(itemView);
                return selectAreaHolderView;
            }

            private void bindPageViewHolder(MainPageViewHolder holder, int position) {
                // Each bind replaces the row's click listener with one that holds this position's
                // bean, so a recycled row opens the area it now shows.
                final PaperListResp.DataBean bean = areas.get(position);
                // The count text that follows puts the count between two fixed characters, so a
                // paper_count of 12 shows 共12套.
                holder.tv.setText(bean.area_name);
                ((MainPageViewHolder) holder).tv_paper_count.setText("共" + bean.paper_count + "套");
                ((MainPageViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAreaDetail(bean, v);
                    }
                });
            }

            private void openAreaDetail(PaperListResp.DataBean bean, View v) {
                // Only area_id is passed, under the extra key KEY_AREA_LOCAL_ID.
                Intent intent = new IntentBuilder()
                        .setContext(context)
                        .setTarget(ProvinceDetailListActivity.class)
                        .putExtra("KEY_AREA_LOCAL_ID", bean.area_id)
                        .build();
                startActivity(intent);
            }

            @Override
            public int getItemCount() {
                return areas.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        // The notify below redraws with what areas holds now; onSuccess in loadPapers notifies
        // again after refilling it. adapter is created in initView, so that must run first or the
        // notify throws.
        loadPapers();
        adapter.notifyDataSetChanged();
    }

    @Override
    @OnClick({R.id.ll_smart})
    public void onClick(View v) {
        // Only ll_smart is wired to this method, so its single case opens ExamDetailActivity with
        // no extras.
        switch (v.getId()) {
            case R.id.ll_smart:
                Intent intent = new IntentBuilder(context, ExamDetailActivity.class).build();
                startActivity(intent);
                break;
        }


    }

    private void loadPapers() {

        PaperListRequest request = new PaperListRequest();
        requestInteractor.paperlist2(request, new ProgressSubscriber<PaperListResp>(activity) {
            @Override
            public void onSuccess(PaperListResp resp) {
                // Clearing and then adding keeps the list object the adapter reads. resp.data must
                // be non-null, since ArrayList.addAll throws NullPointerException on null.
                areas.clear();
                areas.addAll(resp.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Written by the request callback and read by the adapter; it starts empty, so getItemCount
     * returns 0 until data arrives.
     */
    List<PaperListResp.DataBean> areas = new ArrayList<PaperListResp.DataBean>();
    private RecyclerView.Adapter<MainPageViewHolder> adapter;

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    class MainPageViewHolder extends RecyclerView.ViewHolder {

        public MainPageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Must follow ButterKnife.bind, which assigns tv_paper_count; before it the field is
            // null.
            tv_paper_count.setVisibility(View.VISIBLE);
        }

        @Bind(R.id.tv)
        public TextView tv;
        @Bind(R.id.tv_paper_count)
        public TextView tv_paper_count;
        @Bind(R.id.rootView)
        public View rootView;
    }

}
