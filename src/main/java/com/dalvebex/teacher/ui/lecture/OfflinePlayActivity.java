/*
 * Plays a lesson that was downloaded earlier, using the Gensee VODPlayer on top of the shared
 * video screen from VideoPlayActivity. initData wires up the play/pause button, the seek bar and
 * the document view, and initPlayer reads the lesson id from the intent, looks up its local store
 * path in LessonCache and starts playback. The player and VodSite listeners turn their callbacks
 * into numbered messages, and the handler applies them on the main thread to the seek bar, the
 * time labels, the play/pause icon and the chat list. playState is shared by the button, the
 * lifecycle methods and the handler. The button and lifecycle methods read it, and only the pause
 * and resume messages (9 and 10) or the lifecycle methods change it.
 */
package com.dalvebex.teacher.ui.lecture;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.ui.video.VideoPlayActivity;

import java.util.List;

/**
 * 离线播放
 */
public class OfflinePlayActivity extends VideoPlayActivity implements View.OnClickListener {
    // 播放器
    private VODPlayer player;
    private VodSite vodSite;
    private SeekBar seekBar;
    private TextView nowTimeText;
    private TextView totalTimeText;
    /**
     * True while the user drags the seek bar, so incoming position updates only refresh the
     * overlay and don't move the thumb under the finger.
     */
    private boolean seeking = false;

    /**
     * 1为暂停状态，0为播放状态
     **/
    private int playState = 0;
    /**
     * Set only when onPause paused playback that was running, so onResume restarts it only in that
     * case and never overrides a pause the user chose.
     */
    private boolean pausedByLifecycle = false;
    private String playUrl = null;
    /**
     * Static, so it is shared by every instance; 0 means no initial jump when the video starts.
     */
    private static int initialSeekPosition = 0;
    private ImageButton playPauseButton;
    private TextView recordProgress;

    private TextView progressText;
    private int playSpeed = 1;
    /**
     * Whole seconds of the lesson. It stays at 1000 until the init message replaces it, so a seek
     * overlay shown before then uses that value as its total.
     */
    private int durationSeconds = 1000;


    // 播放器消息处理
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // The duration is in milliseconds and becomes the bar's maximum directly. For
                    // example, 5,400,000 gives a maximum of 5,400,000, durationSeconds of 5400 and
                    // a label of "01:30:00".
                    int duration = msg.getData().getInt("DURATION");
                    seekBar.setMax(duration);
                    durationSeconds = duration / 1000;
                    GenseeLog.i(
                            "VideoRecordActivity",
                            "MSG_ON_INIT duration = "
                                    + durationSeconds);
                    totalTimeText.setText(formatTime(durationSeconds));
                    // Shows the pause image because playback runs right after init; playState
                    // keeps its initial 0 (playing).
                    playPauseButton.setImageResource(R.drawable.live_stop);
                    recordProgress.setVisibility(View.GONE);
                    break;
                case 3:
                    int seek = (Integer) msg.obj;
                    // Player positions arrive in milliseconds, the unit of the bar.
                    int current = seek;

                    if (seeking) {
                        showSeekOverlay(current);
                        return;
                    }
                    seekBar.setProgress((int) current);
                    int ss = current / 1000;
                    nowTimeText.setText(formatTime(ss));
                    break;

                case 6: {
                    // A finished seek ends any drag, moves the thumb to the position the player
                    // confirmed, and hides the loading overlay.
                    seeking = false;
                    int seekPos = (Integer) msg.obj;
                    seekBar.setProgress(seekPos);
                    int seekSeconds = seekPos / 1000;
                    nowTimeText.setText(formatTime(seekSeconds));
                    if (seeking) {
                        showSeekOverlay(seekSeconds);
                    }
                    // The pause-then-resume pair makes the player continue from the new position.
                    if (player != null) {
                        player.pause();
                        player.resume();
                    }
                    showOverlay(false, "");
                    break;
                }

