package com.dalvebex.teacher.upgrade.common.loadmore.container;

/**
 * Marks the view that holds a list which loads more items as it is scrolled to its end.
 */
public interface ILoadMoreRecyclerViewContainer {
}
