/*
 * Draws a circular progress ring: an optional white filled disc, a theme-coloured arc that sweeps
 * clockwise from twelve o'clock for the current progress, and a line-coloured arc for the rest.
 * init builds the paints, bitmap and arcRect, onMeasure sizes the ring from the smaller measured
 * side, and onDraw paints from those values. Angle and progress are kept in step:
 * setProgress(float) turns a value into degrees for setAngle, which derives percent and rounded
 * progress and hands them to the private setProgress(int) that notifies the listener.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;

/**
 * 自定义圆形控件
 */
public class CircleProgressBar extends View{
	private Paint backgroundPaint,progressPaint;
	private Context context = null;
	private int progress = 0;
	private int progressPercent=0;
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Static, so one value is shared by every instance, and onMeasure compares against the size
	 * last measured by any of them.
	 */
	private static int lastSize=0 ;
	private float centerX;
	private float centerY;
	private float guideX;
	private float guideY;
	private float arcRight;
	private float arcLeft;
	private float arcTop;
	private float arcBottom;
	private float indicatorX;
	private float indicatorY;
	private float angleX;
	private float angleY;
	private Bitmap indicatorBitmap;
	private float adjustmentFactor;
	private float angle = 0f;
	private float radius;//半径，在onMeasure获取
	/**
	 * Canvas angles run clockwise from three o'clock, so 270 starts both arcs at twelve o'clock.
	 */
	private int startAngle = 270;
	private int barWidth = 2;
	private int maxProgress = 100;
	/**
	 * Set by setAngle just before it calls setProgress(int) so that call skips recomputing the
	 * angle; setProgress(int) clears it once the progress changes.
	 */
	private boolean angleSet = false;
	private OnProgressChangedListener listener;
	private float guideOffset = 0f;
	private float padding;
	private float insetOffset;
	private float strokeWidth;
	private Paint centerPaint;
	private boolean drawBg;//设置是否画圆背景
	private RectF arcRect= null;
	/**
	 * initViewAttrs can run before context is assigned because it reads resources through the view
	 * itself; init reads them through the context field, so it must follow the assignment.
	 */
	public CircleProgressBar(Context context) {
		super(context);
		initViewAttrs();
		this.context = context;
			init();
		
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViewAttrs();
			init();
		
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViewAttrs();
			init();
		
	}
	//初始化参数
	private void initViewAttrs(){
		adjustmentFactor = 3f;
		centerPaint = new Paint();
		drawBg=true;
		arcRect = null;
		padding = getResources().getDimension(R.dimen.three_dip);
		insetOffset =0f;
		strokeWidth = getResources().getDimension(R.dimen.one_dip)*2;
	}
	/**
	 * 初始化绘制
	 */
	public void init() {
		indicatorBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sub_item_sharp);
		arcRect = new RectF();
		// A no-op default, so setProgress(int) can call onProgressChanged unguarded until a caller
		// installs its own listener.
		listener=new OnProgressChangedListener() {
			@Override
			public void onProgressChanged(CircleProgressBar seekBar, int progress) {
				
			}
		};
		//画线和背景，宽度，颜色等
		progressPaint = new Paint();
		backgroundPaint = new Paint();
		progressPaint.setColor(context.getResources().getColor(R.color.main_theme));
		backgroundPaint.setColor(context.getResources().getColor(R.color.default_line_color));
		progressPaint.setAntiAlias(true);
		backgroundPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		centerPaint.setColor(Color.WHITE);
		centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		centerPaint.setAntiAlias(true);
	}

	/**
	 * 在onLayout之前得到宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		int size=0;
		//取宽度和高度的小值
		if(measuredWidth>measuredHeight){
			size = measuredHeight;
		}
		else{
			size = measuredWidth;
		}
		Logger.log("size =" + size );
		if(size!=lastSize){
			this.postInvalidate();
		}
		lastSize = size;
		// Integer division happens before widening, so a width of 201 gives centerX 100.0, not
		// 100.5.
		centerX = (measuredWidth)/2;
		centerY = (measuredHeight)/2;
		//计算出半径
		radius = size/2-padding;
		//矩形区域
		arcLeft = centerX-radius+insetOffset;
		arcRight = centerX+radius-insetOffset;
		arcTop = centerY-radius+insetOffset;
		arcBottom = centerY+radius-insetOffset;
		//指示器
		indicatorX = (centerX);
		indicatorY =(centerY) -  radius;
		angleX = indicatorX;
		angleY = indicatorY;
		arcRect.set(arcLeft,arcTop,arcRight,arcBottom);
	}
	

	/**
	 * 开始绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//计算错误
		if(radius<0){
			// A negative radius means half the smaller side is below the padding, so nothing is
			// drawn.
			return;
		}
		// Angles above 360 wrap to 0 before drawing.
		if (angle > 360f ) {
			angle = 0f;
		}
		// radius + padding is half the smaller side; the white disc of that radius is centred on
		// centerX and centerY.
		float left=radius+padding;
		if(drawBg)
			canvas.drawCircle(centerX,centerY, left,centerPaint);
		// The progress arc is drawn only for progress above 0 and up to maxProgress. The background
		// arc starts where it ends and covers the remaining 360 - angle degrees.
		if(progress<=maxProgress&&progress>0){
			canvas.drawArc(arcRect, startAngle, angle, false, progressPaint);
		}
		canvas.drawArc(arcRect, angle+startAngle,360-angle, false, backgroundPaint);
		super.onDraw(canvas);
	}
	/**
	 * 设置是否画中间的圆
	 */
	public void setDrawBg(boolean drawBg) {
		this.drawBg = drawBg;
	}

	/**
	 * 根据角度获取x坐标
	 */
	public float getXFromAngle() {
		int w = indicatorBitmap.getWidth();
		// Subtracts half the bitmap width, as an int, so a bitmap drawn at this x is centred on
		// angleX; getYFromAngle does the same vertically.
		return angleX - (w / 2);
	}
	/**
	 * 根据角度获取y坐标
	 */
	public float getYFromAngle() {
		int h = indicatorBitmap.getHeight();
		return angleY - (h / 2);
	}
	/**
	 * 获取进度的角度
	 */
	public float getAngle() {
		return angle;
	}
	/**
	 * 设置进度的角度
	 */
	public void setAngle(float angle) {
		// Example: angle 90 with maxProgress 100 gives percent 25 and progress 25; angle 180 with
		// maxProgress 40 gives percent 50 and progress 20.
		this.angle = ( angle );

		//求出百分比
		float percent = this.angle / 360 * 100;
		float progressValue = (percent / 100) * (getMaxProgress());
		setProgressPercent(Math.round(percent));
		angleSet = true;
		this.setProgress(Math.round(progressValue));
	}

	/**
	 * Places a point just outside the ring at radius plus half the bitmap width plus guideOffset,
	 * turned back from angle by the arctangent of half the width over that radius; sin for x and
	 * minus cos for y measure the angle clockwise from twelve o'clock. Example: width 20, radius
	 * 90, offset 0 give a radius of 100 and a turn of about 5.7 degrees.
	 */
	private void getGuidePosition() {
		float w = indicatorBitmap.getWidth();
		double angle1 = 0d;
		float temp_radius = radius + (w / 2) + guideOffset;
		double temp = ((w * 0.5) / temp_radius);
		temp = Math.atan(temp);
		angle1 = temp * 180 / Math.PI;
		guideX = centerX + (float) (temp_radius * Math.sin((angle - angle1) * Math.PI / 180));
		guideY = centerY - (float) (Math.cos((angle - angle1) * Math.PI / 180) * temp_radius);
	}
	/**
	 * 获取监听器
	 */
	public OnProgressChangedListener getSeekBarChangeListener() {
		return listener;
	}
	/**
	 * 设置监听器
	 */
	public void setSeekBarChangeListener(OnProgressChangedListener changeListener) {
		// The listener must not be null, because setProgress(int) calls it without a check
		// whenever progress changes.
		this.listener = changeListener;
	}
	/**
	 * 进度条线的宽度
	 */
	public int getBarWidth() {
		return barWidth;
	}
	public void setBarWidth(int width) {
		this.barWidth = width;
	}
	/**
	 * 进度条最大值
	 */
	public int getMaxProgress() {
		return maxProgress;
	}
	public void setMaxProgress(int mmax) {
		this.maxProgress = mmax;

	}
	/**
	 * 获取进度条进度
	 */
	public int getProgress() {
		return progress;
	}
	/**
	 * 
	 * @param progress 进度值，超过最大进度时按0处理
	 */
	public void setProgress(float progress){
		//换算成角度后设置
		progress = progress >maxProgress ?0f:progress;
		// Example: maxProgress 100 and progress 50 give 180 degrees; progress 150 exceeds the
		// maximum and becomes 0, so no progress arc is drawn. Callers outside the class passing an
		// int reach this overload, since the int one is private.
		float angle1 = progress / maxProgress * 360;
		setAngle(angle1);
		invalidate();
	}
	/**
	 * 设置进度条进度
	 */
	private void setProgress(int p) {
		if (this.progress != p) {
			this.progress = p;
			// Reached from setAngle, angleSet is true, so this branch is skipped and the angle and
			// percent setAngle stored are kept.
			if (!angleSet) {
				int progressBarAngle = 0;
				progressBarAngle = this.progress / maxProgress * 100;
				setAngle(progressBarAngle / 100 * 360);
				setProgressPercent(progressBarAngle);
			}
			listener.onProgressChanged(this,getProgress());
			angleSet = false;
		}
	}
	/**
	 * 获取进度的百分比
	 */
	public int getProgressPercent() {
		return progressPercent;
	}
	/**
	 * 设置进度的百分比
	 */
	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}


	/**
	 * 设置背景颜色
	 */
	public void setRingBackgroundColor(int ringBackgroundColor) {
		backgroundPaint.setColor(ringBackgroundColor);
	}
	/**
	 * 设置进度条颜色
	 */
	public void setProgressColor(int color) {
		progressPaint.setColor(color);
	}
	/**
	 * 获取调整大小的因素
	 */
	public float getAdjustmentFactor() {
		return adjustmentFactor;
	}
	/**
	 * 设置调整大小的因素
	 */
	public void setAdjustmentFactor(float adjustmentfactor) {
		this.adjustmentFactor = adjustmentfactor;
	}
	
	/**
	 * 监听器监听进度条的进度改变
	 *
	 */
	public interface OnProgressChangedListener{
		void onProgressChanged(CircleProgressBar seekBar, int progress);
	}
}
