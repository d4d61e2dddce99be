/*
 * Shows a course's lessons in a list and lets the user play them, rate them and open their lecture
 * PDFs. The lesson list arrives through onMyCoursesLoaded, is kept in the courses field and handed
 * to KnowLedgeFragmentAdapter, which draws one row per lesson below the list's header row. Tapping
 * a row starts offline, live or recorded playback depending on the download cache and the lesson's
 * times. The rating area opens a dialog whose star listeners change comment_level in place and
 * redraw the list. The lecture area downloads the PDF into the external cache dir once and from
 * then on opens it through a chooser.
 */
package com.dalvebex.teacher.ui.lecture;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.view.xlistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.model.MyCourseInfo;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.gensee.view.xlistview.CustomXListView;
import com.dalvebex.teacher.ui.video.VideoLivePlayActivity;
import com.dalvebex.teacher.ui.video.VideoRecordActivity;
import com.dalvebex.teacher.ui.view.AlertDialogBuilder;
import com.dalvebex.teacher.utils.BitmapUtil;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.CourseFormatUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import intent.IntentBuilder;

public class VideoLessonFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the list, its adapter and its listeners are built only
     * once per fragment instance.
     */
    private View rootView;

    private CustomXListView listView;

    private KnowLedgeFragmentAdapter adapter;

    /**
     * Null until onMyCoursesLoaded runs; the row click handler reads this field, while rows are
     * drawn from the adapter's own reference to the same list.
     */
    private List<MyCourseInfo> courses;

    /**
     * Stays 0 unless onCreateView finds a current user; it is the user id sent with a rating.
     */
    private long userId = 0;
    /**
     * Read from the arguments; passed to both players and to the rating request, while offline
     * playback gets the lesson's own course_id instead.
     */
    private long courseId = 0;
    private String labelId;

    /**
     * Indexed by comment_level: 0 unrated, 1 bad, 2 middle, 3 good, so every level used for these
     * lookups must lie in 0..3.
     */
    private int[] praiseIcons = new int[]{
            R.drawable.ic_no_praise, R.drawable.ic_bad_praise,
            R.drawable.ic_nomal_praise, R.drawable.ic_good_praise};

    /**
     * Same indexing as praiseIcons; getView shows both for a row's level.
     */
    private String[] praiseTexts = new String[]{
            "未评价", "差评", "中评", "好评",
    };

    private String lectureNotUploadedText = "讲义未上传";

    private String viewLectureText = "查看讲义";

    /**
     * The values travel in the arguments Bundle, so they come back with a recreated fragment;
     * onCreateView reads labelId and courseId from it.
     */
    public static VideoLessonFragment newInstance(String labelId, long courseId, int status) {
        VideoLessonFragment f = new VideoLessonFragment();
        Bundle args = new Bundle();
        args.putString("labelId", labelId);
        args.putLong("courseId", courseId);
        args.putInt("status", status);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the earlier view is reused, but it must first leave its old parent,
        // because adding a view that still has a parent throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // 在这里进行了一些初始化 //
            this.rootView = inflater.inflate(R.layout.frag_video_lesson_view, null);

            listView = (CustomXListView) rootView.findViewById(R.id.lv_common_list);
            // With both pull refresh and load-more turned off, the listener below has no data to
            // fetch.
            listView.setPullRefreshEnable(false);
            // Neither callback loads anything: each only stops the indicators and stamps the time.
            listView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    finishLoading();
                }

                @Override
                public void onLoadMore() {
                    finishLoading();
                }
            });

            listView.setRefreshTime(formatCurrentTime());
            listView.setPullLoadEnable(false);

            Bundle args = getArguments();

            courseId = args.getLong("courseId");

            labelId = args.getString("labelId");

            args.getInt("status");

            adapter = new KnowLedgeFragmentAdapter(getActivity());
            listView.setAdapter(adapter);

            // courses is already set if onMyCoursesLoaded ran before the view was built; if still
            // null the adapter shows no rows until that call arrives.
            adapter.setCourses(this.courses);

            // Routes a tap on a lesson row to the offline player, the live player or the recorded
            // player, checked in that order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {

                    // the first row is the list header
                    if (position != 0) {

                        if (courses == null) {
                            CommonUtils.showToast(getActivity(), "课程信息获取失败");
                        } else {

                            // The header takes list position 0, so position 1 opens
                            // courses.get(0).
                            MyCourseInfo myCourseInfo = courses.get(position - 1);

                            CourseLesson lesson = myCourseInfo.lesson;

                            if (lesson == null) {
                                CommonUtils.showToast(getActivity(), "课程详情获取失败");
                            } else {

                                int status = lesson.status;
                                // history_uri holds the replay join code and uri the live one;
                                // both are cut down to their second segment.
                                final String jionCodeToReview = CourseFormatUtils.getSecondSegment(lesson.history_uri);
                                String jionCode = CourseFormatUtils.getSecondSegment(lesson.uri);
                                // Lesson times are in seconds, so the clock is cut to whole
                                // seconds before comparing, e.g. 12345 ms becomes 12.
                                long current_second = System.currentTimeMillis() / 1000;

                                // A downloaded copy wins over everything else, so a cached lesson
                                // plays offline even during its live window.
                                if (LessonCache.getInstance().isLessonDownloaded(lesson.id)) {

                                    Intent intent = new IntentBuilder(getActivity(), OfflinePlayActivity.class)
                                            .putExtra("lesson_id", lesson.id)
                                            .putExtra("courseId", lesson.course_id)
                                            .build();

                                    startActivity(intent);

                                } else if (!TextUtils.isEmpty(jionCode) && current_second > lesson.start_time && current_second < lesson.end_time) {
                                    // Reached only when a live join code exists and now lies
                                    // strictly between start_time and end_time; at exactly either
                                    // bound, or outside, control falls to the replay branch.
                                    Intent intent = new Intent(getActivity(), VideoLivePlayActivity.class);
                                    intent.putExtra("JoinCode", jionCode);
                                    intent.putExtra("domainName", "webcast.example");
                                    intent.putExtra("JoinPassword", lesson.play_passwd);
                                    intent.putExtra("courseId", courseId);
                                    intent.putExtra("courseTitle", lesson.title);
                                    intent.putExtra("teacher", myCourseInfo.teacher.name);
                                    intent.putExtra("create_time", lesson.create_time);
                                    intent.putExtra("start_time", lesson.start_time);
                                    intent.putExtra("end_time", lesson.end_time);
                                    intent.putExtra("play_mode", lesson.play_mode);
                                    // position - 1 is the index into courses, without the header
                                    // row.
                                    intent.putExtra("position", position - 1);
                                    startActivity(intent);

                                } else {

                                    // Outside the live window with no replay code the lesson
                                    // cannot be played, so only a toast is shown.
                                    if (TextUtils.isEmpty(jionCodeToReview)) {
                                        CommonUtils.showToast(getActivity(), "课程未上传");
                                    } else {

                                        // Same extras as the live branch, but with the replay join
                                        // code and the recorded player.
                                        Intent intent = new Intent(getActivity(), VideoRecordActivity.class);
                                        intent.putExtra("JoinCode", jionCodeToReview);
                                        intent.putExtra("domainName", "webcast.example");
                                        intent.putExtra("JoinPassword", lesson.play_passwd);
                                        intent.putExtra("courseId", courseId);
                                        intent.putExtra("courseTitle", lesson.title);
                                        intent.putExtra("teacher", myCourseInfo.teacher.name);
                                        intent.putExtra("create_time", lesson.create_time);
                                        intent.putExtra("start_time", lesson.start_time);
                                        intent.putExtra("end_time", lesson.end_time);
                                        intent.putExtra("play_mode", lesson.play_mode);
                                        intent.putExtra("position", position - 1);
                                        startActivity(intent);
                                    }

                                }

                            }
                        }

                    }
                }

            });

            // Read once, when the view is first built; a user who signs in later is not picked up
            // here.
            User user = AppDataManager.getInstance().getCurrentUser();
            if (user != null) {
                userId = user.getUid();
            }

        }

        return this.rootView;
    }

    /**
     * Ends both pull indicators and refreshes the header's time text.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(formatCurrentTime());
    }

    private String formatCurrentTime() {
        // A new formatter on each call gives month-day hour:minute in the CHINA locale's format.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    @Override
    public void onMyCoursesLoaded(List<MyCourseInfo> courses) {
        this.courses = courses;
        if (adapter != null) {
            adapter.setCourses(courses);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The file as a content URI that a viewer may read: file URIs are refused since Android 7.
     */
    private Uri readableUri(File file) {
        // The authority is the package name plus .fileprovider; it has to match a declared
        // FileProvider, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
    }

    /**
     * Makes one VIEW intent per installed PDF viewer, skipping the packages filtered below, and
     * offers them in a chooser; each intent carries read permission for the content URI.
     */
    private void openPdf(File file) {
        Intent intent = new Intent();

        intent.setAction("android.intent.action.VIEW");
        Uri uri = readableUri(file);
        intent.setDataAndType(uri, "application/pdf");

        // setFlags replaces all flags, so the read grant has to be added after it, not before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = getActivity().getPackageManager();

        // Flag 0 lists every activity that can take the base intent; this list decides which
        // viewers go in the chooser.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        if (!resolveInfos.isEmpty()) {

            List<Intent> targetIntents = new ArrayList<Intent>();

            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                // Lowercased so the package filter below matches regardless of case.
                String packageName = resolveInfo.activityInfo.packageName.toLowerCase();

                // Tencent apps are left out of the chooser
                if (packageName.contains("com.tencent")) {
                    continue;
                }

                Intent targeted = new Intent();
                // Tying each intent to one package makes the chooser show each viewer once, as its
                // own entry.
                targeted.setPackage(packageName);
                targeted.setAction("android.intent.action.VIEW");
                targeted.setDataAndType(uri, "application/pdf");
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                targetIntents.add(targeted);
            }

            if (!targetIntents.isEmpty()) {

                // remove(0) makes the first viewer the chooser's main target and keeps it out of
                // the extras; with three viewers, one is the target and two go in
                // EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "选择浏览方式");

                if (chooserIntent != null) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targetIntents.toArray(new Parcelable[]{}));
                    // The chooser starts in a new task, like the base intent.
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getActivity().startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If nothing handles the chooser, the same install-a-viewer toast as the
                        // other failure paths is shown.
                        e.printStackTrace();
                        Logger.log("open pdf choose not found");
                        CommonUtils.showToast(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
                    }
                }
            } else {
                // Viewers were found but every one was filtered out.
                CommonUtils.showToast(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
            }

        } else {
            // No installed activity resolves a PDF VIEW intent.
            CommonUtils.showToast(getActivity(), "打开pdf失败，请安装pdf查看器后在进行查看！");
        }
    }

    /**
     * Star clicks write the level into course.lesson right away and redraw the list. OK sends that
     * level to the server, and Cancel restores the level the dialog opened with.
     */
    private void showRatingDialog(final MyCourseInfo course, final ImageView rateIcon) {

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_rate_alert, null);

        dialogBuilder.build();

        dialogBuilder.setView(view);

        dialogBuilder.setTitle("总体评价");

        // Captured once, so Cancel and a failed request both restore the level the dialog opened
        // with, however many stars were tapped.
        final int previousLevel = course.lesson.comment_level;

        dialogBuilder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level may already have been changed by a star click, so Cancel restores
                // the level the dialog opened with.
                course.lesson.comment_level = previousLevel;
                // Redraws so the row's icon and text follow the restored level.
                adapter.notifyDataSetChanged();
            }
        });

        dialogBuilder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends whatever level the star clicks left, 0 if none was tapped. On failure the
                // level the dialog opened with is restored.
                AppDataManager.getInstance().getRequestService()
                        .submitLessonComment(userId, courseId, course.lesson.id, course.lesson.comment_level, "", new BackgroundApi.Callback() {
                            // On success the level already written into course.lesson stays; there
                            // is nothing else to update.
                            @Override
                            public void onSuccess(Object result) {
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                // Reverts the model and redraws, so the row goes back to the level
                                // from before the dialog.
                                course.lesson.comment_level = previousLevel;
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });

        // Array order good, mid, bad matches the listener positions 0, 1, 2, which become levels
        // 3, 2, 1.
        ImageView[] stars = new ImageView[3];
        stars[0] = (ImageView) view.findViewById(R.id.rate_good);
        stars[1] = (ImageView) view.findViewById(R.id.rate_mid);
        stars[2] = (ImageView) view.findViewById(R.id.rate_bad);

        // Preselects the star for the current level: 3 highlights good, 2 mid, 1 bad, and 0
        // highlights none.
        if (course.lesson.comment_level == 3) {
            stars[0].setImageResource(R.drawable.ic_good_praise_alert_s);
            stars[1].setImageResource(R.drawable.ic_nomal_praise_alert);
            stars[2].setImageResource(R.drawable.ic_bad_praise_alert);
        } else if (course.lesson.comment_level == 2) {
            stars[0].setImageResource(R.drawable.ic_good_praise_alert);
            stars[1].setImageResource(R.drawable.ic_nomal_praise_alert_s);
            stars[2].setImageResource(R.drawable.ic_bad_praise_alert);
        } else if (course.lesson.comment_level == 1) {
            stars[0].setImageResource(R.drawable.ic_good_praise_alert);
            stars[1].setImageResource(R.drawable.ic_nomal_praise_alert);
            stars[2].setImageResource(R.drawable.ic_bad_praise_alert_s);
        } else {
            stars[0].setImageResource(R.drawable.ic_good_praise_alert);
            stars[1].setImageResource(R.drawable.ic_nomal_praise_alert);
            stars[2].setImageResource(R.drawable.ic_bad_praise_alert);
        }

        for (int i = 0; i < stars.length; i++) {
            // Every listener shares the same stars array, so a tap on one star can reset the other
            // two.
            stars[i].setOnClickListener(new RateStarClickListener(i, stars, course, rateIcon));
        }

        dialogBuilder.show();

    }

    /**
     * Highlights the tapped star and clears the others, then writes the level into the model and
     * updates the row icon it was given.
     */
    private class RateStarClickListener implements View.OnClickListener {

        int position;

        ImageView[] stars;

        MyCourseInfo course;

        ImageView rateIcon;

        public RateStarClickListener(int position, ImageView[] stars, MyCourseInfo course, ImageView rateIcon) {
            this.position = position;
            this.stars = stars;
            this.course = course;
            this.rateIcon = rateIcon;
        }

        @Override
        public void onClick(View view) {

            // Uses the same image sets as the preselection in showRatingDialog, so tapping a star
            // looks the same as opening the dialog on that level.
            if (position == 0) {
                stars[0].setImageResource(R.drawable.ic_good_praise_alert_s);
                stars[1].setImageResource(R.drawable.ic_nomal_praise_alert);
                stars[2].setImageResource(R.drawable.ic_bad_praise_alert);
            } else if (position == 1) {
                stars[0].setImageResource(R.drawable.ic_good_praise_alert);
                stars[1].setImageResource(R.drawable.ic_nomal_praise_alert_s);
                stars[2].setImageResource(R.drawable.ic_bad_praise_alert);
            } else {
                stars[0].setImageResource(R.drawable.ic_good_praise_alert);
                stars[1].setImageResource(R.drawable.ic_nomal_praise_alert);
                stars[2].setImageResource(R.drawable.ic_bad_praise_alert_s);
            }

            // stars are ordered good, mid, bad; comment levels run 3 (good) to 1 (bad)
            rateIcon.setImageResource(praiseIcons[3 - position]);
            // E.g. tapping the middle star, position 1, stores level 2; the icon just set is
            // praiseIcons[2], and the redraw below also updates the row's text.
            course.lesson.comment_level = 3 - position;
            // Rebinds all rows, so the row's text becomes praiseTexts of the new level.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds each MyCourseInfo to an item_lecture_info row showing cache badge, rating, round
     * teacher avatar, date and time span, and the lecture button; its positions index courses
     * directly, unlike the list click positions, which count the header.
     */
    public class KnowLedgeFragmentAdapter extends BaseAdapter {

        /**
         * Pixels for 50dp on this screen, e.g. 100 px at density 2.0; the round avatar is made at
         * this size.
         */
        int avatarSize;

        /**
         * Both formatters use the default locale and time zone and are shared by every row this
         * adapter binds.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        private Context context;
        /**
         * Set only through setCourses, which also redraws; the fragment keeps its own reference in
         * its courses field.
         */
        private List<MyCourseInfo> courses;

        public KnowLedgeFragmentAdapter(Context context) {
            this.context = context;
            this.courses = null;
            this.avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        }

        public void setCourses(List<MyCourseInfo> courses) {
            this.courses = courses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list stays empty until setCourses gets a
            // list.
            return courses == null ? 0 : courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position; nothing reads a stable lesson id from here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled row is reused; every view is looked up again and every listener replaced
            // below, so nothing from the row's previous lesson stays attached.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.item_lecture_info, null);
            }

            final ImageView ivrate = (ImageView) view.findViewById(R.id.iv_rate);
            final ImageView ivteacherheader = (ImageView) view.findViewById(R.id.iv_teacher_header);
            TextView ivteachername = (TextView) view.findViewById(R.id.iv_teacher_name);

            TextView tvtitle_text = (TextView) view.findViewById(R.id.tv_title_text);
            TextView tvcontent_text = (TextView) view.findViewById(R.id.tv_content_text);
            TextView tvrate_lecture = (TextView) view.findViewById(R.id.tv_rate_lecture);
            final TextView tvviewlecture = (TextView) view.findViewById(R.id.tv_view_lecture);

            View ll_rate = view.findViewById(R.id.ll_rate);
            View rl_lecture = view.findViewById(R.id.rl_lecture);

            final MyCourseInfo course = courses.get(position);
            final CourseLesson lesson = course.lesson;

            View labelCacheStatus = view.findViewById(R.id.label_lesson_cache_status);

            // Same cache check the row click uses to choose the offline player, so the badge marks
            // the rows that play offline.
            if (LessonCache.getInstance().isLessonDownloaded(lesson.id)) {
                labelCacheStatus.setVisibility(View.VISIBLE);
            } else {
                labelCacheStatus.setVisibility(View.GONE);
            }

            // comment_level indexes both arrays directly, so it has to stay in 0..3.
            ivrate.setImageResource(praiseIcons[course.lesson.comment_level]);
            tvrate_lecture.setText(praiseTexts[course.lesson.comment_level]);

            // The loaded bitmap is turned into a round one of avatarSize and the original is
            // recycled; the round copy is what the row shows.
            ImageLoader.getInstance().displayImage(course.teacher.img_uri, ivteacherheader, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap b = BitmapUtil.toRoundBitmap(bitmap, avatarSize);
                        ((ImageView) view).setImageBitmap(b);
                        bitmap.recycle();
                    }
                }

            });
            tvtitle_text.setText(course.lesson.title);
            // Times are seconds; multiplying by 1000L makes the product a long, so converting to
            // milliseconds cannot overflow int. The text is date, five spaces, then start-end
            // time.
            tvcontent_text.setText(dateFormat.format(new Date(course.lesson.start_time * 1000L)) + "     " + timeFormat.format(new Date(course.lesson.start_time * 1000L)) + "-" + timeFormat.format(new Date(course.lesson.end_time * 1000L)));
            ivteachername.setText(course.teacher.name);

            // Passes this row's own ivrate, so star taps in the dialog change this row's icon
            // right away.
            ll_rate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRatingDialog(course, ivrate);
                }

            });

            final String attachment_uri = course.lesson.attachment_uri;

            // The literal text "null" counts as a missing URI, the same as an empty one.
            if (TextUtils.isEmpty(attachment_uri) || "null".equals(attachment_uri)) {
                tvviewlecture.setText(lectureNotUploadedText);
            } else {
                // The substring keeps the slash, so for .../notes/a.pdf fileName is /a.pdf and
                // appending it to the cache dir path puts the file inside that dir.
                String fileName = attachment_uri.substring(attachment_uri.lastIndexOf("/"));

                String path = context.getExternalCacheDir().getAbsolutePath() + fileName;

                Logger.log("path:" + path);

                File file = new File(path);

                // The label says whether the PDF is already in the external cache; the click
                // handler computes the same path, so both agree.
                if (file.exists() && file.isFile()) {
                    tvviewlecture.setText(viewLectureText);
                } else {
                    tvviewlecture.setText("下载讲义");
                }

            }

            rl_lecture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(attachment_uri) || "null".equals(attachment_uri)) {
                        CommonUtils.showToast(context.getApplicationContext(), lectureNotUploadedText);
                    } else {

                        final String fileName = attachment_uri.substring(attachment_uri.lastIndexOf("/"));
                        final String savePath = context.getExternalCacheDir().getAbsolutePath() + fileName;
                        Logger.log("path:" + savePath);

                        File file = new File(savePath);

                        // An existing file opens at once; otherwise it is downloaded first.
                        if (file.exists() && file.isFile()) {
                            openPdf(file);
                        } else {
                            HttpUtils http = AppDataManager.getInstance().getHttpUtils();

                            // The progress indicator stays up until one of the two callbacks hides
                            // it.
                            showProgress();

                            // Arguments are URL, target path, autoResume and autoRename; with
                            // autoRename on, the saved file may not end up at savePath, which
                            // onSuccess deals with.
                            http.download(attachment_uri, savePath, true, true, new RequestCallBack<File>() {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    Logger.log("onSuccess:" + responseInfo);

                                    hideProgress();

                                    CommonUtils.showToast(getActivity(), "下载完成");

                                    File file = responseInfo.result;
                                    // Moves the result to savePath, the path that getView and this
                                    // handler check.
                                    if (!file.getName().equals(fileName)) {
                                        file.renameTo(new File(savePath));
                                    }
                                    // The file is not opened here; the redraw switches the label
                                    // to the view text, and a second tap opens it.
                                    KnowLedgeFragmentAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Logger.log("onFailure:" + msg);
                                    // Nothing is saved, so the label keeps its download text and a
                                    // later tap tries again.
                                    CommonUtils.showToast(getActivity(), "下载失败");
                                    hideProgress();
                                }

                            });

                        }


                    }
                }

            });

            return view;
        }

    }

}
