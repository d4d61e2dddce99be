/*
 * Draws a triangular corner label with centred text, rotated by plus or minus 45 degrees. The
 * constructor reads padding, colours, size, text, style and angle from the LabelTextView
 * attributes, with defaults for each. measureText caches the text bounds that onMeasure uses to
 * size the view and onDraw uses to place the text.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalvebex.teacher.R;

public class LabelView extends View {
	String text = "Top";
	float textHeight;
	float textWidth;
	float padding;
	float paddingTop;
	float paddingBottom;
	int viewHeight;
	int viewWidth;
	float textSize;
	int backgroundColor;
	int textColor;
	int textStyle;
	Paint textPaint;
	Paint backgroundPaint;
	float angle;

	public LabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView);

		// dpToPx rounds to the nearest pixel, so 7 dp at density 3 becomes 21.
		padding = styledAttributes.getDimension(R.styleable.LabelTextView_ltv_padding, dpToPx(7));
		paddingTop = styledAttributes.getDimension(R.styleable.LabelTextView_ltv_padding_top, dpToPx(3));
		paddingBottom = styledAttributes.getDimension(R.styleable.LabelTextView_ltv_padding_bottom, dpToPx(3));


		backgroundColor = styledAttributes.getColor(R.styleable.LabelTextView_ltv_backgroundColor, Color.parseColor("#66000000"));
		textColor = styledAttributes.getColor(R.styleable.LabelTextView_ltv_textColor, Color.WHITE);


		textSize = styledAttributes.getDimension(R.styleable.LabelTextView_ltv_textSize, spToPx(8));


		String labelText = styledAttributes.getString(R.styleable.LabelTextView_ltv_text);
		if (labelText != null) {
			text = labelText;
		}
		textStyle = styledAttributes.getInt(R.styleable.LabelTextView_ltv_textStyle, 0);
		// Only -45 and 45 produce a rotation in onDraw; other angles draw the triangle unrotated.
		angle = styledAttributes.getInt(R.styleable.LabelTextView_ltv_angle, 45);

		styledAttributes.recycle();

		initTextPaint();
		initBackgroundPaint();
		measureText();
	}

	public LabelView(Context context) {
		this(context, null);
	}

	public LabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setText(String text) {
		this.text = text;

		measureText();

		invalidate();
	}

	public void setBackGroundColor(int color) {
		this.backgroundPaint.setColor(color);
		invalidate();
	}

	private void initTextPaint() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);


		// A style of 1 uses sans serif, 2 uses bold, and any other value keeps the paint's default
		// typeface.
		if (textStyle == 1) {
			textPaint.setTypeface(Typeface.SANS_SERIF);
		} else if (textStyle == 2) {
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}


	}

	private void initBackgroundPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
	}

	private void measureText() {
		Rect bounds = new Rect();

		textPaint.getTextBounds(text, 0, text.length(), bounds);

		textWidth = bounds.width();
		textHeight = bounds.height();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.save();

		// The shift of height times (√2 − 1) offsets the growth from the rotation. A 48 pixel
		// height moves down about 19.9 pixels.
		float translationY = (float) (viewHeight * Math.sqrt(2) - viewHeight);
		canvas.translate(0, translationY);


		// -45 pivots around the bottom-left corner and 45 around the bottom-right, so the triangle
		// leans toward that corner.
		if (angle == -45) {
			canvas.rotate(angle, 0, viewHeight);
		} else if (angle == 45) {
			canvas.rotate(angle, viewWidth, viewHeight);
		}

		Path path = new Path();
		path.moveTo(0, viewHeight);
		path.lineTo(viewWidth / 2, 0);
		path.lineTo(viewWidth, viewHeight);
		path.close();

		canvas.drawPath(path, backgroundPaint);

		int x = viewWidth / 2;
		// The baseline sits padding plus text height from the triangle's apex.
		float y = padding + textHeight;
		canvas.drawText(text, x, y, textPaint);
		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size is derived only from the text and paddings, not from the measure specs. Padding
		// 21, bottom 9 and text height 18 give a height of 48, a width of 96 and a measured height
		// of 67.
		viewHeight = (int) (padding + paddingBottom + textHeight);
		viewWidth = viewHeight * 2;


		int desiredHeight = (int) (viewHeight * Math.sqrt(2));
		setMeasuredDimension(viewWidth, desiredHeight);
	}

	public int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public float spToPx(float sp) {
		final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return sp * scale;
	}
}
