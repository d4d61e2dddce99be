/*
 * Plays a recorded session through the Gensee VodSite and VODPlayer. initPlayer calls startVod,
 * which asks the site for the vod object, and onVodObject posts MSG_URL_FOUNDED so the handler
 * binds the video and document views and starts play. Player and site callbacks do no UI work
 * themselves: each posts a message to handler, which updates the seek bar, time labels, play
 * button, overlay and chat list. playState (0 playing, 1 paused) is kept in step by pause/resume
 * callbacks and by onPause/onResume, and the play button uses it to choose pause or resume.
 */
package com.dalvebex.teacher.ui.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.model.User;

import java.util.List;

public class VideoRecordActivity extends VideoPlayActivity implements View.OnClickListener {

	private static final int MSG_ON_INIT = 1;
	private static final int MSG_REPLAY_PLAY = 2;
	private static final int MSG_PAGE_POS = 3;
	private static final int MSG_PAGE_SIZE = 4;
	private static final int MSG_PAGE_SEEK = 6;
	private static final int MSG_ON_AUDIO_LEVEL = 7;
	private static final int MSG_ON_ERROR = 8;
	private static final int MSG_PAGE_PAUSE = 9;
	private static final int MSG_PAGE_RESUME = 10;
	private static final int MSG_URL_FOUNDED = 11;
	private static final int MSG_VOLUME_TIPS = 12;
	private static final int MSG_CHAT_END = 13;
	private static final int MSG_REQUEST_ERR = 14;

	/**
	 * Static, so its value is shared across instances. onVideoStart seeks to it only when it is
	 * nonzero.
	 */
	private static int startPosition = 0;

	private ImageButton playPauseButton;
	private TextView nowTimeText, allTimeText;
	private SeekBar seekBar;

	private VODPlayer player;
	private VodSite vodSite;

	/**
	 * True while the user drags the thumb. Position updates then refresh only the preview, so the
	 * bar does not jump under the finger.
	 */
	private boolean seeking = false;
	private int playState = 0;
	/**
	 * Marks a pause made by onPause, so that onResume does not undo a pause the user chose.
	 */
	private boolean pausedByLifecycle = false;
	private String videoUrl = null;
	private int playRate = 1;
	private TextView progressText;

	private int durationSeconds = 1000;


	/**
	 * Turns seconds into HH:MM:SS. For example, 3725 gives 1 hour, 125/60=2 minutes and 125%60=5
	 * seconds, so "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
	 */
	private String formatTime(int duration) {
		final int HOUR = 3600;
		final int MINUTE = 60;

		String temp = String.format("%02d", duration / HOUR) + ":"
				+ String.format("%02d", (duration % HOUR) / MINUTE) + ":"
				+ String.format("%02d", (duration % HOUR) % MINUTE);

		return temp;
	}

