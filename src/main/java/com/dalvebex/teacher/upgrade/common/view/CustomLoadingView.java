/*
 * Draws an animated loading strip of four colored bars centered horizontally. A Handler
 * invalidates the view about every 16 ms. Each onDraw pass draws every bar at its stored width,
 * then grows that width by 5 pixels and wraps it to zero past wrapWidth. The bars start at
 * staggered widths, so drawing from the widest onward layers narrower bars on top.
 */
package com.dalvebex.teacher.upgrade.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CustomLoadingView extends View {
    public CustomLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Bars span y from barHeight to twice barHeight, and onMeasure reports three times it as the
     * height.
     */
    int barHeight = 10;
    int[] colors = new int[]{Color.CYAN, Color.GREEN, Color.YELLOW, Color.MAGENTA};
    Map<Integer, Paint> paints = new HashMap<>();
    Map<Integer, Integer> barWidths = new HashMap<>();
    int screenWidth;
    int wrapWidth;

    /**
     * Each message redraws the view and schedules the next one after 1000/60, which integer
     * division makes 16 ms.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
            sendEmptyMessageDelayed(0, 1000 /60);
        }
    };
    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        refreshHandler.sendEmptyMessage(0);
        // With four colors and a 1080-pixel screen this is 1440, so a bar overflows the screen
        // before it wraps.
        wrapWidth = (colors.length)*screenWidth/(colors.length-1);
        {
            for (int i =0;i< colors.length;i++){
                // Start widths are staggered by thirds: 1080, 720, 360 and 0 on a 1080-pixel
                // screen.
                int width = (int)(screenWidth*(1 - i/3.0));
                barWidths.put(colors[i],width);
                Log.i("CustomLoadingView","init: "+width);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the queue first keeps a single refresh chain, since init has already posted
        // one.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        refreshHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxIndex =  getMaxWithIndex();
        // Drawing starts at the widest bar and wraps around the array, so narrower bars paint over
        // wider ones.
        for(int i =maxIndex;i< maxIndex+ colors.length;i++){
            drawBar(canvas,colors[i%colors.length]);
        }

    }

    private int getMaxWithIndex() {
        int max = 0;
        int index = 0;
        for (int i = 0; i< colors.length; i++){
            // The strict comparison keeps the first index on ties, and gives 0 when every width is
            // 0.
            if (barWidths.get(colors[i])>max){
                max = barWidths.get(colors[i]);
                index = i;
            }
        }
        return index;
    }

    private void drawBar(Canvas canvas, int color) {
        if (!paints.containsKey(color)){
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setColor(color);
            paints.put(color,paint);
        }
        int width = barWidths.get(color);
        Paint paint = paints.get(color);
        int startX = (screenWidth-width)/2;
        int endX = (screenWidth+width)/2;
        // The rectangle drawn below still uses the width from before this increment.
        width+=5;
        canvas.drawRect(startX,barHeight,endX,barHeight*2,paint);
        if (width>=wrapWidth){
            width = 0;
        }
        barWidths.put(color,width);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored.
        setMeasuredDimension(screenWidth,barHeight*3);
    }
}
