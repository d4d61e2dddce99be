/*
 * Builds and shows a custom Dialog from the toast_view_alertdialog layout through a fluent chain.
 * build() inflates the layout, hides every part and creates the Dialog, so it must run before any
 * setter, because the setters use the views it finds. Each setter fills a view and records a flag.
 * show() turns those flags into visibility through updateVisibility and only then displays the
 * dialog, so nothing set after build() appears until show(). Button clicks dismiss the dialog
 * before running the caller's listener.
 */
package com.dalvebex.teacher.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;

public class AlertDialogBuilder {
	private Context context;
	private Dialog dialog;
	/**
	 * Kept from the constructor only to size the dialog to the screen width in build().
	 */
	private Display display;

	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView messageView;
	private EditText inputView;
	private LinearLayout buttonGroup;
	private TextView positiveButton;
	private TextView negativeButton;
	private TextView centerButton;
	private ImageView bottomLine;
	private ImageView dividerLine;


	/**
	 * Flags recorded by the setters and read only by updateVisibility; all parts stay GONE until
	 * show() applies them.
	 */
	private boolean titleShown = false;
	private boolean messageShown = false;
	private boolean inputShown = false;
	private boolean groupShown = false;
	private boolean positiveShown = false;
	private boolean negativeShown = false;
	private boolean centerButtonShown;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	   /**
     * 初始化对话框，在设置属性前调用，设置完成后调用show()方法
     */
	public AlertDialogBuilder build() {
		// Inflated with no parent; the Dialog becomes its container at setContentView, and the
		// root's width is replaced after that.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
        inputView = (EditText) view.findViewById(R.id.edittxt_result);
        inputView.setVisibility(View.GONE);
		buttonGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		buttonGroup.setVisibility(View.GONE);
		bottomLine = (ImageView) view.findViewById(R.id.dialog_marBottom);
		negativeButton = (TextView) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		positiveButton = (TextView) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		dividerLine = (ImageView) view.findViewById(R.id.img_line);
		dividerLine.setVisibility(View.GONE);
		centerButton = (TextView) view.findViewById(R.id.txt_btn);
		centerButton.setVisibility(View.GONE);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// Once the content view is set, the root gets FrameLayout params of 85% of the display
		// width with wrapping height, e.g. a 1080-pixel display gives 918 pixels after truncation.
		dialog.setContentView(view);

		// 调整dialog背景大小
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}
    /**
     * 设置标题
     */
    public AlertDialogBuilder setTitle(String title) {
        titleShown = true;
        // Only an exact empty string falls back to the placeholder title; any other text,
        // including blanks, is shown as given. The title is made visible later, in
        // updateVisibility.
        if ("".equals(title)) {
        	titleView.setText("标题");
        } else {
        	titleView.setText(title);
        }
        return this;
    }   
    
    /**
     * 设置消息内容
     */
    public AlertDialogBuilder setMessage(String message) {
        messageShown = true;
        if ("".equals(message)) {
        	messageView.setText("内容");
        } else {
        	messageView.setText(message);
        }
        return this;
    }

    /**
     * Puts the caller's view inside buttonGroup, filling it. A null view clears the flag, so the
     * group stays hidden even if an earlier call already added a view. Showing the group also
     * hides bottomLine in updateVisibility.
     */
    public AlertDialogBuilder setView(View view) {
        groupShown = true;
        if(view == null) {
            groupShown = false;
        } else {
            buttonGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return this;
    }

    /**
     * 正按钮
     */
	public AlertDialogBuilder setPositiveButton(String text,
			final View.OnClickListener onClickListener) {
		positiveShown = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		// The wrapper dismisses first and then passes the clicked view to the caller's listener; a
		// null listener leaves a button that only dismisses. Calling this again replaces both text
		// and listener.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(onClickListener != null)
					onClickListener.onClick(v);
			}
		});
		return this;
	}
	
    /**
     * 负按钮
     */	
	public AlertDialogBuilder setNegativeButton(String text,
			final View.OnClickListener onClickListener) {
		negativeShown = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(onClickListener != null)
					onClickListener.onClick(v);
			}
		});
		return this;
	}
	
	
	private void updateVisibility() {
		// With neither title nor message set, the title shows a default prompt text, so the top of
		// the dialog is never empty.
		if (!titleShown && !messageShown) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		
		if (titleShown) {
			titleView.setVisibility(View.VISIBLE);
		}
		
		if( inputShown) {
		    inputView.setVisibility(View.VISIBLE);
		}
		if (messageShown) {
			messageView.setVisibility(View.VISIBLE);
		}
		if (groupShown) {
			buttonGroup.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.GONE);
		}
		
		// With no button set, a default positive button appears that only dismisses; e.g.
		// build().setMessage(m).show() yields the default prompt title, the message and this
		// single button.
		if(!positiveShown && !negativeShown) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The divider is shown only when both buttons are present, to separate them; a single
		// button appears alone.
		if (positiveShown && negativeShown) {
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		}

		if (positiveShown && !negativeShown) {
			positiveButton.setVisibility(View.VISIBLE);
		}

		if (!positiveShown && negativeShown) {
			negativeButton.setVisibility(View.VISIBLE);
		}
		if(centerButtonShown){
			centerButton.setVisibility(View.VISIBLE);			
		}

	}

	/**
	 * Visibility is applied before dialog.show() so the dialog first appears in its final shape;
	 * calling show() again re-applies the same flags.
	 */
	public void show() {
		updateVisibility();
		dialog.show();
	}
	
}
