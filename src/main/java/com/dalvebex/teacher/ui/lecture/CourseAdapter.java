/*
 * Binds a list of Course objects to list rows, showing the title with optional tag images, the
 * schedule, up to three teacher avatars, and then either sale details or a progress ring depending
 * on the type passed to the constructor. Each getView call inflates a new row, fills a ViewHolder
 * that it tags on the row, and reads the course at that position. For type 0 it also creates a
 * CountdownTicker for the row's time text and stores it in the public countdownTasks map under the
 * course id, so the tickers stay reachable after getView returns.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.Course;
import com.dalvebex.teacher.model.Teacher;
import com.dalvebex.teacher.ui.view.CircleProgressBar;
import com.dalvebex.teacher.utils.BitmapUtil;
import com.dalvebex.teacher.utils.CountdownTicker;
import com.dalvebex.teacher.utils.CourseFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Pixel sizes are computed once in the constructor from dp values, so every row reuses the same
 * avatar and price-text sizes.
 */
public class CourseAdapter extends BaseAdapter {
    private Context context;
    private LayoutParams wrapParams;
    /**
     * Prepended to the price, and the price span starts at index 1 so this single character keeps
     * the default text size.
     */
    private String priceSymbol = "¥";
    private String purchasedFormat = "<font color='#00c15c'>%d</font>人已购买"; // 已购买HTML格式
    /**
     * The first %d is the purchase count and the second the people limit, so 12 buyers with a
     * limit of 50 render as 12/50 in green.
     */
    private String purchasedLimitFormat = "<font color='#00c15c'>%d/%d</font>人已购买"; // 已购买 X/Y 人 HTML格式
    private SimpleDateFormat dateFormat;
    /**
     * Holds 30dp converted to pixels for the current screen density; both the avatar layout size
     * and the bitmap scaling target use it.
     */
    private int avatarSize = 0;
    private LayoutParams avatarParams;
    List<Course> courses;
    /**
     * A value of 0 selects the sale-info layout in getView; any other value shows the progress
     * ring instead.
     */
    private int type;
    /**
     * Keyed by course id, so binding the same course again replaces the earlier ticker entry
     * rather than adding a second one.
     */
    public HashMap<Long, CountdownTicker> countdownTasks = new HashMap<Long, CountdownTicker>();
    /**
     * Holds 24dp in pixels, because AbsoluteSizeSpan built from a single int reads the size as
     * pixels.
     */
    private int priceSpanSize = 0;

    private Handler handler = new Handler();

    public class ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public LinearLayout userParent;
        public TextView priceText;
        public TextView infoText;
        public View infoParent;
        public TextView timeText;

