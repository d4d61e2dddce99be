// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the demo's pull-to-refresh
// ListView. A plain working ListView with a header row (position 0; it shows "refreshing" and the
// last refresh time while a refresh runs) and a footer row ("load more", shown while loading more
// is enabled). Dragging down from the top calls IXListViewListener.onRefresh; dragging up at the
// bottom or tapping the footer calls onLoadMore. stopRefresh/stopLoadMore end those states.
package com.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DISTANCE_DP = 60;

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    private LinearLayout headerContent;
    private TextView headerTimeText;
    private TextView footerText;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.setPadding(pad, pad, pad, pad);
        TextView headerText = new TextView(context);
        headerText.setText("正在刷新...");
        headerTimeText = new TextView(context);
        headerContent.addView(headerText);
        headerContent.addView(headerTimeText);
        headerContent.setVisibility(View.GONE);
        header.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setText("查看更多");
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loadingMore = false;
        }
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        headerTimeText.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerContent.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerText.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY == -1) {
                    downY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY != -1) {
                    float dy = ev.getRawY() - downY;
                    float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (dy > threshold && getFirstVisiblePosition() == 0) {
                        startRefresh();
                    } else if (-dy > threshold && getLastVisiblePosition() == getCount() - 1) {
                        startLoadMore();
                    }
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (!pullRefreshEnabled || refreshing) {
            return;
        }
        refreshing = true;
        headerContent.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}
