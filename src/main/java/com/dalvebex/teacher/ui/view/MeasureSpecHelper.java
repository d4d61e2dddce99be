/*
 * Turns a child's measured size into a pair of EXACTLY measure specs, index 0 for width and 1 for
 * height, keeping one dimension and scaling the other by scaleRatio.
 */
package com.dalvebex.teacher.ui.view;

import android.view.View;

/**
 * 帮助修改测量规格
 */
public class MeasureSpecHelper {

	private double scaleRatio;
	private boolean matchWidth;
	
	private int scale(int originSpec) {
		// The product is truncated toward zero, e.g. 301 × 0.5 gives 150.
		return (int)(originSpec * scaleRatio);
	}

	public int[] makeMeasureSpecs(View child) {
		int[] measureSpecs = new int[2];
		if(matchWidth) {
			int measureObjSpec = child.getMeasuredWidth();
			measureSpecs[0] = View.MeasureSpec.makeMeasureSpec(measureObjSpec, View.MeasureSpec.EXACTLY);
			measureSpecs[1] = View.MeasureSpec.makeMeasureSpec(scale(measureObjSpec), View.MeasureSpec.EXACTLY);
		} else {
			int measureObjSpec = child.getMeasuredHeight();
			measureSpecs[0] = View.MeasureSpec.makeMeasureSpec(scale(measureObjSpec), View.MeasureSpec.EXACTLY);
			measureSpecs[1] = View.MeasureSpec.makeMeasureSpec(measureObjSpec, View.MeasureSpec.EXACTLY);
		}
		return measureSpecs;
	}


}
