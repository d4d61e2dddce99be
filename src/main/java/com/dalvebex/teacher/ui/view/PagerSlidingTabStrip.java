/*
 * setViewPager links the strip to a pager. It moves the data observer onto the pager's current
 * adapter, adds a page listener and builds one tab per page. The page listener stores the page and
 * swipe offset that onDraw reads to place the bar, and page selection recolours the tab texts.
 * notifyDataSetChanged rebuilds every tab and resets the position to the pager's current item, so
 * the pager must already have its adapter when setViewPager is called.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;

/**
 * Row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. A tap on a tab
 * shows its page; a bar under the tabs follows the swipes. The tabs are built again when the
 * adapter's data changes.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	/**
	 * Text colour of every tab that is not selected; the selected tab uses the theme colour read
	 * in the constructor.
	 */
	private static final int TEXT_COLOR = Color.parseColor("#666666");

	private ViewPager pager;
	private PagerAdapter adapter;
	/**
	 * Page index and the fraction (0 up to 1) toward the next page, taken from the latest scroll
	 * callback and read by onDraw.
	 */
	private int currentPosition;
	private float currentOffset;
	private final Paint indicatorPaint = new Paint();
	/**
	 * Bar thickness is 3dp in pixels, e.g. 9 px at density 3.
	 */
	private final int indicatorHeight;
	private final int selectedColor;

	/**
	 * Rebuilds the tabs when the adapter reports a change; setViewPager moves it to each new
	 * adapter.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the bar is never drawn.
		setWillNotDraw(false);
		selectedColor = getResources().getColor(R.color.main_theme);
		indicatorPaint.setColor(selectedColor);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Detached from the previous adapter first, so that adapter no longer triggers rebuilds.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		// A pager without an adapter gives null here, which fails on the next line.
		adapter = pager.getAdapter();
		adapter.registerDataSetObserver(dataObserver);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabColors(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly, e.g. four tabs get a quarter each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// A rebuild starts the bar with no swipe in progress, under the pager's current page.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		updateTabColors(currentPosition);
		invalidate();
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? selectedColor : TEXT_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn with no tabs, or when the stored position lies past the last tab.
		if (getChildCount() == 0 || currentPosition >= getChildCount()) {
			return;
		}
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between two pages the bar slides from one tab toward the next by the swipe's offset.
		if (currentOffset > 0f && currentPosition < getChildCount() - 1) {
			View next = getChildAt(currentPosition + 1);
			// With the current tab at 0-100, the next at 100-200 and offset 0.25, left becomes 25
			// and right 125.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
