/*
 * Shows one module entry, a title and a description inflated from exam_module_item_view. It is
 * styled on creation from the global mode and text size in UiConstants. Callers can restyle it
 * later through setBgMode and setTextSize, and setTitle fills the title.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.UiConstants;

public class ModuleItemView extends LinearLayout {
	private View rootLayout;
	private Context context;
	private View contentView;
	private TextView descriptionView,titleView;

	public ModuleItemView(Context context) {
		this(context, null);
	}

	public ModuleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		contentView = LayoutInflater.from(context).inflate(
				R.layout.exam_module_item_view, this);
		descriptionView = (TextView) contentView
				.findViewById(R.id.tv_module_descp);

		titleView = (TextView) contentView.findViewById(R.id.tv_module_name);
		rootLayout = contentView.findViewById(R.id.ll_root);
		// Both style methods dereference the looked-up views, so these calls must come after the
		// findViewById lines.
		setBgMode(UiConstants.defaultTextMode);
		setTextSize(UiConstants.defaultTextSize);
	}

	public void setDescription(String desc){
	}

	public void setTitle(String title){
		titleView.setText(title);
	}

	public void setBgMode(int mode){
		// Only mode 1 selects the dark scheme: black root, dark gray title background and light
		// text. Every other value, including 0, gives a white title on a main_list_divide root
		// with dark text.
		if (mode == 1) {
			descriptionView.setTextColor(UiConstants.textColorLight);
			titleView.setTextColor(UiConstants.textColorLight);
			titleView.setBackgroundColor(Color.DKGRAY);

			rootLayout.setBackgroundColor(Color.BLACK);
		} else {
			descriptionView.setTextColor(UiConstants.textColorDark);
			titleView.setTextColor(UiConstants.textColorDark);

			titleView.setBackgroundColor(Color.WHITE);
			rootLayout.setBackgroundColor(getResources().getColor(
					R.color.main_list_divide));
		}
	}

    /**
     * The size is taken as raw pixels, not sp, so the value stored in UiConstants must already be in
     * px.
     */
    public void setTextSize(float textSize){
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
