/*
 * Activity base for pull-to-refresh lists. It holds the refresh frame and load-more container,
 * which its generated binder assigns, plus an item list of T and a Handler.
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
public abstract class PullRefreshBaseActivity<T> extends BaseMXActivity {

    @Bind(R.id.store_house_ptr_frame)
    PtrFrameLayout mPtrFrame;

    @Bind(R.id.load_more_container)
    ILoadMoreRecyclerViewContainer load_more_container;

    public List<T> items = new ArrayList<>();
    /**
     * Created with the activity, so it posts to the Looper of the thread that constructed it.
     */
    Handler handler = new Handler();

}
