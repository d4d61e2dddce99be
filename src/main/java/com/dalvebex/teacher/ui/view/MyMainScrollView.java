/*
 * ScrollView that adds a rubber-band effect at its edges by scrolling its first child rather than
 * itself. Drag moves pass from onTouchEvent into handleTouch, which offsets the child by 40% of
 * the finger movement. On release, startRebound runs a Handler loop that shrinks the child's
 * offset back to zero. The child is captured in onFinishInflate, and the stretch logic is skipped
 * while it is null.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyMainScrollView extends ScrollView {
	private float lastTouchY = 0;// 最后一次点击的y坐标
	View contentView;
	private float damping = 0.9f;// 弹性动画阻尼
	private float scrollOffset = 0; // 滚动偏移
	private ScrollListener scrollListener;
	
	public MyMainScrollView(Context context) {
		super(context);
	}

	public MyMainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	boolean needsRebound;
	/**
	 * Each message scales the child's offset by damping and reposts after 3 ms. For example, 100
	 * px goes to 90, 81, 72 and so on, then snaps to 0 once it is within 2 px, and the next
	 * message stops the loop. An edge drag clears needsRebound, which also ends the loop.
	 */
	Handler reboundHandler = new Handler() {
		public void handleMessage(Message msg) {
			scrollOffset = contentView.getScrollY();
			if (scrollOffset != 0 && needsRebound) {
				scrollOffset = scrollOffset * damping;
				if (Math.abs(scrollOffset) <= 2) {
					scrollOffset = 0;
				}
				contentView.scrollTo(0, (int) scrollOffset);
				sendEmptyMessageDelayed(0, 3);
			}
		};
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}
	public void setListener(ScrollListener mListener){
		scrollListener = mListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press above the child's top edge returns false, so the rest of that gesture is
				// not delivered here.
				if (ev.getY() < contentView.getY() - getScrollY())
					return false;
				break;
			}
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	/** 处理触摸事件 **/
	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (contentView.getScrollY() != 0) {
				needsRebound = true;
				startRebound();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = lastTouchY - y;
			lastTouchY = y;
			int move = (int) dy;
			if (isAtEdge()) {
				int sy = contentView.getScrollY();
				// The stretch applies only while the child's offset stays within ±250 px. For
				// example, a 20 px downward finger move gives dy -20 and scrollBy(0, -8).
				if (sy < 250  && sy > -250) {
					contentView.scrollBy(0, (int) (move * 0.4f));
					needsRebound = false;
				}
			}
			break;
		}
	}

	/** 是否在边界 **/
	private boolean isAtEdge() {
		// At an edge means this view's scroll is 0 or its maximum, which is the child's height
		// minus this view's height.
		int top = contentView.getMeasuredHeight() - getHeight();
		int bottom = getScrollY();
		return (bottom == 0) || bottom == top;
	}

	/** 开始回弹 **/
	private void startRebound() {
		reboundHandler.sendEmptyMessage(0);
	}
	
	public interface ScrollListener{
		
	}
}
