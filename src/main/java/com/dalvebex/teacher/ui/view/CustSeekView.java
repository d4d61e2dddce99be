/*
 * Wraps a SeekBar with a text bubble that follows the thumb and shows the position counted from
 * one. Dragging moves the bubble and updates currentIndex; releasing the thumb schedules a delayed
 * callback through the handler, replacing any still pending.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;

public class CustSeekView extends LinearLayout {

	@ViewInject(R.id.seekbar)
	private SeekBar seekBar;

	private TextView bubbleView;

	private OnValueChangedListener valueListener;
	
	private int currentIndex;

	private static int callbackDelay = 300;

	private Handler handler = new Handler();

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			// Reports currentIndex + 1, which equals the raw SeekBar progress; valueListener must
			// be set before the first release, as it is called unguarded.
			valueListener.onValueChanged(currentIndex +1);
		}
	};


	private float valueOffset =0;

	/**
	 * Only the attribute-set constructor calls initView, so with this one seekBar and the bubble
	 * are never set up and setMax and setProgress cannot be used.
	 */
	public CustSeekView(Context context) {
		super(context);
	}

	public CustSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setProgressChangedListener(OnValueChangedListener listener) {
		valueListener = listener;
	}

	public void setMax(int max) {
		if(max > 1){
			// Example: setMax(5) gives a SeekBar range of 0 to 4, shown in the bubble as 1 to 5;
			// any max of 1 or less gives 0 to 1.
			seekBar.setMax(max -1);
		} else {
			seekBar.setMax(1);
		}
	}
	
	public void setProgress(int progress){
		seekBar.setProgress(progress);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_cust_seekbar, this);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        int screenWidth = HtApplication.initApiService().getScreenWidth();
		bubbleView = new TextView(context);
        bubbleView.setBackgroundResource(R.drawable.ic_slider_block);
        bubbleView.setTextColor(Color.WHITE);
		bubbleView.setGravity(Gravity.CENTER);
		bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,UiConstants.defaultTextSize);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        TextMoveLayout tml = (TextMoveLayout) this.findViewById(R.id.textLayout);
        tml.addView(bubbleView,params);
        bubbleView.layout(0,20,100,80);
		bubbleView.setText(String.valueOf(currentIndex + 1));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int seekWidth = seekBar.getWidth();
                int textWidth = seekWidth - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                // Puts the bubble's left edge at the thumb's share of the track. Example: width
                // 500, padding 20 each side, progress 2 of max 4 gives 20 + 460 * 2 / 4 = 250.
                int offset = seekBar.getPaddingLeft() + ((textWidth *  seekBar.getProgress()) / seekBar.getMax());
				bubbleView.layout(offset,20, offset + 100,80);
                Logger.log("offset = " + offset + ",width of seekbar:" + seekBar.getMeasuredWidth() + ",screen width:" + HtApplication.initApiService().getScreenWidth());
                bubbleView.invalidate();
                currentIndex = (progress -1);
                if(currentIndex > seekBar.getMax()){
                    currentIndex = seekBar.getMax();
                }
                // The bubble shows progress + 1 while the delayed callback reports progress:
                // progress 2 shows 3 and later reports 2.
                bubbleView.setText(String.valueOf(progress +1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar paramSeekBar) {
                Logger.log("offset = " + (paramSeekBar.getProgress() / paramSeekBar.getMax()) * screenWidth);
            }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Removing the pending callback before posting means only the last release within
				// 300 ms reaches the listener.
				handler.removeCallbacks(updateRunnable);
				handler.postDelayed(updateRunnable, callbackDelay);
			}
		});
	}

	public interface OnValueChangedListener {
		void onValueChanged(int progress);
	}
}
