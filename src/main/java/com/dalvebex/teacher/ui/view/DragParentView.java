/*
 * Hosts one test question in a panel inflated from drag_panel, with an optional material text area
 * above it whose height the user changes by dragging a handle. Call loadQuestion before any other
 * public setter, because it creates the page view that those setters forward to. For touch,
 * onInterceptTouchEvent claims a down only when it lands on the handle. onTouchEvent then follows
 * the finger's raw Y, and moveContent moves the content block's top margin and resizes the
 * material scroll view through setContentHeight.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.ImagePagerActivity;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.ArrayList;

public class DragParentView extends LinearLayout {
	private Context context;

	private TextView handleView;
	private LinearLayout contentLayout;
	private UniQuestionScrollView questionScrollView;
	private int touchSlop;
	private RichText richText;
	private float lastY;
	private boolean dragging;
	private int[] handleLocation = new int[2];
	private int activePointerId = -1;
	private Handler handler = new Handler();

	/**
	 * This field is static, so every instance shares the last height written by init or
	 * setContentHeight.
	 */
	private static int contentHeight;
	private static int touchMargin = 30;
	private int screenHeight = 0;

	// drawer在屏幕上面可滑出的范围
	private int topLimit = 0;
	private int maxHeight;
	private int minHeight;
	private TestPageView pageView;

	public DragParentView(Context context) {
		this(context, null);
	}

	public DragParentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The scroll view starts at half the screen height minus 150 pixels, so a 1920 pixel screen
	 * gives 810.
	 */
	protected void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.drag_panel, this);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		questionScrollView = (UniQuestionScrollView) findViewById(R.id.question_material_view);
		handleView = (TextView) findViewById(R.id.handle);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		richText = (RichText) findViewById(R.id.tv_test_question_material);
		topLimit = getResources().getDimensionPixelSize(R.dimen.drawer_top);
		touchMargin = getResources().getDimensionPixelSize(R.dimen.ten_dip);
		minHeight = touchMargin;
		screenHeight = HtApplication.initApiService().getScreenHeight();
		contentHeight = screenHeight / 2 - 150;
		ViewGroup.LayoutParams params = questionScrollView.getLayoutParams();
		params.height = contentHeight;
		questionScrollView.setLayoutParams(params);
		richText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * When the question has material, the text and handle are shown and the panel is placed by
	 * refreshLayout. Without material, both the scroll area and the handle are hidden.
	 */
	public void loadQuestion(TestQuestion question) {
		pageView = new TestPageView(context);
		pageView.setQuestion(question);
		contentLayout.addView(pageView);
		float textSize = UiConstants.defaultTextSize;
		int bgMode = UiConstants.defaultTextMode;
		setTextSize(textSize);
		setBgMode(bgMode);
		String material = question.getMaterial();
		if (!TextUtils.isEmpty(material)) {
			richText.setVisibility(VISIBLE);
			handleView.setVisibility(VISIBLE);
			String richtext = ImageTagUtils.replaceImageTags(material);
			Logger.log("richtext = " + richtext);
			richText.setRichText(richtext);
			richText.setOnImageClickListener(new RichText.OnImageClickListener() {

				@Override
				public void onImageClick(ArrayList<String> images, int index) {
					Intent intent = new Intent(DragParentView.this.context, ImagePagerActivity.class);
					intent.putExtra("image_urls", images);
					intent.putExtra("image_index", index);
					DragParentView.this.context.startActivity(intent);
				}
			});
			// maxHeight is first derived from the handle height and then replaced by the text's
			// measured height when that is positive. If the text has not been measured yet, it
			// falls back to the screen height minus the handle height.
			setMaxHeight(screenHeight - handleView.getMeasuredHeight());
			maxHeight = richText.getMeasuredHeight() > 0 ? richText.getMeasuredHeight() : screenHeight - handleView.getHeight();
			refreshLayout();
		} else {
			questionScrollView.setVisibility(GONE);
			handleView.setVisibility(GONE);
		}
	}

	public void setTitle(String title) {
		pageView.setTitle(title);
	}

	public void setIndexAndCount(int index, int count) {
		pageView.setIndexAndCount(index, count);
	}

	/**
	 * A mode of 1 selects the dark colours; any other value gives the light ones.
	 */
	public void setBgMode(int bgMode) {
		pageView.setBgMode(bgMode);
		if (bgMode == 1) {
			richText.setTextColor(UiConstants.textColorLight);
			richText.setBackgroundColor(Color.BLACK);
			questionScrollView.setBackgroundColor(Color.BLACK);
			handleView.setBackgroundResource(R.drawable.ic_draw_hander_single_night);

		} else {
			richText.setTextColor(Color.DKGRAY);
			richText.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			questionScrollView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
			handleView.setBackgroundResource(R.drawable.ic_draw_hander_single);
		}
	}

	public void setTextSize(float textSize) {
		richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		pageView.setTextSize(textSize);
	}

	public void setAnswerSelectListener(TestPageView.AnswerSelectListener answerSelectListener) {
		pageView.setAnswerSelectListener(answerSelectListener);
	}

	private void moveDrag(MotionEvent ev) {
		final float currentY = ev.getY();
		final float deltaY = currentY - lastY;

		// The integer division means a slop of 32 needs more than 8 pixels of movement.
		if (Math.abs(deltaY) > touchSlop / 4) {
			startDrag();
			lastY = currentY;
		}
	}

	private void startDrag() {
		dragging = true;
	}

	private void stopDrag() {
		dragging = false;
	}

	private boolean handleTouchDown(MotionEvent event) {
		return isTouchOnHandle(event);
	}

	/**
	 * The hit box compares raw screen coordinates and reaches touchMargin pixels above the handle,
	 * which makes it easier to grab.
	 */
	private boolean isTouchOnHandle(MotionEvent event) {
		handleView.getLocationOnScreen(handleLocation);

		return event.getRawX() >= handleLocation[0] && event.getRawX() <= handleLocation[0] + handleView.getWidth()
				&& event.getRawY() >= handleLocation[1] - touchMargin
				&& event.getRawY() <= handleLocation[1] + handleView.getHeight();
	}

	/**
	 * The height is clamped to between minHeight and screenHeight. The clamped value is stored,
	 * but the view itself gets 50 pixels more.
	 */
	private void setContentHeight(int height) {
		ViewGroup.LayoutParams params = questionScrollView.getLayoutParams();
		if (height < minHeight) {
			height = minHeight;
		}
		if (height > screenHeight) {
			height = screenHeight;
		}
		params.height = height+50;
		DragParentView.contentHeight = height;
		questionScrollView.setLayoutParams(params);
	}

	private void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down on the handle is stolen from the children, so a drag can start only there
		// and other gestures reach the question page.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return handleTouchDown(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}


	float downY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = true;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("drag", "ACTION_DOWN");
				startDrag();
				moveDrag(event);
				downY = event.getRawY();
				return handleTouchDown(event);

			case MotionEvent.ACTION_MOVE:
				final float y = event.getRawY();
				int deltaY = (int) (y - downY);
				// Finger positions above topLimit or below maxHeight are ignored.
				if (y <= topLimit || y > maxHeight) {
					break;
				}
				// A slop of 32 gives a 2 pixel threshold. When moveContent reports a position past
				// the lowest allowed point, the event is consumed and downY keeps its old value.
				if (Math.abs(deltaY) >= touchSlop / 16 && moveContent((int) y))
					return true;

				downY = y;
				invalidate();
				isConsumed = super.onTouchEvent(event);
				break;
			// There is no break here, so the up also falls through to the superclass handling.
			case MotionEvent.ACTION_UP:
				Log.i("drag", "ACTION_UP");
				stopDrag();
			default:
				isConsumed = super.onTouchEvent(event);
				break;
		}

		return isConsumed;
	}

	/**
	 * With screenHeight 1920, touchMargin 20, topLimit 100, a 60 pixel handle and top 900, the
	 * height is 1040 and the margin is 800. That passes the 1780 bound, and the scroll view gets
	 * 880 clamped, plus 50. The method returns true, with nothing applied, once the margin would
	 * pass that bound.
	 */
	private boolean moveContent(int top) {

		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		int h = screenHeight + touchMargin - top;
		contentParams.height = h < topLimit ? topLimit : h;
		top -= topLimit;
		if (top > screenHeight + touchMargin - topLimit - handleView.getMeasuredHeight()) {
			return true;
		}
		contentParams.topMargin = top;

		contentLayout.setLayoutParams(contentParams);
		h = h > 0 ? (top + topLimit - touchMargin) : screenHeight;
		setContentHeight(h);
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The 300 dp start position becomes 900 pixels at density 3.
	 */
	private void refreshLayout() {
		final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
		moveContent(top);
		contentLayout.invalidate();
	}
}