        public View progressParent;
        public CircleProgressBar progressCircle;
        public TextView progressText;
        /**
         * Records which list position the row was bound to, set in getView before the holder is
         * attached as the row's tag.
         */
        public int position;
    }

    public CourseAdapter(Context context, List<Course> list, int type) {
        this.courses = list;
        this.type = type;
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        avatarParams = new LayoutParams(avatarSize, avatarSize);

        priceSpanSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return this.courses == null ? 0 : this.courses.size();
    }

    @Override
    public Object getItem(int position) {

        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Rows are identified only by their position, not by course id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();

        // A new row is inflated on every call and the recycled view argument is not read, so each
        // row starts from the layout's default state.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_all, null);

        viewHolder.titleText = (TextView) itemView.findViewById(R.id.tv_title_text);
        viewHolder.contentText = (TextView) itemView.findViewById(R.id.tv_content_text);
        viewHolder.userParent = (LinearLayout) itemView.findViewById(R.id.ll_user_parent);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.tv_price_text);
        viewHolder.infoText = (TextView) itemView.findViewById(R.id.tv_info_text);
        viewHolder.infoParent = itemView.findViewById(R.id.ll_info_parent);
        viewHolder.timeText = (TextView) itemView.findViewById(R.id.tv_time_text);

        viewHolder.progressParent = itemView.findViewById(R.id.ll_progress_parent);
        viewHolder.progressCircle = (CircleProgressBar) itemView.findViewById(R.id.progressCircle);
        viewHolder.progressText = (TextView) itemView.findViewById(R.id.tv_progress);

        viewHolder.position = position;
        itemView.setTag(viewHolder);

        // start_time and end_time below are in seconds and are multiplied by 1000 to get the
        // milliseconds that Date expects.
        final Course course = this.courses.get(position);

        /* 课程安排  课程时长 */
        viewHolder.contentText.setText(String.format(CourseFormatUtils.courseTitleFormat,
                dateFormat.format(new Date(course.start_time * 1000l)),
                dateFormat.format(new Date(course.end_time * 1000l)), course.periods));

        /* 课程名称前带场景标签 */
        if (course.tagInfo != null) {
            // Each set flag adds its own name plus a space as a placeholder ahead of the course
            // name; the matching image spans below then cover those placeholder words.
            StringBuilder builder = new StringBuilder();
            Course.TagInfo tagInfo = course.tagInfo;
            if (tagInfo.panicFlag == 1) {
                builder.append("panicFlag ");
            }
            if (tagInfo.reFlag == 1) {
                builder.append("reFlag ");
            }
            if (tagInfo.newFlag == 1) {
                builder.append("newFlag ");
            }
            if (tagInfo.hotFlag == 1) {
                builder.append("hotFlag ");
            }
            if (tagInfo.recordFlag == 1) {
                builder.append("recordFlag ");
            }

            builder.append(course.name);
            SpannableString titieSpannable = new SpannableString(builder);

            // For panicFlag and hotFlag set, the text is "panicFlag hotFlag " followed by the
            // name, so the first span covers 0 to 9 and the hotFlag span covers 10 to 17, and the
            // spaces between them stay as visible gaps.
            if (tagInfo.panicFlag == 1) {
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_rob_tag, ImageSpan.ALIGN_BASELINE);
                int start = builder.toString().indexOf("panicFlag");
                int end = builder.toString().indexOf("panicFlag");
                titieSpannable.setSpan(imageSpan, start, end + "panicFlag".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (tagInfo.reFlag == 1) {
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_comend_tag, ImageSpan.ALIGN_BASELINE);
                int start = builder.toString().indexOf("reFlag");
                int end = builder.toString().indexOf("reFlag");
                titieSpannable.setSpan(imageSpan, start, end + "reFlag".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (tagInfo.newFlag == 1) {
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_new_tag, ImageSpan.ALIGN_BASELINE);
                int start = builder.toString().indexOf("newFlag");
                int end = builder.toString().indexOf("newFlag");
                titieSpannable.setSpan(imageSpan, start, end + "newFlag".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (tagInfo.hotFlag == 1) {
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_hot_tag, ImageSpan.ALIGN_BASELINE);
                int start = builder.toString().indexOf("hotFlag");
                int end = builder.toString().indexOf("hotFlag");
                titieSpannable.setSpan(imageSpan, start, end + "hotFlag".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (tagInfo.recordFlag == 1) {
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_record_tag, ImageSpan.ALIGN_BASELINE);
                int start = builder.toString().indexOf("recordFlag");
                int end = builder.toString().indexOf("recordFlag");
                titieSpannable.setSpan(imageSpan, start, end + "recordFlag".length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Set only after all spans are applied, so the view receives the text with its images
            // already in place.
            viewHolder.titleText.setText(titieSpannable);
        } else {
            viewHolder.titleText.setText(course.name);
        }

        /* 教师列表数据 */
        if (null != course.teachers && course.teachers.size() > 0) {
            // Existing children are cleared first, so the teacher entries appear once per bind.
            viewHolder.userParent.removeAllViews();
            viewHolder.userParent.setVisibility(View.VISIBLE);
            // At most three teachers are shown; a course with five teachers displays only the
            // first three.
            int toRange = course.teachers.size() < 3 ? course.teachers.size() : 3;
            for (int i = 0; i < toRange; i++) {
                final Teacher teacher = course.teachers.get(i);
                LinearLayout childLin = new LinearLayout(context);
                childLin.setOrientation(LinearLayout.VERTICAL);
                final ImageView avatar = new ImageView(context);
                avatar.setLayoutParams(avatarParams);
                // The loaded bitmap is scaled to avatarSize and the original is then recycled, so
                // only the scaled copy stays in memory; a null bitmap leaves the avatar unchanged.
                ImageLoader.getInstance().displayImage(teacher.img_uri, avatar, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap bitmap2 = BitmapUtil.scaleBitmap(bitmap,
                                    avatarSize);
                            avatar.setImageBitmap(bitmap2);
                            bitmap.recycle();
                        }
                    }
                });
                childLin.addView(avatar);
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                name.setLayoutParams(wrapParams);
                // wrapParams is one object shared by every name label and child layout, so this
                // margin applies to all of them.
                wrapParams.rightMargin = 10;
                name.setGravity(Gravity.CENTER_VERTICAL);
                name.setText(teacher.name);
                childLin.addView(name);
                viewHolder.userParent.addView(childLin, wrapParams);
            }
        } else {
            viewHolder.userParent.removeAllViews();
            // INVISIBLE rather than GONE keeps the teacher area's space, so rows without teachers
            // keep the same layout height.
            viewHolder.userParent.setVisibility(View.INVISIBLE);
        }

        /*
         * 课程状态数据 鉴定课程类型，录制课……
         */
        if (type == 0) {
            viewHolder.infoParent.setVisibility(View.VISIBLE);
            viewHolder.progressParent.setVisibility(View.GONE);
            String limitDis = null;
            // This branch reads coursePurchaseStatus and limitFlag from expiredInfo without a null
            // check, so sale rows need it to be present.
            final Course.ExpiredInfo expiredInfo = course.expiredInfo;

            long currentTime = System.currentTimeMillis();

            CountdownTicker tickTask = null; // 是否已经存在倒计时任务
            if (null == tickTask) {
                // The ticker gets the purchase status, course id, time view and both sale
                // timestamps, so it can refresh the countdown text that this method sets once
                // below.
                tickTask = new CountdownTicker(expiredInfo.coursePurchaseStatus, course.id, viewHolder.timeText,
                        course.open_buy_time, course.close_buy_time);
                countdownTasks.put(course.id, tickTask);
            }
            // Status 1 and 2 show the price and a countdown, 5 shows sold out, and any other value
            // shows sales stopped and stops the ticker.
            if (expiredInfo.coursePurchaseStatus == 1) {
                // 可购买
                limitDis = expiredInfo.limitFlag == 1 ? String.format(purchasedLimitFormat, course.purchases_count,
                        course.people_limit) + ", " : String.format(purchasedFormat, course.purchases_count) + ", ";
                // For a price of 99 the text is ¥99, and the size span from index 1 enlarges only
                // the 99.
                String price = priceSymbol + course.price;
                SpannableString priceSpannable = new SpannableString(price);
                priceSpannable
                        .setSpan(new AbsoluteSizeSpan(priceSpanSize), 1, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.priceText.setText(priceSpannable);

                // 距离开售时间 =>购买有效期
                long openSaleTime = course.open_buy_time - currentTime / 1000; // (s)
                // 适应服务器端的时间
                if (openSaleTime <= 0) { // 开售时间已过
                    // 距离售罄时间
                    long closeSaleTime = course.close_buy_time - currentTime / 1000; // (s)
                    // Once the opening time has passed, the countdown targets close_buy_time
                    // instead, with true telling formatCountdown that the sale is running.
                    String time = CourseFormatUtils.formatCountdown(true, closeSaleTime);
                    viewHolder.timeText.setText(Html.fromHtml(time));
                } else {
                    String time = CourseFormatUtils.formatCountdown(false, openSaleTime);
                    viewHolder.timeText.setText(Html.fromHtml(time));
                }
            } else if (expiredInfo.coursePurchaseStatus == 2) {
                limitDis = expiredInfo.limitFlag == 1 ? String.format(purchasedLimitFormat, course.purchases_count,
                        course.people_limit) + ", " : String.format(purchasedFormat, course.purchases_count) + ", ";
                String price = priceSymbol + course.price;
                SpannableString priceSpannable = new SpannableString(price);
                priceSpannable
                        .setSpan(new AbsoluteSizeSpan(priceSpanSize), 1, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.priceText.setText(priceSpannable);

                // Status 2 counts down only to the close time; at zero or a negative value the
                // time text is cleared instead of showing a past countdown.
                long closeSaleTime = course.close_buy_time - currentTime / 1000; // (s)
                if (closeSaleTime <= 0) {
                    viewHolder.timeText.setText("");
                } else {
                    String time = CourseFormatUtils.formatCountdown(true, closeSaleTime);
                    viewHolder.timeText.setText(Html.fromHtml(time));
                }
            } else if (expiredInfo.coursePurchaseStatus == 5) {
                // Unlike statuses 1 and 2, this text has no trailing comma, since no countdown
                // follows it.
                limitDis = expiredInfo.limitFlag == 0 ? String.format(purchasedFormat, course.purchases_count)
                        : String.format(purchasedLimitFormat, course.purchases_count, course.people_limit);
                viewHolder.priceText.setText("已售罄");
                viewHolder.timeText.setText("");
            } else {
                limitDis = expiredInfo.limitFlag == 0 ? String.format(purchasedFormat, course.purchases_count)
                        : String.format(purchasedLimitFormat, course.purchases_count, course.people_limit);
                viewHolder.priceText.setText("已停售");
                viewHolder.timeText.setText("");
                // The ticker created above is stopped for every status other than 1, 2 and 5, and
                // the time text is cleared.
                tickTask.stop();
            }
            // limitDis is set in every branch above and contains font tags, so Html.fromHtml turns
            // it into colored text.
            viewHolder.infoText.setText(Html.fromHtml(limitDis));
        } else {
            viewHolder.infoParent.setVisibility(View.GONE);
            viewHolder.progressParent.setVisibility(View.VISIBLE);
            Course.CourseProgressDes courseProgressDes = course.courseProgressDes;
            // When courseProgressDes is null, the ring and its text are left as the layout
            // inflated them.
            if (null != courseProgressDes) {
                if ("已开课".equals(courseProgressDes.statusName)) {
                    // intValue drops any fraction, so a progress of 42.7 is shown as 42% and drawn
                    // as 42 on the ring.
                    int s = courseProgressDes.progressValue.intValue();
                    viewHolder.progressText.setText(s + "%");
                    viewHolder.progressCircle.setProgress(s);
                    int color = context.getResources().getColor(R.color.default_line_color);
                    int backColor = color;
                    viewHolder.progressCircle.setRingBackgroundColor(backColor);
                    viewHolder.progressText.setTextColor(color);
                } else if ("已结课".equals(courseProgressDes.statusName)) {
                    viewHolder.progressText.setText(courseProgressDes.statusName);
                    // A finished course fills the ring completely and shows its status name in
                    // place of a percentage.
                    viewHolder.progressCircle.setProgress(100.0F);
                    int color = Color.parseColor("#f1cd09");
                    int backColor = color;
                    viewHolder.progressCircle.setRingBackgroundColor(backColor);
                    viewHolder.progressText.setTextColor(color);
                } else {
                    // Other statuses set only the text and colors, so the ring keeps the layout's
                    // default progress.
                    viewHolder.progressText.setText(courseProgressDes.statusName);
                    int color = context.getResources().getColor(R.color.default_line_color);
                    int backColor = color;
                    viewHolder.progressCircle.setRingBackgroundColor(backColor);
                    viewHolder.progressText.setTextColor(color);

                }
            }
        }
        return itemView;

    }
}
