// Stand-in for a sticky-header library (com.sticky.header), not served by any registry: what an
// adapter tells StickyHeaderDecoration about its headers. Neighbouring items with the same header
// id share one header.
package com.sticky.header;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter {
    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