                // Code 11 comes from VodSite once it has produced a play URL. It reuses the
                // existing player if there is one, enables chat messages in the Gensee config and
                // starts playback with no cache path.
                case 11: {
                    playUrl = (String) msg.obj;
                    if (player == null)
                        player = new VODPlayer();
                    GenseeConfig.isNeedChatMsg = true;
                    player.setGSVideoView(videoView);
                    player.setGSDocViewGx(docView);
                    player.play(playUrl, vodPlayListener, "");
                    showOverlay(false, "");
                    break;
                }
                case 8:
                    // Only player error codes 1, 3, 4 and 5 show a toast; any other code is
                    // ignored.
                    switch ((Integer) msg.obj) {
                        case 1:
                            Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 4:
                            Toast.makeText(getApplicationContext(), "停止失败", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 5:
                            Toast.makeText(getApplicationContext(), "进度变化失败", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                    }
                    break;
                case 13:
                    @SuppressWarnings("unchecked")
                    List<ChatMsg> chats = (List<ChatMsg>)msg.obj;
                    // Every message goes to the full list, and any message whose sender role is
                    // not 0 is also kept in the teacher list. The adapter then shows one list or
                    // the other according to teacherOnly.
                    chatMsgs.addAll(chats);
                    for (ChatMsg chatMsg : chats) {
                        if ( chatMsg.getSenderRole() != 0) {
                            teacherMsgs.add(chatMsg);
                        }
                    }
                    chatAdapter.setMessages(teacherOnly ? teacherMsgs : chatMsgs);
                    // Selects the last row so the list stays scrolled to the newest message.
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    chatAdapter.notifyDataSetChanged();
                    break;

                // Posted when the player reports a stop; it pauses and then resumes the player.
                case 2: {
                    if (player != null) {
                        player.pause();
                        player.resume();
                    }
                    break;
                }

                // Pause and resume callbacks are the only places that change playState during
                // playback. The button therefore shows the state the player reports, not the state
                // that was requested.
                case 9:
                    playState = 1;
                    playPauseButton.setImageResource(R.drawable.start);
                    break;

                case 10:
                    playState = 0;
                    playPauseButton.setImageResource(R.drawable.live_stop);
                    break;

                case 14:
                    Toast.makeText(getApplicationContext(), msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Code 12 hides the seek and loading overlays; callers post it with a one-second
                // delay after touch or seek ends.
                case 12:
                    showOverlay(false, "");
                    volumeBrightnessView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Turns whole seconds into hh:mm:ss. For example, 3725 gives "01:02:05". Hours are not
     * wrapped, so 360000 seconds becomes "100:00:00".
     */
    private String formatTime(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 3600 % 60;
        String h = String.format("%02d", hour);
        String m = String.format("%02d", minute);
        String s = String.format("%02d", second);
        return h + ":" + m + ":" + s;
    }

    /**
     * 初始化控件方法
     */
    @Override
    protected void initData() {
        // Chat input is off for offline playback; history still comes in through the chat
        // messages.
        chatEnabled = false;
        recordProgress = (TextView) findViewById(R.id.record_progress);
        playPauseButton = (ImageButton) findViewById(R.id.pauseresumeplay);
        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click only asks the player to pause or resume. The icon and playState change
                // later, when the player's callback posts message 9 or 10.
                if (player == null)
                    return;
                if (playState == 0) {
                    player.pause();
                } else if (playState == 1) {
                    player.resume();
                }
            }
        });

        nowTimeText = (TextView) findViewById(R.id.palynowtime);
        totalTimeText = (TextView) findViewById(R.id.palyalltime);
        seekBar = (SeekBar) findViewById(R.id.seekbarpalyviedo);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the bar's value, which is in milliseconds. The player confirms through
                // onSeek, which posts message 6.
                if (player != null) {
                    int pos = seekBar.getProgress();
                    GenseeLog.d("VideoRecordActivity",
                            "onStopTrackingTouch pos = " + pos);
                    player.pause();
                    player.resume();
                    player.seekTo(pos);
                }
                seeking = false;
                // Removing any pending hide message first restarts the one-second timer, so the
                // overlay never disappears sooner than one second after release.
                handler.removeMessages(12);
                handler.sendEmptyMessageDelayed(12, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only changes made by the user's drag update the overlay; changes made by the
                    // code through setProgress are ignored here.
                    showSeekOverlay(progress);
                }
            }
        });
        docView.setOnDocViewClickedListener(docViewListener);
        // Lets the user touch and zoom the document view, and fits the page to the view width.
        docView.setTouchforbidden(false);
        docView.forbidZoomGestrue(false);
        docView.showAdaptViewWidth();

        progressText = (TextView) findViewById(R.id.tv_progress);
        // The VodSite is created once and keeps this activity's listener; its URL and error
        // callbacks reach the handler as codes 11 and 14.
        if (vodSite == null)
            vodSite = new VodSite(this);
        vodSite.setVodListener(vodListener);
        if (player == null) {
            showOverlay(true, "正在加载");
            player = new VODPlayer();
        }
    }

    /**
     * 加载数据方法
     */
    @Override
    protected void initPlayer() {
        domainName = getIntent().getStringExtra("domainName");
        joinCode = getIntent().getStringExtra("JoinCode");
        joinPassword = getIntent().getStringExtra("JoinPassword");
        showOverlay(true, "正在加载");
        // A missing lesson_id gives 0, and that 0 is still passed to LessonCache as the key.
        long lessonId = getIntent().getLongExtra("lesson_id", 0l);
        String storePath = LessonCache.getInstance().getStorePath(lessonId);
        // Always creates a new player here, replacing any player made in initData. The last play
        // argument is the folder under the app's external Movies directory that the player is
        // given alongside the local path.
        player = new VODPlayer();
        player.setGSVideoView(videoView);
        player.setGSDocViewGx(docView);
        player.play(storePath, vodPlayListener, getExternalFilesDir(
                Environment.DIRECTORY_MOVIES) + "/fileDL");
        videoView.invalidate();
        showOverlay(false, "");
        // Hides any seek or volume overlay one second after loading starts.
        handler.sendEmptyMessageDelayed(12,1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            if (player != null) {
                player.resume();
            }
            playState = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if the lesson was playing, and records that this pause came from the
        // lifecycle.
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
        if (player != null)
            player.stop();
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared after the activity is destroyed.
        super.onDestroy();
        handler = null;
    }

    /**
     * 重写停止和释放方法
     */
    @Override
    protected void releasePlayer() {
        // Stops and then releases the player; this method runs on back press before the activity
        // closes.
        stopPlayer();
        if (player != null)
            player.release();
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    public void onSpeedUp() {

    }

    public void onSpeedDown() {

    }

    @Override
    public void onTouchUp() {
        // Every touch-up restarts the one-second timer that hides the overlay.
        handler.removeMessages(12);
        handler.sendEmptyMessageDelayed(12, 1000);
    }

    @Override
    public void seekProgress(float speed) {

    }

    @Override
    public void applyPortraitLayout() {

    }

    @Override
    public void applyLandscapeLayout() {

    }


    /**
     * position is in milliseconds, so 5,000 shows "00:00:05/" followed by the total.
     */
    private void showSeekOverlay(int position){
        // Reuses the volume/brightness panel to show the drag position against the total duration.
        operationBg.setImageResource(R.drawable.ic_play_add_speed);
        volumeBrightnessView.setVisibility(View.VISIBLE);
        int ss = position/1000;
        progressText.setText(formatTime(ss)+"/"+formatTime(durationSeconds));
        progressText.invalidate();
    }

    protected GSDocView.OnDocViewEventListener docViewListener = new GSDocView.OnDocViewEventListener() {
        // A single tap on the document toggles the playback controls. Returning false leaves the
        // event unconsumed.
        public boolean onSingleClicked(GSDocView docview) {
            if (controlsVisible) {
                controlsVisible = false;
                setControlsVisible(false);
            } else {
                controlsVisible = true;
                setControlsVisible(true);
            }
            return false;
        }

        public boolean onDoubleClicked(GSDocView docview) {
            return false;
        }

        public boolean onEndHDirection(GSDocView docview, int x, int y) {
            return false;
        }
    };

    protected VodSite.OnVodListener vodListener = new VodSite.OnVodListener(){

        // Hands the URL to the handler so playback starts on the main thread.
        @Override
        public void onVodObject(String url) {
            Message msg = handler.obtainMessage(11, 0, 0, url);
            handler.sendMessage(msg);
        }

        @Override
        public void onVodErr(int errorCode) {

            // Maps each listed VodSite error code to a message for the user, and any other code to
            // a generic unknown-error text. The text is then posted as code 14 and shown as a
            // toast.
            String msg = null;
            switch (errorCode) {
                case 18:
                    msg = "不支持移动设备";
                    break;
                case -106:
                    msg = "请检查填写的serviceType";
                    break;
                case -105:
                    msg = "数据过期";
                    break;
                case -104:
                    msg = "无网络请检查网络连接";
                    break;
                case -103:
                    msg = "站点不可用";
                    break;
                case -100:
                    msg = "domain 不正确";
                    break;
                case -101:
                    msg = "超时";
                    break;
                case -201:
                    msg = "请先调用getVodObject";
                    break;
                case 14:
                    msg = "调用getVodObject失败";
                    break;
                case 15:
                    msg = "点播编号不存在或点播不存在";
                    break;
                case 16:
                    msg = "点播密码错误";
                    break;
                case 17:
                    msg = "登录帐号或登录密码错误";
                    break;
                case -107:
                    msg = "请检查参数";
                    break;
                default:
                    msg = "未知错误";

            }
            Log.i("MainActivity", msg);
            Message errMsg = handler.obtainMessage(14, 0, 0, msg);
            handler.sendMessage(errMsg);
        }

        @Override
        public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean hasMore) {

        }

        @Override
        public void onChatHistory(String vodId, List<ChatMsg> msgs, int pageIndex, boolean hasMore) {
            // Chat history pages take the same path as live chat, code 13, so they are merged into
            // the same lists.
            handler.sendMessage(handler.obtainMessage(13, 0, 0, msgs));
        }

        @Override
        public void onVodDetail(VodObject vodObject) {

        }
    };

    protected VODPlayer.OnVodPlayListener vodPlayListener = new VODPlayer.OnVodPlayListener(){

        @Override
        public void onInit(int result, boolean complete, int spanTime, List<DocInfo> docLst) {
            // spanTime, the lesson length in milliseconds, goes into the bundle under "DURATION",
            // which is the key that case 1 reads.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = docLst;
            Bundle bundle = new Bundle();
            bundle.putInt("DURATION", spanTime);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onPosition(int pos) {
            Log.d("VideoRecordActivity", "onPosition pos = " + pos);
            int seek = pos;
            handler.sendMessage(handler.obtainMessage(3, seek));
        }

        @Override
        public void onCaching(boolean start) {
        }

        @Override
        public void onVideoStart() {
            // If a start position is set, the player jumps there and keeps playing once video
            // begins.
            if (initialSeekPosition != 0) {
                player.seekTo(initialSeekPosition);
                player.resume();
            }
        }

        @Override
        public void onVideoSize(int width, int height, int videoWidth) {
            handler.sendMessage(handler.obtainMessage(4, 0));
        }

        @Override
        public void onSeek(int pos) {
            // Carries the confirmed position in milliseconds into case 6, which ends the drag
            // state.
            handler.sendMessage(handler.obtainMessage(6, pos));
        }

        @Override
        public void onPlayStop() {
            handler.sendMessage(handler.obtainMessage(2, 0));
        }

        @Override
        public void onPlayPause() {
            handler.sendMessage(handler.obtainMessage(9, 0));
        }

        @Override
        public void onPlayResume() {
            // Hides the loading overlay straight away, then posts code 10 so the icon and
            // playState switch back to playing.
            showOverlay(false, "");
            handler.sendMessage(handler.obtainMessage(10, 0));
        }

        @Override
        public void onPageSize(int width, int height, int count) {
            handler.sendMessage(handler.obtainMessage(4, 0));
        }

        @Override
        public void onChat(List<com.gensee.entity.ChatMsg> chats) {
            Log.d("VideoRecordActivity", "onChat pos = " + chats);
            // Empty or null chat lists are not posted, so the handler never has to deal with an
            // empty batch.
            if (chats != null && chats.size() > 0) {
                Log.d("VideoRecordActivity", "onChat pos = " + chats.get(0));
                handler.sendMessage(handler.obtainMessage(13, 0, 0, chats));
            }
        }

        @Override
        public void onAudioLevel(int level) {
            handler.sendMessage(handler.obtainMessage(7, level));
        }
        
        @Override
        public void onError(int err) {
            // The error code is passed in the message object and case 8 chooses the toast from it.
            handler.sendMessage(handler.obtainMessage(8, err));
        }
    };
}
