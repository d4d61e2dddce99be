/*
 * Fragment base for pull-to-refresh lists. It holds the ButterKnife-bound refresh frame and
 * load-more container, an item list of T, a one-element token array and a Handler.
 */
package com.dalvebex.teacher.upgrade.base;

import android.os.Handler;

import butterknife.Bind;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.common.loadmore.container.ILoadMoreRecyclerViewContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class PullRefreshFragment<T> extends BaseMXFragment {

    @Bind(R.id.store_house_ptr_frame)
    PtrFrameLayout mPtrFrame;

    @Bind(R.id.load_more_container)
    ILoadMoreRecyclerViewContainer load_more_container;

    final String[] tokens = {"sampleapp"};
    public List<T> items = new ArrayList<>();
    /**
     * Created when the fragment is instantiated, bound to that thread's Looper.
     */
    Handler handler = new Handler();

}
