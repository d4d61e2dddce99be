/*
 * Lists the past papers of one area. initData reads the area id from the intent and requests that
 * area's papers through paperlistByArea2. It shows them in a RecyclerView whose rows open
 * ExamDetailActivity with the paper's location id and paper id. The request callback refills
 * pastPapers in place and notifies the adapter, which reads that same list for its count and row
 * text.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.PaperListByAreaRequest;
import com.dalvebex.teacher.upgrade.bean.response.PaperListByAreaResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

import intent.IntentBuilder;

public class ProvinceDetailListActivity extends BaseHTActivity {

    private int areaId;

    private RecyclerView.Adapter<MainPageViewHolder> adapter;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    List<PaperListByAreaResp.DataBean> pastPapers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_main_provice_detail;
    }

    @Override
    public void initData() {
        setRightText("申论真题").setTitle("");
        // areaId must be set before loadPaperList, which copies it into the request.
        // The area comes from the caller (MainFragment passes area_id as the KEY_AREA_LOCAL_ID String).
        areaId = Integer.parseInt(getIntent().getStringExtra("KEY_AREA_LOCAL_ID"));
        // A missing or non-numeric extra makes parseInt above throw before this runs. The callback
        // calls adapter.notifyDataSetChanged, and adapter is only assigned further down this
        // method.
        loadPaperList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<MainPageViewHolder>() {

            @Override
            public MainPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // With a null parent, the row layout's own root layout params are not applied
                // against the RecyclerView.
                View view = View.inflate(context, R.layout.ht_layout_item_main, null);
                return new MainPageViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MainPageViewHolder holder, final int position) {
                holder.tv.setText(pastPapers.get(position).pastPaperName);
                // Each bind sets a new listener capturing this position, replacing the one left on
                // a recycled row.
                holder.rootView.setOnClickListener(view -> onItemClick(position, view));
            }

            private void onItemClick(int position, View view) {
                // The paper's location id goes under KEY_AREA_LOCAL_ID, the same key this screen
                // reads, and its paper id goes under KEY_PAPER_ID.
                startActivity(new IntentBuilder(context, ExamDetailActivity.class)
                        .putExtra("KEY_AREA_LOCAL_ID", pastPapers.get(position).pastPaperLocationId)
                        .putExtra("KEY_PAPER_ID", pastPapers.get(position).pastPaperId)
                        .build());
            }

            @Override
            public int getItemCount() {
                // The count follows pastPapers directly, so the list stays empty until the first
                // successful response.
                return pastPapers.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void loadPaperList() {
        PaperListByAreaRequest paperListByAreaReq = new PaperListByAreaRequest();
        paperListByAreaReq.areaId = areaId;
        requestInteractor.paperlistByArea2(paperListByAreaReq, new ProgressSubscriber<PaperListByAreaResp>(activity) {
            @Override
            public void onSuccess(PaperListByAreaResp paperListByAreaResp) {
                // addAll throws on a null data list, so the response must carry one.
                pastPapers.clear();
                pastPapers.addAll(paperListByAreaResp.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * The constructor's ButterKnife.bind fills tv and rootView from the inflated row, so both are
     * set before onBindViewHolder reads them.
     */
    class MainPageViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv)
        public TextView tv;

        @Bind(R.id.rootView)
        public View rootView;

        public MainPageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
