/*
 * Loads one paper's questions and shows each as a row under a sticky header, with a sidebar that
 * lists one title per question. initData wires the list, its decorations and the sidebar to the
 * shared lists detections and sectionTitles while both are still empty. initEvents then stores the
 * host activity and calls loadExercises, whose success callback refills both lists together and
 * hands them to the adapter and the sidebar. Because row i and title i come from the same
 * question, a sidebar index works as a list position in both directions: scrolling moves the
 * sidebar's mark, and tapping a title scrolls the list.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import java.util.List;

/**
 * Shows the exam's questions as a list with a section sidebar; each question is one item and one
 * section.
 */
public class PaperQuestionsFragment extends BaseHTFragment implements EasySidebar.OnClickSectionListener {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.floating_tv)
    TextView floatingTv;
    @Bind(R.id.sidebar)
    EasySidebar mSidebar;
    /**
     * detections and sectionTitles are cleared and refilled together in onSuccess, so entry i of
     * each comes from question i; onClickSection and the scroll listener depend on that pairing.
     */
    DetectionAdapter adapter;
    List<DetectionVo> detections = new ArrayList<>();
    /**
     * Null until initEvents runs; loadExercises must not be called before then.
     */
    ExamDetailActivity examDetailActivity;
    private List<String> sectionTitles = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.ht_fragment_sticky_header_index;
    }

    @Override
    public void initData() {
        // floatingTv is handed to the sidebar, and the sidebar starts hidden until a row tap shows
        // it.
        mSidebar.setFloatView(floatingTv);
        mSidebar.setVisibility(View.GONE);

        adapter = new DetectionAdapter();
        // detections is still empty here; loadExercises fills it later.
        adapter.addItems(detections);
        mRecyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(context));

        // The decoration takes its headers from the adapter and caches them once they are built.
        final StickyHeaderDecoration stickyDecoration = new StickyHeaderDecoration(adapter);
        mRecyclerView.addItemDecoration(stickyDecoration);

        // Only onChanged is overridden, so only a full data-set change empties the header cache;
        // item-range notifications leave the cached headers in place.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyDecoration.clearHeaderCache();
            }
        });
        // Any scroll, even a small one, hides the sidebar. It then moves the sidebar's mark to the
        // first visible row, whose position is also its section index.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mSidebar != null) {
                    mSidebar.hide();
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int visibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                mSidebar.setSectionIndex(visibleItemPosition);
            }
        });
        // sectionTitles is still empty here; after the load, onSuccess calls setSections again
        // with the filled list.
        mSidebar.setOnClickSectionListener(this);
        mSidebar.setSections(sectionTitles);

        // A tap on a row toggles the sidebar whatever the position, and a long press does nothing.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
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

    }

    @Override
    public void initEvents() {
        // The host must be an ExamDetailActivity or this cast throws; loadExercises reads from
        // examDetailActivity, so it has to be set first.
        examDetailActivity = (ExamDetailActivity) getActivity();
        loadExercises();
    }

    private void loadExercises() {
        // The request takes both ids from the host activity, and the user id is sent as
        // locationId.
        ExerciseRequest exerciseRequest = new ExerciseRequest();
        exerciseRequest.paperId = examDetailActivity.getPaperId();
        exerciseRequest.locationId = examDetailActivity.getUserId();
        // Type is "2" when there is no paper id, otherwise "1".
        exerciseRequest.type = TextUtils.isEmpty(examDetailActivity.getPaperId()) ? "2" : "1";

        // Only onSuccess is overridden here, so a failed request does not touch the lists.
        requestInteractor.exercises2(exerciseRequest, new ProgressSubscriber<ExerciseResp>(activity) {
            @Override
            public void onSuccess(ExerciseResp exerciseResp) {
                // Clearing first keeps a repeated load from appending duplicate items and
                // sections.
                detections.clear();
                sectionTitles.clear();
                // The null check runs on every pass, so a null question list ends the loop at once
                // and leaves both lists empty.
                for (int i = 0; exerciseResp.data.questions != null && i < exerciseResp.data.questions.size(); i++) {
                    ExerciseResp.DataBean.QuestionsBean question = exerciseResp.data.questions.get(i);
                    // The title and points form the section title, e.g. "Q1(5分)".
                    String topic = String.format("%s(%d分)", question.question_title, question.point);
                    sectionTitles.add(topic);
                    // The suffix always starts with a newline. For example, stem "S" with
                    // is_multi_part 1 and read_stuff "R" gives "S\nR"; any other case gives "S\n".
                    String stem = question.stem + buildStemSuffix(question.is_multi_part, question.read_stuff);
                    DetectionVo.Detail detail = new DetectionVo.Detail(stem, question.answer_think, question.answer_comment);
                    // The question's index i becomes the item's id, which matches its section
                    // index.
                    DetectionVo vo = new DetectionVo(i, topic, detail);
                    detections.add(vo);
                }
                adapter.setItems(detections);
                mSidebar.setSections(sectionTitles);
            }
        });
    }

    /**
     * Returns "\n" unless the question is multi-part with non-empty reading material; then returns
     * "\n" followed by that material.
     */
    private String buildStemSuffix(int multi, Object readStuffObj) {
        // read_stuff arrives untyped; any non-null value is turned into a string with toString,
        // and null counts as empty.
        String readStuff = readStuffObj == null ? "" : readStuffObj.toString();

        // Only is_multi_part equal to exactly 1 counts as multi-part; 0, 2 or any other value
        // takes the plain "\n" branch.
        if (multi != 1 || TextUtils.isEmpty(readStuff)) {
            return "\n";
        }

        // 多小题
        StringBuilder builder = new StringBuilder(readStuff);
        builder.insert(0, "\n");

        return builder.toString();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Called with the index of the tapped sidebar title.
     */
    @Override
    public void onClickSection(int index) {
        // Each section's item sits at the same position as the section's index.
        int position = index;
        mSidebar.postInvalidate();

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // An offset of 0 puts the item's top at the top of the list, rather than only scrolling it
        // into view.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }


    /**
     * Reports taps and long presses on list items through a gesture detector.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            // onSingleTapUp makes the detector report a tap on the up event. Long presses do not
            // pass through onInterceptTouchEvent's check: the detector calls onLongPress itself.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report a completed tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up at the press point. getChildAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) for a view that no longer has an adapter
                    // position.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && RecyclerItemClickListener.this.listener != null) {
                        RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // A click fires only when the touch lands on an item and the detector reports a tap.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Always returns false, while every event still reaches the gesture detector.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * onItemClick comes from a completed tap seen in onInterceptTouchEvent; onItemLongClick
         * comes from the detector's long press.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }
    }
}
