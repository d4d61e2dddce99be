/*
 * Lays out a question stem above a draggable handle and a content area holding a SolutionPageView,
 * and lets the user drag the handle to trade height between them. onInterceptTouchEvent claims a
 * gesture only when its down event lands on the handle; onTouchEvent then feeds raw screen Y
 * values into moveContentTo, which sets the content area's top margin and height and resizes the
 * stem through setContentHeight. The stem height is kept in a static field, so it is shared by
 * every instance and reapplied by setQuestion. Title, counters, text size, colour mode and note
 * clicks are passed on to the page view.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.ImagePagerActivity;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.ArrayList;

public class SolutionDragParentView extends LinearLayout {

    private Context context;

    private TextView handle;
    private UniQuestionScrollView materialView; //题干所在的view
    private LinearLayout contentLayout;
    private SolutionPageView pageView;
    private RichText materialText; //题干控件

    /**
     * Scaled paging slop; divided by 4 or 16 to give the drag thresholds.
     */
    private int touchSlop;
    private float lastMoveY;
    private boolean dragging;

    private int[] handleLocation = new int[2];
    /**
     * Smallest stem height setContentHeight allows; initView replaces the 30 with handleMargin.
     */
    private int minContentHeight = 30;

    private int screenHeight = 0;

    /**
     * Pixel size of drawer_top: the highest raw Y a drag may reach, and the floor for the content
     * area's height.
     */
    private int topLimit = 0;

    /**
     * Largest raw Y accepted while dragging.
     */
    private int maxHeight; //拖动区域能够显示的最大高度

    /**
     * Static and overwritten by each initView with ten_dip in pixels; it widens the handle hit
     * area upward and offsets the stem height in moveContentTo.
     */
    private static int handleMargin = 30;
    /**
     * Static, so a height dragged in one instance carries over to others; initView resets it to
     * half the screen minus 150 px, e.g. 1920 gives 810.
     */
    private static int contentHeight;

    public SolutionDragParentView(Context context) {
        this(context, null);
    }

    public SolutionDragParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SolutionDragParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    protected void initView(Context context) {

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.drag_panel, this);

        //设置透明背景色
        setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat
                .getScaledPagingTouchSlop(configuration);

        materialView = (UniQuestionScrollView) findViewById(R.id.question_material_view);
        handle = (TextView) findViewById(R.id.handle);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        materialText = (RichText) findViewById(R.id.tv_test_question_material);

        topLimit = getResources().getDimensionPixelSize(R.dimen.drawer_top);
        handleMargin = getResources().getDimensionPixelSize(R.dimen.ten_dip);

        minContentHeight = handleMargin;

        pageView = new SolutionPageView(context);
        contentLayout.addView(pageView);

        screenHeight = HtApplication.initApiService().getScreenHeight();
        contentHeight = screenHeight / 2 - 150;

        // Applies the shared defaults so a new view matches the current text size and colour mode
        // before any question is set.
        setTextSize(UiConstants.defaultTextSize);

        setBgMode(UiConstants.defaultTextMode);
    }


    public void setQuestion(TestQuestion question) {

        pageView.setQuestion(question);

        String content = question.getMaterial();
        // Without stem material the stem and handle are hidden and no drag position is applied.
        if (!TextUtils.isEmpty(content)) {
            materialView.setVisibility(View.VISIBLE);
            materialText.setVisibility(View.VISIBLE);
            handle.setVisibility(View.VISIBLE);

            // Starts from the shared contentHeight so the stem keeps the height from the last
            // drag.
            ViewGroup.LayoutParams lp = materialView.getLayoutParams();
            lp.height = contentHeight;
            materialView.setLayoutParams(lp);

            materialText.setMovementMethod(ScrollingMovementMethod.getInstance());

            materialText.setRichText(ImageTagUtils.replaceImageTags(content));

            // Image taps open ImagePagerActivity with the image list and tapped index under
            // image_urls and image_index.
            materialText.setOnImageClickListener(new RichText.OnImageClickListener() {
                @Override
                public void onImageClick(ArrayList<String> imageUrls, int index) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("image_index", index);
                    context.startActivity(intent);
                }
            });

            setMaxHeight(screenHeight - handle.getMeasuredHeight());
            // Replaces the value set just above: the stem text's measured height if it has one,
            // else screen height minus the handle's laid-out height.
            maxHeight = materialText.getMeasuredHeight() > 0 ? materialText.getMeasuredHeight() : screenHeight - handle.getHeight();
            int height_in_dp = 300;    // 300 dp
            int height_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height_in_dp, getResources().getDisplayMetrics());
            // Places the handle 300 dp down the screen using the display density; at density 3
            // that is topY 900.
            moveContentTo(height_in_px);
        } else {
            materialView.setVisibility(View.GONE);
            handle.setVisibility(View.GONE);
        }


    }

    public void setTitle(String title) {
        pageView.setTitle(title);
    }

    public void setIndexAndCount(int index, int count) {
        pageView.setIndexAndCount(index, count);
    }

    public void setBgMode(int mode) {
        pageView.setBgMode(mode);
        // Mode 1 uses light text on black with the night handle drawable; any other value uses
        // dark grey on the divider colour.
        if (mode == 1) {
            materialText.setTextColor(UiConstants.textColorLight);
            materialText.setBackgroundColor(Color.BLACK);
            materialView.setBackgroundColor(Color.BLACK);
            handle.setBackgroundResource(R.drawable.ic_draw_hander_single_night);
        } else {
            materialText.setTextColor(Color.DKGRAY);
            materialText.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            materialView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            handle.setBackgroundResource(R.drawable.ic_draw_hander_single);
        }

    }

    public void setTextSize(float size) {
        // The stem treats the size as pixels; the page view receives the same value.
        materialText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        pageView.setTextSize(size);
    }


    private void onDragMove(MotionEvent event) {
        float y = event.getY();
        // Integer division: with a slop of 24 the threshold is 6 px from the last recorded Y.
        if (Math.abs(y - lastMoveY) > touchSlop / 4) {
            // 上下移动超过一定距离，才启动拖动
            startDrag();
            lastMoveY = y;
        }
    }


    private void startDrag() {
        dragging = true;
    }


    private void stopDrag() {
        dragging = false;
    }

    private boolean handleTouched(MotionEvent event) {
        return isInHandleArea(event);
    }

    /**
     * 判定点击点是否在handle上。
     */
    private boolean isInHandleArea(MotionEvent event) {
        // Screen coordinates, to compare with the raw event position.
        handle.getLocationOnScreen(handleLocation);

        boolean inX = (event.getRawX() >= handleLocation[0])
                && (event.getRawX() <= (handleLocation[0] + handle.getWidth()));
        // The vertical band starts handleMargin pixels above the handle, so a touch just over it
        // still counts.
        boolean inY = event.getRawY() >= (handleLocation[1] - handleMargin)
                && event.getRawY() <= (handleLocation[1] + handle.getHeight());
        return inX && inY;
    }

    /**
     * 设置题干区域的高度
     */
    private void setContentHeight(final int contentHeight) {
        ViewGroup.LayoutParams lp = materialView.getLayoutParams();
        // A request of 20 with a minimum of 30 gives 30; the clamped value is also stored in the
        // shared static field.
        int height = (contentHeight < minContentHeight) ? minContentHeight : contentHeight;
        lp.height = height;
        this.contentHeight = height;
        materialView.setLayoutParams(lp);
    }

    private void setMaxHeight(int height) {
        maxHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a down on the handle is intercepted, so other touches reach the stem and page view;
        // once intercepted, the rest of the gesture comes to onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleTouched(event);
            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean processed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("drag", "ACTION_DOWN");
                startDrag();
                onDragMove(event);
                // Raw Y, so the reference point matches the screen-based limits.
                downY = event.getRawY();
                return handleTouched(event);
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                int delta = (int) (y - downY);
                Log.i("drag", "ACTION_MOVE y =" + y + ",delta =" + delta);
                // Points at or above topLimit, or below maxHeight, are consumed without moving
                // anything.
                if (y <= topLimit || y > maxHeight) {
                    return true; //移出区域
                }

                // Moves only after travelling touchSlop/16 px, e.g. 1 px with a slop of 24.
                if (Math.abs(delta) >= touchSlop / 16) {
                    // At the lower limit the event is consumed without calling super, and downY is
                    // not advanced.
                    if (moveContentTo((int) y)) {
                        return true;
                    }
                    Log.i("drag", "contain Y =" + contentLayout.getY()
                            + ",material Y =" + materialView.getMeasuredHeight());
                    downY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("drag", "ACTION_UP");
                stopDrag();
                break;
            default:
                break;
        }
        processed = super.onTouchEvent(event);
        return processed;
    }

    /**
     * Raw Y of the down event or of the last applied move.
     */
    float downY = 0;

    /**
     * 移动内容区，超出下限时返回true
     */
    private boolean moveContentTo(int topY) {
        boolean hitLimit = false;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

        // Example with screenHeight 1920, handleMargin 30, topLimit 200 and a 60 px handle: topY
        // 900 gives height 1050, margin 700 and limitY 1690, so the top margin becomes 700 and the
        // stem 870; topY 2000 gives margin 1800, above 1690, so nothing changes and true is
        // returned.
        int contentHeightTmp = screenHeight + handleMargin - topY;
        params.height = (contentHeightTmp < topLimit) ? topLimit : contentHeightTmp;

        int margin = topY - topLimit;

        int limitY = screenHeight + handleMargin - topLimit - handle.getMeasuredHeight();
        if (margin <= limitY) {
            params.topMargin = margin;
            contentLayout.setLayoutParams(params);
            setContentHeight(contentHeightTmp > 0 ? topY - handleMargin : screenHeight);
        } else {
            hitLimit = true;
        }

        return hitLimit;
    }

    public void setNoteAddBtnClickedListener(SolutionPageView.NoteAddClickListener noteAddBtnClickedListener) {
        pageView.setNoteAddBtnClickedListener(noteAddBtnClickedListener);
    }
}
