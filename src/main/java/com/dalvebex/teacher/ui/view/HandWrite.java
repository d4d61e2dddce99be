/*
 * Provides a freehand writing layer that draws finger strokes into an off-screen bitmap the size
 * of the screen and paints it over a translucent background. Each finished stroke is kept as a
 * path with its paint on the undo stack. undo rebuilds the bitmap from the remaining strokes, redo
 * repaints the stack, and clear drops everything. A second finger switches to panning, which
 * shifts the drawing by an offset only while both fingers are down.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.frame.Logger;

import java.util.ArrayList;
import java.util.List;

public class HandWrite extends View {
	public void setTitle(String title) {

	}

	/**
	 * A mode of 0 gives the dark stroke colour; any other value gives the light one.
	 */
	public void setBgMode(int bgMode) {
		strokeColor=bgMode==0?UiConstants.textColorDark:UiConstants.textColorLight;
		strokePaint.setColor(strokeColor);
	}
	/**
	 * Every stroke keeps a reference to the single shared strokePaint. A later colour change
	 * therefore also applies when undo or redo repaint older strokes.
	 */
	private class Stroke {
		/**
		 * 笔画路径
		 */
		public Path path;

		/**
		 * 笔画样式
		 */
		public Paint paint;
	}

	/**
	 * 手写区域宽度
	 */
	private int bitmapWidth;

	/**
	 * 手写区域高度
	 */
	private int bitmapHeight;

	/**
	 * 画布位图
	 */
	private Bitmap bitmap;

	/**
	 * 绘制到位图的画布
	 */
	private Canvas canvas;

	/**
	 * 位图画笔
	 */
	private Paint bitmapPaint;

	/**
	 * 手写区域背景色
	 */
	private int backgroundColor;

	/**
	 * 笔画颜色
	 */
	private int strokeColor;

	/**
	 * 当前正在书写的路径
	 */
	private Path currentPath;

	/**
	 * 当前正在书写的笔画
	 */
	private Stroke currentStroke;

	/**
	 * 笔画样式
	 */
	private Paint strokePaint;

	/**
	 * 上一步笔画堆栈
	 */
	private List<Stroke> undoStack;

	/**
	 * 下一步笔画堆栈
	 */
	private List<Stroke> redoStack;

	/**
	 * 手指坐标
	 */
	private float lastX;

	/**
	 * 手指坐标
	 */
	private float lastY;

	/**
	 * 是否多点触摸
	 */
	private boolean multiTouch;

	private float prevX;
	private float prevY;
	private float offsetX;
	private float offsetY;

	public HandWrite(Context context) {
		super(context);
		init();
	}

	/**
	 * The bitmap is screen-sized, so strokes outside the view's bounds are still stored even
	 * though they are not visible.
	 */
	private void init() {
		bitmapWidth = HtApplication.initApiService().getScreenWidth();
		bitmapHeight = HtApplication.initApiService().getScreenHeight();
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		strokePaint.setStrokeWidth(5);
		// Each HandWrite keeps its own undo and redo history.
		undoStack = new ArrayList<>();
		redoStack = new ArrayList<>();
		backgroundColor = 0x66000000;
		strokeColor = UiConstants.defaultTextMode == 0 ? UiConstants.textColorDark : UiConstants.textColorLight;
		strokePaint.setColor(strokeColor);
	}

	public HandWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HandWrite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The pan offset is applied only while multiTouch is true. When the second finger lifts,
		// the drawing returns to its origin, but the accumulated offset is kept for the next
		// two-finger pan.
		if (multiTouch) {
			canvas.translate(offsetX, offsetY);
		}

		canvas.drawColor(backgroundColor);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

		if (currentPath != null) {
			canvas.drawPath(currentPath, strokePaint);
		}
	}

	private void touchStart(float x, float y) {
		currentPath.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	/**
	 * Moves under 4 pixels on both axes are skipped. From (10,10) to (20,14), the curve uses
	 * (10,10) as its control point and ends at the midpoint (15,12).
	 */
	private void touchMove(float x, float y) {
		final float dx = Math.abs(x - lastX);
		final float dy = Math.abs(lastY - y);

		if (dx >= 4 || dy >= 4) {
			currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
			lastX = x;
			lastY = y;
		}
	}

	/**
	 * The in-progress path is burned into the bitmap and pushed for undo. Clearing currentPath
	 * stops onDraw from drawing it a second time.
	 */
	private void touchEnd() {
		currentPath.lineTo(lastX, lastY);
		canvas.drawPath(currentPath, strokePaint);
		undoStack.add(currentStroke);
		currentPath = null;
	}

	/**
	 * The newest stroke moves to the redo stack, and a fresh bitmap is repainted from every stroke
	 * still on the undo stack.
	 */
	public void undo() {
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);

		if (undoStack != null && undoStack.size() > 0) {
			redoStack.add(undoStack.get(undoStack.size() - 1));
			undoStack.remove(undoStack.size() - 1);

			for (final Stroke stroke : undoStack) {
				canvas.drawPath(stroke.path, stroke.paint);
			}

			invalidate();
		}
	}

	public void clear() {
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);

		if (undoStack != null && undoStack.size() > 0) {
			undoStack.clear();
		}

		if (redoStack != null && redoStack.size() > 0) {
			redoStack.clear();
		}

		invalidate();
	}

	/**
	 * The restored stroke goes back on top of the undo stack, and the whole stack is drawn again
	 * onto the current bitmap.
	 */
	public void redo() {
		if (redoStack != null && redoStack.size() > 0) {
			undoStack.add(redoStack.get(redoStack.size() - 1));
			redoStack.remove(redoStack.size() - 1);

			for (final Stroke stroke : undoStack) {
				canvas.drawPath(stroke.path, stroke.paint);
			}

			invalidate();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates always come from the first pointer, so panning follows the first finger
		// rather than the second.
		final float x = event.getX(0);
		final float y = event.getY(0);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				currentPath = new Path();
				currentStroke = new Stroke();
				currentStroke.path = currentPath;
				currentStroke.paint = strokePaint;
				touchStart(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.log("ACTION_POINTER_DOWN" + event.getX(1) + ",y=" + event.getY(1));
				prevX = x;
				prevY = y;
				multiTouch = true;
				break;

			case MotionEvent.ACTION_MOVE:
				if (multiTouch) {
					offsetX = offsetX + (x - prevX);
					offsetY = offsetY + (y - prevY);
					prevX = x;
					prevY = y;
				} else {
					touchMove(x, y);
				}
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				touchEnd();
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Logger.log("ACTION_POINTER_UP" + event.getX(1) + ",y=" + event.getY(1));
				multiTouch = false;
				break;

			default:
				break;
		}

		return true;
	}
}
