/*
 * Asks the server for the current paper's materials, using the paper and user IDs of the host
 * ExamDetailActivity, and turns each returned module into a numbered row. The success callback
 * rebuilds detections, sectionNames and sectionIndexMap together, then gives the rows to
 * DetectionAdapter and the names to EasySidebar. These three must stay in step, because
 * onClickSection indexes sectionNames by sidebar position and then the map by that name. Scrolling
 * hides the sidebar and updates its section index, and tapping a row toggles the sidebar.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.sticky.header.StickyHeaderDecoration;
import com.github.captain_miao.recyclerviewutils.common.DividerItemDecoration;
import com.github.captain_miao.recyclerviewutils.common.EasySidebar;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.activites.ExamDetailActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
import com.dalvebex.teacher.upgrade.bean.request.ExerciseRequest;
import com.dalvebex.teacher.upgrade.bean.response.ExerciseResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.fragment.addition.DetectionAdapter;
import com.dalvebex.teacher.upgrade.fragment.addition.DetectionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one row per material of the current paper, with a sidebar of section names. The sidebar
 * listener callback is onClickSection(int) below.
 */
public class PaperMaterialsFragment extends BaseHTFragment implements EasySidebar.OnClickSectionListener {


    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.floating_tv)
    TextView floatingTv;

    @Bind(R.id.sidebar)
    EasySidebar mSidebar;

    List<DetectionVo> detections = new ArrayList<>();
    DetectionAdapter mAdapter;

    ExamDetailActivity mainActivity;

    @Override
    public int getLayoutId() {
        return R.layout.ht_fragment_sticky_header_index;
    }

    @Override
    public void initView() {
        mSidebar.setFloatView(floatingTv);

        // The sidebar starts hidden and appears only when a row is tapped.
        mSidebar.setVisibility(View.GONE);
        mAdapter = new DetectionAdapter();
        // detections is still empty here; the rows arrive in loadExamData's callback.
        mAdapter.addItems(detections);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context));

        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        //Add an AdapterDataObserver to invalidate item decorations
        //if contents of RecyclerView have changed
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                //when data changed
                decoration.clearHeaderCache();
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll, even a one-pixel one, hides the sidebar.
                if (mSidebar != null) {
                    mSidebar.hide();
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                // loadExamData gives material i the start index i, so the first visible position
                // is passed on as a section index.
                int position = layoutManager.findFirstVisibleItemPosition();
                mSidebar.setSectionIndex(position);
            }
        });

        // Row taps toggle the sidebar rather than opening anything; long presses are ignored.
        mRecyclerView.addOnItemTouchListener(new PaperQuestionsFragment.RecyclerItemClickListener(context, mRecyclerView, new PaperQuestionsFragment.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mSidebar != null) {
                    if (mSidebar.isShowing()) {
                        mSidebar.hide();
                    } else {
                        mSidebar.show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        mSidebar.setOnClickSectionListener(this);
        // sectionNames is initialised where it is declared below, so it is an empty list here, not
        // null; loadExamData later sets the filled list.
        mSidebar.setSections(this.sectionNames);
    }

    @Override
    public void initData() {
        // The host is cast, so this fragment must be attached to an ExamDetailActivity or a
        // ClassCastException follows; mainActivity is set before loadExamData reads it.
        mainActivity = (ExamDetailActivity) getActivity();
        loadExamData();

    }

    private void loadExamData() {
        ExerciseRequest request = new ExerciseRequest();
        request.paperId = mainActivity.getPaperId();
        request.locationId = mainActivity.getUserId();
        // A null or empty paper ID selects type 2; any other ID selects type 1.
        request.type = TextUtils.isEmpty(mainActivity.getPaperId()) ? "2" : "1";
        requestInteractor.exercises2(request, new ProgressSubscriber<ExerciseResp>(activity) {
            @Override
            public void onSuccess(ExerciseResp mPaperDetailResp) {

                // All three collections are cleared before refilling, so a repeated load replaces
                // rows instead of appending them.
                detections.clear();

                sectionIndexMap.clear();
                sectionNames.clear();

                // Only moduleDetail is null-checked, on every pass. A null moduleDetail gives zero
                // materials, while a null data or essayStuff throws.
                for (int i = 0; mPaperDetailResp.data.essayStuff.moduleDetail != null && i < mPaperDetailResp.data.essayStuff.moduleDetail.size(); i++) {
                    ExerciseResp.DataBean.EssayStuffBean.ModuleDetailBean bean = mPaperDetailResp.data.essayStuff.moduleDetail.get(i);
                    String magazniName = "材料" + (i + 1);

                    // The start index is taken before the add, so it equals i. For example, three
                    // modules give 材料1, 材料2 and 材料3, mapped to 0, 1 and 2.
                    sectionIndexMap.put(magazniName, detections.size());
                    sectionNames.add(magazniName);
                    detections.add(new DetectionVo(i, magazniName, bean.content));
                }

                mAdapter.setItems(detections);
                mSidebar.setSections(sectionNames);

            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    private List<String> sectionNames = new ArrayList<>();
    private Map<String, Integer> sectionIndexMap = new HashMap<>();

    // Scrolls the list to the first item of the tapped section.
    @Override
    public void onClickSection(int position) {
        // position must be a valid index into sectionNames. Every name has a map entry because
        // both are filled in the same loop, so the unboxed get never meets null.
        String sectionName = sectionNames.get(position);
        int sectionStartIndex = sectionIndexMap.get(sectionName);

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(sectionStartIndex, 0);
    }

}
