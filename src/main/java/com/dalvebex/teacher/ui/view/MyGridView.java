/*
 * Grid meant to sit inside a scroll container. It always measures its height against a huge
 * AT_MOST bound, so it lays out every row at full height instead of scrolling on its own.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**解决GridView与ScrollView同用滑动冲突问题
 *
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec leaves after its two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