	/**
	 * Wires up controls and creates the site and player if they are absent. Playback does not
	 * start here; it waits for the URL message.
	 */
	@Override
	protected void initData() {
		chatEnabled = false;
		
		playPauseButton = (ImageButton) findViewById(R.id.pauseresumeplay);
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null)
					return;
				// Only asks the player to pause or resume. playState and the button icon change
				// later, when the matching callback message arrives.
				if (playState == 0) {
					player.pause();
				} else if (playState == 1) {
					player.resume();
				}
			}
		});

		nowTimeText = (TextView) findViewById(R.id.palynowtime);
		allTimeText = (TextView) findViewById(R.id.palyalltime);

		seekBar = (SeekBar) findViewById(R.id.seekbarpalyviedo);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null) {
					int seekPos = seekBar.getProgress();
					GenseeLog.d("VideoRecordActivity", "onStopTrackingTouch pos = " + seekPos);
					// Pauses and resumes before seekTo, then clears seeking and schedules
					// MSG_VOLUME_TIPS one second later, replacing any pending one, to hide the
					// preview.
					player.pause();
					player.resume();
					player.seekTo(seekPos);
				}
				seeking = false;
				handler.removeMessages(MSG_VOLUME_TIPS);
				handler.sendEmptyMessageDelayed(MSG_VOLUME_TIPS, 1000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Progress is the play position in milliseconds.
					int pos = progress;

					showSeekPreview(pos);
				}
			}
		});

		// Enables touch and zoom on the document view. A single click toggles the playback
		// controls.
		docView.setOnDocViewClickedListener(docViewListener);
		docView.setTouchforbidden(false);
		docView.forbidZoomGestrue(false);

		docView.showAdaptViewWidth();
		progressText = (TextView) findViewById(R.id.tv_progress);

		// 点播站点对象，用于获取VodObject
		if (vodSite == null)
			vodSite = new VodSite(this);

		// The listener is set before initPlayer runs startVod, so the object or error result of
		// the lookup reaches this activity.
		vodSite.setVodListener(vodListener);

		if (player == null) {
			showOverlay(true, "正在加载");
			player = new VODPlayer();
		}

	}

	/**
	 * Reads the three intent extras, shows the loading overlay and starts the site lookup.
	 * Playback follows when onVodObject reports the URL.
	 */
	@Override
	protected void initPlayer() {
		joinCode = getIntent().getStringExtra("domainName");
		domainName = getIntent().getStringExtra("JoinCode");
		joinPassword = getIntent().getStringExtra("JoinPassword");
		showOverlay(true, "正在加载");
		startVod(joinCode, domainName, joinPassword);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only when onPause paused it. The state is flipped right away rather than waiting
		// for the resume callback.
		if (playState == 1 && pausedByLifecycle) {
			if (player != null) {
				player.resume();
			}
			playState = 0;
		}
		// Cleared whether or not a resume happened, so a later user pause is not mistaken for a
		// lifecycle pause.
		pausedByLifecycle = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses when playing, and sets the state at once rather than waiting for the pause
		// callback.
		if (playState == 0) {
			if (player != null) {
				player.pause();
			}
			playState = 1;
			pausedByLifecycle = true;

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending and delayed messages, such as the one-second MSG_VOLUME_TIPS, so they do
		// not reach views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void releasePlayer() {

		// The player is stopped before it is released.
		stopPlayer();

		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		// Releases the player before the default back handling runs.
		releasePlayer();
		super.onBackPressed();
	}

	/******************* vod 回调 **************/
	protected VODPlayer.OnVodPlayListener playListener = new VODPlayer.OnVodPlayListener() {

		@Override
		public void onError(int error) {
			// obtainMessage(what, obj) boxes the int into an Integer, which the handler casts
			// back.
			handler.sendMessage(handler.obtainMessage(MSG_ON_ERROR, error));
		}

		@Override
		public void onInit(int code, boolean isCCi, int duration, List<DocInfo> pptInfos) {

			Message msg = new Message();
			msg.what = MSG_ON_INIT;
			// The document list travels in obj and the duration in milliseconds under the
			// "DURATION" key of the bundle.
			msg.obj = pptInfos;

			Bundle bundle = new Bundle();
			bundle.putInt("DURATION", duration);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onAudioLevel(int level) {
			handler.sendMessage(handler.obtainMessage(MSG_ON_AUDIO_LEVEL, level));
		}

		@Override
		public void onPlayStop() {

			// The handler answers a stop by pausing and then resuming the player.
			handler.sendMessage(handler.obtainMessage(MSG_REPLAY_PLAY, 0));
		}

		@Override
		public void onPosition(int pos) {
			Log.d("VideoRecordActivity", "onPosition pos = " + pos);
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_POS, pos));
		}

		@Override
		public void onVideoStart() {
			if (startPosition != 0) {
				// Unlike the other callbacks, this one calls the player directly rather than
				// posting to the handler.
				player.seekTo(startPosition);
				player.resume();
			}
		}

		@Override
		public void onVideoSize(int width, int height, int videoNum) {
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_SIZE, 0));
		}

		@Override
		public void onSeek(int pos) {
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_SEEK, pos));
		}

		@Override
		public void onPlayPause() {
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_PAUSE, 0));
		}

		@Override
		public void onPlayResume() {
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_RESUME, 0));
		}

		@Override
		public void onPageSize(int width, int height, int pageNum) {
			handler.sendMessage(handler.obtainMessage(MSG_PAGE_SIZE, 0));
		}

		@Override
		public void onCaching(boolean isCaching) {

		}

		@Override
		public void onChat(List<ChatMsg> chatMsgs) {
			Log.d("VideoRecordActivity", "onChat pos = " + chatMsgs);
			// Only non-empty batches are posted, so MSG_CHAT_END never carries an empty list.
			if (chatMsgs != null && chatMsgs.size() > 0) {
				Log.d("VideoRecordActivity", "onChat pos = " + chatMsgs.get(0));
				handler.sendMessage(handler.obtainMessage(MSG_CHAT_END, 0, 0, chatMsgs));
			}
		}

	};


	/**
	 * Created in a field initializer of the activity, so it uses the looper of the thread that
	 * builds the activity. Every view update from the callbacks goes through it.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ON_INIT:
				int duration = msg.getData().getInt("DURATION");
				// The bar max is the duration in milliseconds, so progress equals the play
				// position in milliseconds. For example, 125000 gives max 125000, durationSeconds
				// 125 and a total label of "00:02:05".
				seekBar.setMax(duration);
				duration = duration / 1000;
				durationSeconds = duration;
				GenseeLog.i("VideoRecordActivity", "MSG_ON_INIT duration = " + duration);
				allTimeText.setText(formatTime(duration));
				playPauseButton.setImageResource(R.drawable.live_stop);
				
				recordProgressView.setVisibility(View.GONE);

				break;

			case MSG_REPLAY_PLAY:
				if (player != null) {
					player.pause();
					player.resume();
				}
				break;
			case MSG_PAGE_POS:
				// While the thumb is being dragged, only the preview updates and the bar is not
				// moved.
				int pos = (Integer) msg.obj;
				if (seeking) {
					showSeekPreview(pos);
					return;
				}
				seekBar.setProgress(pos);
				pos = pos / 1000;
				nowTimeText.setText(formatTime(pos));
				break;
			case MSG_PAGE_SEEK:
				// A seek is done: the bar and time label move to the confirmed position, the
				// player gets a pause/resume and the overlay is hidden.
				seeking = false;
				 pos = (Integer) msg.obj;
				seekBar.setProgress(pos);
				pos = pos / 1000;
				nowTimeText.setText(formatTime(pos));
				if (seeking) {
					showSeekPreview(pos);
				}
				
				if (player != null) {
					player.pause();
					player.resume();
				}
				showOverlay(false, "");
				break;

			case MSG_PAGE_PAUSE:
				// playState mirrors the player's reported state, and the icon shows the action the
				// next click will take.
				playState = 1;
				playPauseButton.setImageResource(R.drawable.start);
				break;
			case MSG_PAGE_RESUME:
				showOverlay(false, "");
				playState = 0;
				playPauseButton.setImageResource(R.drawable.live_stop);
				break;
			case MSG_ON_ERROR:
				// Only codes 1, 3, 4 and 5 show a toast; any other code is ignored.
				switch ((Integer) msg.obj) {
				case 1:
					Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "停止失败", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(getApplicationContext(), "进度变化失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case MSG_VOLUME_TIPS:
				showOverlay(false, "");
				volumeBrightnessView.setVisibility(View.GONE);
				break;
			case MSG_CHAT_END:
				List<ChatMsg> chatMsgs = (List<ChatMsg>) msg.obj;
				// Every message goes to the full list, and those with a non-zero sender role also
				// go to teacherMsgs. The adapter shows one of the two lists, chosen by
				// teacherOnly, and the list scrolls to the last row.
				VideoRecordActivity.this.chatMsgs.addAll(chatMsgs);
				for (ChatMsg cm : chatMsgs) {
				   //数据源筛选 过滤掉系统消息
					if(cm.getSenderRole() != 0)
						teacherMsgs.add(cm);
				}
				
				chatAdapter.setMessages(teacherOnly ? teacherMsgs : VideoRecordActivity.this.chatMsgs);

				chatListView.setSelection(chatAdapter.getCount() - 1);
				chatAdapter.notifyDataSetChanged();
				break;
			case MSG_REQUEST_ERR:
				// obj is the text chosen in onVodErr.
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_URL_FOUNDED:
				// The string from onVodObject is used as the play URL. The views and the chat
				// config flag are set before play is called.
				videoUrl = (String) msg.obj;
				if (player == null) {
					player = new VODPlayer();
				}

				GenseeConfig.isNeedChatMsg = true;

				player.setGSVideoView(videoView);
				player.setGSDocViewGx(docView);
				player.play(videoUrl, playListener, "");

				showOverlay(false, "");
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected GSDocView.OnDocViewEventListener docViewListener = new GSDocView.OnDocViewEventListener() {

		@Override
		public boolean onEndHDirection(GSDocView gsDocView, int i, int i2) {
			return false;
		}

		@Override
		public boolean onSingleClicked(GSDocView docView) {
			// Flips controlsVisible and applies it. Returning false in every case.
			if (controlsVisible) {
				controlsVisible = false;
				setControlsVisible(controlsVisible);
			} else {
				controlsVisible = true;
				setControlsVisible(controlsVisible);
			}
			return false;
		}

		@Override
		public boolean onDoubleClicked(GSDocView docView) {
			return false;
		}
	};

	@Override
	public void onTouchUp() {
		// Hides the preview one second after the last touch. Removing the old message first leaves
		// only one pending hide.
		handler.removeMessages(MSG_VOLUME_TIPS);
		handler.sendEmptyMessageDelayed(MSG_VOLUME_TIPS, 1000);
	}

	protected VodSite.OnVodListener vodListener = new VodSite.OnVodListener() {

		@Override
		public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more) {

		}

		@Override
		public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more) {

		}

		// Maps site error codes to a message, with a generic text for unlisted codes, and posts
		// MSG_REQUEST_ERR so the toast is shown from the handler.
		@Override
		public void onVodErr(int error) {
			String string;
			switch (error) {
			case -104:
				string = "无网络请检查网络连接";
				break;
			case -101:
				string = "超时";
				break;
			case -105:
				string = "数据过期";
				break;
			case -103:
				string = "站点不可用";
				break;
			case -106:
				string = "请检查填写的serviceType";
				break;
			case -100:
				string = "domain 不正确";
				break;
			case -107:
				string = "请检查参数";
				break;
			case 15:
				string = "点播编号不存在或点播不存在";
				break;
			case 16:
				string = "点播密码错误";
				break;
			case 17:
				string = "登录帐号或登录密码错误";
				break;
			case 14:
				string = "调用getVodObject失败";
				break;
			case -201:
				string = "请先调用getVodObject";
				break;
			case 18:
				string = "不支持移动设备";
				break;
			default:
				string = "未知错误";
				break;
			}
			Log.i("MainActivity", string);
			Message msg = new Message();
			msg.what = MSG_REQUEST_ERR;
			msg.obj = string;
			handler.sendMessage(msg);
		}

		@Override
		public void onVodObject(String vodObject) {
			Message msg = new Message();
			msg.what = MSG_URL_FOUNDED;
			msg.obj = vodObject;
			handler.sendMessage(msg);
		}

		@Override
		public void onVodDetail(VodObject vodObject) {

		}

	};

	/**
	 * pos is in milliseconds. The total comes from durationSeconds, which stays 1000 until
	 * MSG_ON_INIT sets it.
	 */
	private void showSeekPreview(int pos) {

		operationBg.setImageResource(R.drawable.ic_play_add_speed);
		volumeBrightnessView.setVisibility(View.VISIBLE);

		// For example, pos 65000 with durationSeconds 125 shows "00:01:05/00:02:05".
		int seconds = pos / 1000;
		progressText.setText(formatTime(seconds) + "/" + formatTime(durationSeconds));

		progressText.invalidate();
	}

	@Override
	public void applyLandscapeLayout() {
		
	}

	@Override
	public void applyPortraitLayout() {
		
	}

	@Override
	public void seekProgress(float seek) {
		
	}

	/**
	 * Builds the lookup parameters with empty login account and password and the ST_CASTLINE
	 * service type. The result arrives through vodListener.
	 */
	private void startVod(String domain, String vodid, String vodpwd) {
		InitParam initParam = new InitParam();
		initParam.setDomain(domain);
		User user = AppDataManager.getInstance().getCurrentUser();
        // The nickname comes from the current user. Without a nickname, the phone number is masked
        // to its first 3 and last 4 characters, so 01234567890 becomes "012****7890". If there is
        // no user, defaultText keeps its earlier value.
        if(user!=null){
            defaultText = user.getNickname();
            if(TextUtils.isEmpty(defaultText)){
                defaultText = user.getPhone();
                defaultText = defaultText.substring(0, 3) + "****" + defaultText.substring(defaultText.length() - 4);
            }
        }		
        
		initParam.setLiveId(vodid);
		initParam.setLoginAccount("");
		initParam.setLoginPwd("");
		initParam.setVodPwd(vodpwd);
		initParam.setNickName(defaultText);
		initParam.setServiceType(ServiceType.ST_CASTLINE);

		vodSite.getVodObject(initParam);
	}

}
