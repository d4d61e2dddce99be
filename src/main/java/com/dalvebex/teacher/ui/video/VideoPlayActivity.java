/*
 * Plays a course lesson as video or as a shared document, with a chat list and a lesson list shown
 * beside or over the player; subclasses supply the actual player through abstract hooks. onCreate
 * keeps the screen on, wires the views, then calls initData and initPlayer in that order, and
 * onDestroy calls releasePlayer before dropping the wake lock, the sensor listener and pending
 * handler work. The accelerometer listener is attached only while screenLocked is false.
 * onConfigurationChanged resizes the player and chat panel for each orientation before calling the
 * matching layout hook. Swipes on the touch overlay change volume, brightness or playback position
 * by screen zone, and taps toggle controls that hide again after five seconds.
 */
package com.dalvebex.teacher.ui.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.entity.ChatMsg;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.lidroid.xutils.ViewUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.model.MyCourseInfo;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.CourseFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Course whose lessons fill the lesson tab and which is passed on when another lesson is
	 * opened; defaults to 1 when the intent carries no courseId.
	 */
	private long courseId;
	/**
	 * Formats for the header line showing the lesson date and its start-end time; the lesson
	 * adapter keeps its own shorter formats.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	protected TextView courseTitleView;
	protected TextView courseAuthorView;
	protected TextView teacherLabelView;
	protected TextView recordProgressView;

	protected ImageView pptButton;
	protected View noteButton;
	protected View liveChatButton;
	protected ImageView lockButton;
	protected View changeButton;
	protected ImageView stopButton;

	/**
	 * When true the chat list shows teacherMsgs instead of chatMsgs; the watch-teacher row toggles
	 * it.
	 */
	protected boolean teacherOnly;

	protected List<ChatMsg> teacherMsgs;
	protected List<ChatMsg> chatMsgs;
	protected ChatAdapter chatAdapter;
	private LessonAdapter lessonAdapter;

	protected String defaultText = "xxxxxxx";

	/**
	 * Portrait height of the player container, read from a dimension resource in onCreate;
	 * landscape uses the application's screen height instead.
	 */
	protected int screenHeight = 0;

	/**
	 * Width of the chat panel when it floats on the right in landscape.
	 */
	protected int landChatWidth = 0;

	/**
	 * While true, configuration changes leave the layout alone, toggleOrientation does nothing,
	 * and onResume does not attach the accelerometer listener.
	 */
	protected boolean screenLocked;

	protected GestureDetector gestureDetector;

	protected String domainName;
	protected String joinCode;
	protected String joinPassword;

	protected boolean pendingRestore = false;

	protected boolean lessonEnabled = true;

	protected boolean chatEnabled = true;

	protected GSVideoView videoView;

	protected GSDocViewGx docView;

	/**
	 * Carries the orientation listener's messages and the delayed runnables that reattach it; it
	 * is cleared and set to null in onDestroy.
	 */
	protected Handler mainHandler;

	protected OrientationSensorListener orientationListener;

	protected SensorManager sensorManager;

	protected Sensor sensor;

	/**
	 * Screen-bright wake lock held from onCreate until onDestroy.
	 */
	protected PowerManager.WakeLock wakeLock;

	protected LinearLayout defaultView;
	protected RelativeLayout touchView;
	protected TextView infoView;
	protected LinearLayout chatPanelParent;
	protected LinearLayout videoLayout;
	protected RelativeLayout playerContainer;
	protected LinearLayout chatSendPanel;
	protected ListView chatListView;
	protected View volumeBrightnessView;
	protected ImageView operationBg;
	protected View chatIndicator;
	protected View chatIndicatorIcon;
	protected View lessonIndicator;
	protected View lessonIndicatorIcon;
	protected View indicatorParent;
	protected View watchTeacherView;
	protected ImageView selectImage;

	/**
	 * Tracks whether the player controls are showing; setControlsVisible only changes views, so
	 * callers update this flag alongside it.
	 */
	protected boolean controlsVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this precedes it
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		// 启动屏幕常亮
		wakeLock.acquire();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mainHandler = new OrientationHandler(VideoPlayActivity.this);
		orientationListener = new OrientationSensorListener(mainHandler);

		landChatWidth = (int) getResources().getDimension(R.dimen.chat_width_land);
		screenHeight = (int) getResources().getDimension(R.dimen.screen_height);

		setContentView(R.layout.act_direct_video);
		ViewUtils.inject(this);

		// Order matters: initViews builds the lists and adapters and reads the intent, and only
		// then do the subclass's initData and initPlayer run against those views.
		initViews();
		initData();
		initPlayer();
	}

	private void initViews() {
		videoView = (GSVideoView) findViewById(R.id.gsvideoview);
		docView = (GSDocViewGx) findViewById(R.id.palydoc);
		playerContainer = (RelativeLayout) findViewById(R.id.fragement_update);
		chatPanelParent = (LinearLayout) findViewById(R.id.ll_chat_panel_parent);
		chatSendPanel = (LinearLayout) findViewById(R.id.chat_send_panel);
		defaultView = (LinearLayout) findViewById(R.id.default_view);
		infoView = (TextView) findViewById(R.id.info_view);
		changeButton = findViewById(R.id.video_change);
		changeButton.setOnClickListener(this);
		pptButton = (ImageView) findViewById(R.id.video_ppt);
		pptButton.setOnClickListener(this);
		pptButton.setVisibility(View.GONE);
		stopButton = (ImageView) findViewById(R.id.stopveidoplay);
		stopButton.setOnClickListener(this);

		liveChatButton = findViewById(R.id.live_chat);
		liveChatButton.setOnClickListener(this);
		liveChatButton.setVisibility(View.GONE);
		noteButton = findViewById(R.id.video_note);
		noteButton.setOnClickListener(this);
		noteButton.setVisibility(View.VISIBLE);

		videoLayout = (LinearLayout) findViewById(R.id.video_ll);

		lockButton = (ImageView) findViewById(R.id.video_lock);
		lockButton.setOnClickListener(this);

		chatListView = (ListView) findViewById(R.id.chat_context_listview);
		volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
		operationBg = (ImageView) findViewById(R.id.operation_bg);

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		gestureDetector = new GestureDetector(this, new VolumeBrightnessListener(audioManager));

		touchView = (RelativeLayout) findViewById(R.id.touchView);
		touchView.setOnClickListener(this);
		// The gesture detector sees every touch first, and if it reports the event handled nothing
		// else runs. Otherwise a lifted finger calls onTouchUp, and returning false lets
		// touchView's own click handling run, which toggles the controls in onClick.
		touchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event))
					return true;

				// 处理手势结束
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						onTouchUp();
						break;

				}
				return false;
			}
		});

		watchTeacherView = findViewById(R.id.ll_watch_teacher);
		watchTeacherView.setOnClickListener(this);
		selectImage = (ImageView) findViewById(R.id.tv_select);
		chatMsgs = new ArrayList<>();
		teacherMsgs = new ArrayList<>();

		chatAdapter = new ChatAdapter(this, chatMsgs);
		chatListView.setAdapter(chatAdapter);

		courseId = getIntent().getLongExtra("courseId", 1);

		// Requests the lesson list in the background; the results reach lessonAdapter through
		// setLessons.
		loadLessons(courseId);

		chatIndicator = findViewById(R.id.ll_chat_indicator);
		chatIndicator.setOnClickListener(this);
		lessonIndicator = findViewById(R.id.ll_lesson_indicator);
		lessonIndicator.setOnClickListener(this);

		chatIndicatorIcon = findViewById(R.id.iv_chat_indicator);
		lessonIndicatorIcon = findViewById(R.id.iv_lesson_indicator);
		indicatorParent = findViewById(R.id.ll_indicator_parent);

		courseTitleView = (TextView) findViewById(R.id.tv_course_title);
		courseAuthorView = (TextView) findViewById(R.id.tv_course_author);
		teacherLabelView = (TextView) findViewById(R.id.tv_teacher_label);
		recordProgressView = (TextView) findViewById(R.id.record_progress);

		Intent intent = getIntent();

		courseTitleView.setText(intent.getStringExtra("courseTitle"));
		courseAuthorView.setText(intent.getStringExtra("teacher"));
		// Start and end extras are epoch seconds and default to 0 when missing.
		long startTime = intent.getLongExtra("start_time", 0l);
		long endTime = intent.getLongExtra("end_time", 0l);
		int playMode = intent.getIntExtra("play_mode", 1);
		int position = intent.getIntExtra("position", 0);

		// position is the index of the playing lesson in the course list, which the adapter
		// highlights; the list itself arrives later from loadLessons.
		lessonAdapter = new LessonAdapter(null, position);

		// Only one surface shows at a time; toggleVideoDoc swaps them later.
		if (playMode == CourseLesson.videoType) {
			docView.setVisibility(View.INVISIBLE);
			videoView.setVisibility(View.VISIBLE);
		}
		else {
			docView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.INVISIBLE);
		}

		// Seconds are multiplied by 1000 because Date takes milliseconds: a start of 3600 becomes
		// 3,600,000 ms, one hour after the epoch, printed in the device time zone.
		recordProgressView.setText("上课时间:" + dateFormat.format(new Date(startTime * 1000)) + "     " + timeFormat.format(new
				Date(startTime * 1000)) + "-" + timeFormat.format(new Date(endTime * 1000)));
	}

	/**
	 * Lesson-tab adapter over MyCourseInfo entries. Each row shows a title and time range, a live
	 * badge, a downloaded badge, and theme-colored text for selectedPosition, styled by the
	 * orientation current when the row is drawn.
	 */
	protected class LessonAdapter extends BaseAdapter {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH.mm");

		List<MyCourseInfo> lessons;

		public LessonAdapter(List<MyCourseInfo> lessons, int position) {
			this.lessons = lessons;
			this.selectedPosition = position;
		}

		public void setLessons(List<MyCourseInfo> lessons) {
			this.lessons = lessons;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, as right after construction, gives an empty list instead of failing.
			return lessons == null ? 0 : lessons.size();
		}

		@Override
		public Object getItem(int position) {
			return lessons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Index of the lesson currently playing; set only at construction.
		 */
		private int selectedPosition;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Styling and badges are set on every call so a reused row
			// is restyled for its new position, but title, time and live badge are only set when
			// the entry has a lesson.
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.item_lecture_title, null);
			}
			View liveIcon = convertView.findViewById(R.id.iv_live);
			ImageView recordIcon = (ImageView) convertView.findViewById(R.id.iv_record);
			View rootLayout = convertView.findViewById(R.id.rl_lect_root);
			View lineView = convertView.findViewById(R.id.lineView);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_title_text);
			TextView contentText = (TextView) convertView.findViewById(R.id.tv_content_text);

			CourseLesson lesson = lessons.get(position).lesson;
			View cacheFlagView = convertView.findViewById(R.id.label_lesson_cache_status);

			// A null lesson counts as not downloaded.
			boolean isCacheDownloaded = lesson != null && LessonCache.getInstance().isLessonDownloaded(lesson.id);
			cacheFlagView.setVisibility(isCacheDownloaded ? View.VISIBLE : View.GONE);

			// Epoch seconds, matching the seconds-based start_time and end_time.
			long now = System.currentTimeMillis() / 1000;

			if (lesson != null) {
				titleText.setText(lesson.title);
				contentText.setText(dateFormat.format(new Date(lesson.start_time * 1000)) + "     " + timeFormat.format(new
						Date(lesson.start_time * 1000)) + "-" + timeFormat.format(new Date(lesson.end_time * 1000)));

				// Live only strictly inside the window: with start 1000 and end 4600, a now of
				// 2000 is live, while exactly 1000 or 4600 is not.
				if (now > lesson.start_time && now < lesson.end_time) {
					liveIcon.setVisibility(View.VISIBLE);
				}
				else {
					liveIcon.setVisibility(View.GONE);
				}
			}

			// Landscape rows get a drawable background, white text and no divider; portrait rows
			// are transparent, use list colors and show the divider.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lineView.setVisibility(View.GONE);
				rootLayout.setBackgroundResource(R.drawable.video_lect_bg_sharp);
				if (position == selectedPosition) {
					recordIcon.setImageResource(R.drawable.ic_lect_play_s);
					titleText.setTextColor(getResources().getColor(R.color.main_theme));
					contentText.setTextColor(getResources().getColor(R.color.main_theme));
				}
				else {
					titleText.setTextColor(getResources().getColor(R.color.white));
					contentText.setTextColor(getResources().getColor(R.color.white));
					recordIcon.setImageResource(R.drawable.ic_cache_play);
				}
			}
			else {
				lineView.setVisibility(View.VISIBLE);
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
				if (position == selectedPosition) {
					recordIcon.setImageResource(R.drawable.ic_lect_play_s);
					titleText.setTextColor(getResources().getColor(R.color.main_theme));
					contentText.setTextColor(getResources().getColor(R.color.main_theme));
				}
				else {
					titleText.setTextColor(getResources().getColor(R.color.main_list_title_text));
					contentText.setTextColor(getResources().getColor(R.color.answer_text_color));
					recordIcon.setImageResource(R.drawable.ic_cache_play);
				}
			}

			return convertView;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While locked, the layout stays as it was even though the configuration changed.
		if (screenLocked) {
			// 锁屏时不调整布局
		}
		else {
			// 是否是横屏
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				/** 设置视频区域 */
				LayoutParams paramVideo = (LayoutParams) playerContainer.getLayoutParams();
				// In landscape the player takes the full application screen height, and the chat
				// panel becomes a narrow, initially hidden overlay on the right that showPanel
				// opens later.
				paramVideo.height = HtApplication.getInstance().getScreenHeight();
				playerContainer.setLayoutParams(paramVideo);

				LayoutParams paramChat = (LayoutParams) chatPanelParent.getLayoutParams();
				paramChat.width = landChatWidth;
				paramChat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				paramChat.addRule(RelativeLayout.BELOW, -1);
				chatPanelParent.setLayoutParams(paramChat);
				chatPanelParent.setVisibility(View.GONE);
				chatPanelParent.setBackgroundColor(this.getResources().getColor(R.color.eight_persent_transpent));

				// Tab indicators are hidden in landscape; the ppt and live-chat buttons on the
				// player open the panel instead.
				indicatorParent.setVisibility(View.GONE);
				noteButton.setVisibility(View.VISIBLE);
				pptButton.setVisibility(View.VISIBLE);
				lockButton.setVisibility(View.VISIBLE);
				liveChatButton.setVisibility(View.VISIBLE);

				teacherLabelView.setTextColor(Color.WHITE);
				// The subclass hook runs after the base layout for landscape is set.
				applyLandscapeLayout();
			}
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				/** 设置视频区域 */
				LayoutParams paramVideo = (LayoutParams) playerContainer.getLayoutParams();
				// Portrait restores the resource height and stacks the full-width chat panel below
				// the player.
				paramVideo.height = screenHeight;
				playerContainer.setLayoutParams(paramVideo);

				LayoutParams paramChat = (LayoutParams) chatPanelParent.getLayoutParams();
				paramChat.width = HtApplication.getInstance().getScreenWidth();
				paramChat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				paramChat.addRule(RelativeLayout.BELOW, playerContainer.getId());
				chatPanelParent.setLayoutParams(paramChat);
				chatPanelParent.setVisibility(View.VISIBLE);

				// The ppt button is hidden in portrait; setControlsVisible also forces it gone
				// there.
				pptButton.setVisibility(View.GONE);

				chatPanelParent.setBackgroundColor(this.getResources().getColor(R.color.course_margin_solid));

				indicatorParent.setVisibility(View.VISIBLE);
				teacherLabelView.setTextColor(Color.DKGRAY);
				applyPortraitLayout();

				// Note and lock buttons follow controlsVisible, so a rotation does not reveal
				// controls the user had hidden.
				if (controlsVisible) {
					noteButton.setVisibility(View.VISIBLE);
					lockButton.setVisibility(View.VISIBLE);
				}
				else {

					noteButton.setVisibility(View.INVISIBLE);
					lockButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A locked screen gets no sensor updates even after resume; toggleLock reattaches the
		// listener on unlock.
		if (!screenLocked) {
			sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detached on every pause so sensor callbacks stop while the screen is not in front.
		sensorManager.unregisterListener(orientationListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The subclass releases its player before the wake lock and listeners go.
		releasePlayer();
		if (wakeLock != null) {
			wakeLock.release();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(orientationListener);
		}
		// 停止隐藏
		this.hideHandler.removeMessages(1);
		// Drops every delayed reattach runnable and queued orientation message so none run after
		// destroy.
		this.mainHandler.removeCallbacksAndMessages(null);
		this.mainHandler = null;
	}

	/**
	 * 根据手势滑动的距离调整音量、屏幕亮度或者播放进度
	 */
	private class VolumeBrightnessListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 记录当前的音量
		 */
		protected int initialVolume = -1;
		/**
		 * 记录当前的亮度
		 */
		protected float initialBrightness = -1;
		/**
		 * 最大的音量
		 */
		protected int maxVolume;
		/**
		 * 系统音量管理器
		 */
		protected AudioManager audioManager;

		/**
		 * Reads the maximum music-stream volume once; adjustVolume clamps to it.
		 */
		public VolumeBrightnessListener(AudioManager audioManager) {
			this.audioManager = audioManager;
			// 系统的最大音量
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// 每次手势开始时重新记录音量和亮度
			initialVolume = -1;
			initialBrightness = -1;
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 起始坐标
			float x1 = e1.getRawX();
			// Positions are taken from the gesture's first down event, not the last scroll step,
			// so percent is the total drag so far. Because initialVolume and initialBrightness are
			// fixed at the first step, repeated scroll callbacks do not compound.
			float y1 = e1.getRawY();
			// 结束坐标
			int x2 = (int) e2.getRawX();
			int y2 = (int) e2.getRawY();

			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();

			// Zones follow the starting x: on a 1000-wide screen, starts above 800 change volume,
			// starts below 200 change brightness, and anything else seeks. Vertical drags are
			// divided by height, horizontal drags by width.
			int windowWidth = display.getWidth();
			int windowHeight = display.getHeight();
			// 如果起始坐标x在屏幕右侧五分之一 则调整音量
			if (x1 > windowWidth * 4.0 / 5) {
				// An upward drag gives a positive percent: moving from y 900 to 600 on a 1500-high
				// screen gives 0.2.
				float percent = (y1 - y2) / windowHeight;
				adjustVolume(percent);
			}
			// 如果起始坐标x在屏幕左侧五分之一 则调整亮度
			else if (x1 < windowWidth / 5.0) {
				float percent = (y1 - y2) / windowHeight;
				adjustBrightness(percent);
			}
			// 如果在中间部分则调整视频进度
			else {
				// x1 - x2 is positive for a leftward drag: starting at 500 and ending at 700 on a
				// 1000-wide screen passes -0.2 to seekProgress.
				float percent = (x1 - x2) / windowWidth;
				seekProgress(percent);
			}
			// The superclass returns false, so scrolls are not claimed and the touch listener
			// still reaches its ACTION_UP branch.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * 调整音量
		 */
		private void adjustVolume(float percent) {
			// 记录最一开始时的音量
			if (initialVolume == -1) {
				initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Negative readings are floored to 0 so that -1 keeps meaning "not yet recorded".
				if (initialVolume < 0) {
					initialVolume = 0;
				}
			}
			// 根据手势滑动的百分比计算音量
			int index = (int) (percent * maxVolume) + initialVolume;
			// The result is clamped to 0..maxVolume. With maxVolume 15, a start of 5 and percent
			// 0.4, index is 6 + 5 = 11; percent 1.0 would give 20, which is clamped to 15.
			if (index > maxVolume) {
				index = maxVolume;
			}
			else if (index < 0) {
				index = 0;
			}
			// Flag 0 changes the volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		}

		/**
		 * 调整亮度
		 */
		private void adjustBrightness(float percent) {
			// 记录一开始的亮度
			if (initialBrightness < 0) {
				// Window brightness is negative while it follows the system setting, so any value
				// at or below 0 starts from 0.5; values between 0 and 0.01 are raised to 0.01.
				initialBrightness = getWindow().getAttributes().screenBrightness;
				// 如果获取到的亮度小于等于0 则表示没有进行调节，重新设置默认值
				if (initialBrightness <= 0) {
					initialBrightness = 0.5f;
				}
				// 如果系统亮度小于0.01 则重新赋值，避免屏幕太暗
				if (initialBrightness < 0.01f) {
					initialBrightness = 0.01f;
				}
			}
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// 根据手势滑动的百分比重新设置亮度
			layoutParams.screenBrightness = initialBrightness + percent;
			// Clamped to 0.01..1.0 so the screen never goes fully dark. From 0.5, dragging up 0.7
			// of the height gives 1.2, capped at 1.0; dragging down 0.6 gives -0.1, raised to
			// 0.01.
			if (layoutParams.screenBrightness > 1.0f) {
				layoutParams.screenBrightness = 1.0f;
			}
			else if (layoutParams.screenBrightness < 0.01f) {
				layoutParams.screenBrightness = 0.01f;
			}
			getWindow().setAttributes(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_chat_indicator:
				switchTab(true);
				break;
			case R.id.ll_lesson_indicator:
				switchTab(false);
				break;
			//处理 查看主讲老师按钮，
			case R.id.ll_watch_teacher:
				// Points the chat adapter at the other message list, and the check icon follows
				// the new state.
				if (teacherOnly) {
					teacherOnly = false;
					selectImage.setImageResource(R.drawable.ic_no_select_pay);
					chatAdapter.setMessages(chatMsgs);
				}
				else {
					teacherOnly = true;
					chatAdapter.setMessages(teacherMsgs);
					selectImage.setImageResource(R.drawable.ic_select_pay);
				}
				break;
			case R.id.touchView:
				// Hiding leaves any pending hide message alone. Showing clears it and posts a new
				// one 5000 ms out, so repeated taps restart the timer.
				if (controlsVisible) {
					controlsVisible = false;
					setControlsVisible(false);
				}
				else {
					controlsVisible = true;
					setControlsVisible(true);
					hideHandler.removeMessages(1);
					hideHandler.sendEmptyMessageDelayed(1, 5000);
				}
				// Any tap hides the chat overlay in landscape and keeps the panel shown in
				// portrait.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					chatPanelParent.setVisibility(View.GONE);
				}
				else {
					chatPanelParent.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.stopveidoplay:
				finish();
				break;
			case R.id.video_note:
				toggleVideoDoc();
				break;
			case R.id.video_lock:
				toggleLock(v);
				break;
			case R.id.video_ppt:
				showPanel(false);
				break;
			case R.id.live_chat:
				showPanel(true);
				break;
			case R.id.video_change:
				toggleOrientation();
				break;
		}
	}

	/**
	 * Both tabs share chatListView and swap its adapter; the lesson tab also installs an item
	 * click that opens the chosen lesson. Controls are hidden afterwards in both cases.
	 */
	private void switchTab(boolean isChat) {
		if (isChat) {
			chatIndicatorIcon.setBackgroundColor(getResources().getColor(R.color.main_theme));
			lessonIndicatorIcon.setBackgroundColor(Color.TRANSPARENT);

			chatListView.setAdapter(chatAdapter);
			watchTeacherView.setVisibility(View.VISIBLE);
		}
		else {
			lessonIndicatorIcon.setBackgroundColor(getResources().getColor(R.color.main_theme));
			chatIndicatorIcon.setBackgroundColor(Color.TRANSPARENT);
			chatListView.setAdapter(lessonAdapter);

			watchTeacherView.setVisibility(View.GONE);

			chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!isChat) {
						MyCourseInfo info = (MyCourseInfo) lessonAdapter.getItem(position);

						CourseLesson lesson = info.lesson;
						if (lesson == null) {
							CommonUtils.showToast(VideoPlayActivity.this, "课程详情获取失败");
							return;
						} else {

							int status = lesson.status;
							// The second path segment of the lesson's history URI and of its live
							// URI serve as join codes; an empty result means that form of the
							// lesson cannot be opened.
							String joinCode = CourseFormatUtils.getSecondSegment(lesson.history_uri);
							String liveJoinCode = CourseFormatUtils.getSecondSegment(lesson.uri);
							long now = System.currentTimeMillis() / 1000;

							// 正在直播时优先进入直播
							if (!TextUtils.isEmpty(liveJoinCode) && now > lesson.start_time && now < lesson.end_time) {
                                // Live takes precedence when a live code exists and now lies
                                // strictly between start_time and end_time. Otherwise an empty
                                // history code shows a toast, and a non-empty one opens the
                                // recorded player with the same extras.
                                Intent intent = new Intent(VideoPlayActivity.this, VideoLivePlayActivity.class);
                                intent.putExtra("JoinCode", liveJoinCode);
                                intent.putExtra("domainName", "live.example");
                                intent.putExtra("JoinPassword", lesson.play_passwd);
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("courseTitle", lesson.title);
                                intent.putExtra("teacher", info.teacher.name);
                                intent.putExtra("create_time", lesson.create_time);
                                intent.putExtra("start_time", lesson.start_time);
                                intent.putExtra("end_time", lesson.end_time);
                                intent.putExtra("play_mode", lesson.play_mode);
                                // The new screen highlights this row in its lesson list.
                                intent.putExtra("position", position);

                                startActivity(intent);
							} else if (TextUtils.isEmpty(joinCode)) {
								CommonUtils.showToast(VideoPlayActivity.this, "课程未上传");
							} else {
								Intent intent = new Intent(VideoPlayActivity.this, VideoRecordActivity.class);

								intent.putExtra("JoinCode", joinCode);
								intent.putExtra("domainName", "live.example");
								intent.putExtra("JoinPassword", lesson.play_passwd);
								intent.putExtra("courseId", courseId);
                                intent.putExtra("courseTitle", lesson.title);
								intent.putExtra("teacher", info.teacher.name);
                                intent.putExtra("create_time", lesson.create_time);
								intent.putExtra("start_time",lesson.start_time);
								intent.putExtra("end_time",lesson.end_time);
								intent.putExtra("play_mode", lesson.play_mode);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		setControlsVisible(false);
	}


	/**
	 * When hiding, changeButton and liveChatButton collapse to GONE while the other controls
	 * become INVISIBLE and keep their space. In portrait the ppt and live-chat buttons end up GONE
	 * whatever visible says.
	 */
	protected void setControlsVisible(boolean visible) {
		// 控制操作面板
		if (visible) {
			stopButton.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.VISIBLE);
			noteButton.setVisibility(View.VISIBLE);
			changeButton.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
			pptButton.setVisibility(View.VISIBLE);
			liveChatButton.setVisibility(View.VISIBLE);

		}
		else {
			noteButton.setVisibility(View.INVISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			videoLayout.setVisibility(View.INVISIBLE);
			changeButton.setVisibility(View.GONE);
			lockButton.setVisibility(View.INVISIBLE);
			pptButton.setVisibility(View.INVISIBLE);
			liveChatButton.setVisibility(View.GONE);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			pptButton.setVisibility(View.GONE);
			liveChatButton.setVisibility(View.GONE);
		}
	}

	protected void toggleOrientation() {
		if (screenLocked) {
			// 锁屏时不允许切换画面
		}
		else {
			// Sensor updates are stopped before forcing the orientation. For portrait, the
			// listener is reattached 5000 ms later through mainHandler.
			sensorManager.unregisterListener(orientationListener);
			// 是否是横屏
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
					}
				}, 5000);
			}
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	public void toggleVideoDoc() {
		// The two surfaces are swapped by visibility, and the video view is redrawn with
		// renderDefault when it comes back.
		if (videoView.getVisibility() == View.INVISIBLE) {
			videoView.setVisibility(View.VISIBLE);
			videoView.renderDefault();
			videoView.postInvalidate();
			docView.setVisibility(View.INVISIBLE);
		}
		else {
			docView.setVisibility(View.VISIBLE);
			docView.postInvalidate();
			videoView.setVisibility(View.INVISIBLE);
		}
	}

	protected void toggleLock(View view) {
		// Locking detaches the sensor, and screenLocked then blocks rotation toggles and
		// relayouts. Unlocking reattaches the listener after 5000 ms through mainHandler.
		if (screenLocked) {
			screenLocked = false;
			lockButton.setImageResource(R.drawable.ic_lock_normal);
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
				}
			}, 5000);
		}
		else {
			screenLocked = true;
			lockButton.setImageResource(R.drawable.ic_lock_locked);
			sensorManager.unregisterListener(orientationListener);
		}
	}

	/**
	 * Hides the controls when message 1 arrives, which onClick posts with a 5000 ms delay; it does
	 * nothing once the activity is finishing or destroyed. The no-argument Handler binds to the
	 * looper of the thread constructing the activity.
	 */
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && !isFinishing() && !isDestroyed()) {
				controlsVisible = false;
				setControlsVisible(false);
			}
		}
	};

	/**
	 * Opens the panel on the chosen tab. In landscape it is an overlay without indicators; in
	 * portrait the indicators show and the controls are hidden.
	 */
	protected void showPanel(boolean isChat) {
		chatPanelParent.setVisibility(View.VISIBLE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			indicatorParent.setVisibility(View.GONE);
		}
		else {
			indicatorParent.setVisibility(View.VISIBLE);
			controlsVisible = false;
			setControlsVisible(false);
		}
		switchTab(isChat);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back in landscape returns to portrait instead of leaving, with the same 5000 ms sensor
		// pause as toggleOrientation; back in portrait finishes. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				sensorManager.unregisterListener(orientationListener);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
					}
				}, 5000);
			}
			else {
				finish();
			}
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Called when a finger lifts from the touch overlay and the gesture detector did not consume
	 * that event.
	 */
	protected abstract void onTouchUp();

	/**
	 * Called at the end of onConfigurationChanged after the base portrait layout is applied;
	 * skipped while locked.
	 */
	protected abstract void applyPortraitLayout();

	/**
	 * Called at the end of onConfigurationChanged after the base landscape layout is applied;
	 * skipped while locked.
	 */
	protected abstract void applyLandscapeLayout();

	/**
	 * Receives the horizontal drag fraction from the middle zone of the overlay, measured from the
	 * gesture start and positive for leftward drags.
	 */
	protected abstract void seekProgress(float percent);

	/**
	 * Runs in onCreate after initViews, so all view fields are already set.
	 */
	protected abstract void initData();

	/**
	 * Runs last in onCreate, after initData.
	 */
	protected abstract void initPlayer();

	/**
	 * Called from onDestroy before the wake lock is released.
	 */
	protected abstract void releasePlayer();

	/**
	 * Posts to the UI thread, so player callbacks on other threads can call it. isLoading true
	 * shows the loading view with tip; false hides it.
	 */
	protected void showOverlay(final boolean isLoading, final String tip) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isLoading) {
					if (defaultView.getVisibility() != View.VISIBLE) {
						defaultView.setVisibility(View.VISIBLE);
					}
					infoView.setText(tip);
				}
				else {
					defaultView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows a modal notice that finishes the activity on confirm; touches outside do not dismiss
	 * it.
	 */
	protected void showKickedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你已经被踢出");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void showToast(final String text) {
		// Null text is dropped; the toast uses the application context and is posted to the UI
		// thread.
		if (text != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VideoPlayActivity.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Requests the course's lessons for the inherited userId. A non-empty result replaces the
	 * adapter's list, while null or empty results and failures leave it unchanged.
	 */
	protected void loadLessons(final long courseId) {
		AppDataManager.getInstance().getRequestService().getCourseLessons(userId, courseId, new BackgroundApi.Callback() {
			@Override
			public void onSuccess(Object response) {
				Logger.log("getLessonByCourseId=" + response);
				List<MyCourseInfo> result = (List<MyCourseInfo>) response;
				if (result != null && result.size() != 0) {
					lessonAdapter.setLessons(result);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
			}
		});
	}
}
