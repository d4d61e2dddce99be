/*
 * Runs a live class session through the Gensee Player: initData wires the chat input, the
 * expression grid and the tap-to-toggle controls and creates the Player, and initPlayer then
 * builds an InitParam from the intent extras and the current user and joins the room. Because the
 * Player is created in initData, initPlayer needs initData to have run first. Most callbacks from
 * playListener and chatListener post a numbered message to messageHandler, which updates the chat
 * list, the user list, the loading overlay and the kicked dialog. The lessonEnabled flag, set from
 * mute notifications, decides whether chat can be sent. Lifecycle overrides toggle the Player's
 * audio and video, and releasePlayer leaves the room and frees the Player.
 */
package com.dalvebex.teacher.ui.video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.utils.CommonUtils;

@SuppressLint("HandlerLeak")
public class VideoLivePlayActivity extends VideoPlayActivity {

	protected GridView chatGridView;
	protected TextView sendButton;
	protected ImageButton expressionButton;
	protected ChatEditText chatEditText;
	protected GridViewAvatarAdapter avatarAdapter;
	protected UserListAdapter userListAdapter;
	/**
	 * Created in initData; releasePlayer leaves the room, releases it and sets this field to null.
	 */
	protected Player player;
	
	@Override
	protected void initData() {
		chatEnabled = true;
		chatEditText = (ChatEditText) findViewById(R.id.edittalking);
		expressionButton = (ImageButton)findViewById(R.id.expressionbuttton);
		chatGridView = (GridView)findViewById(R.id.chat_grid_view);
		// The adapter's click listener inserts the chosen expression into chatEditText.
		avatarAdapter = new GridViewAvatarAdapter(this, avatarClickListener);
		chatGridView.setAdapter(avatarAdapter);
		sendButton = (TextView) findViewById(R.id.sendbutton);
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String text = chatEditText.getChatText();
				String richText = chatEditText.getRichText();
				// lessonEnabled becomes false when chatListener receives onMute(true), so a muted
				// user gets a toast and nothing is sent.
				if (lessonEnabled) {
					if (TextUtils.isEmpty(text)) {
						showToast("消息不能为空");
					} else {
						player.chatToPublic(text, richText, new OnTaskRet() {

							@Override
							public void onTaskRet(boolean success, int code, String info) {
								// Whatever the success flag says, a local copy of the sent message
								// is built, stamped in whole seconds (for example 1700000000123 ms
								// becomes 1700000000) with defaultText as sender, and posted as
								// what 0 so the chat list is updated on the handler's thread.
								ChatMsg msg = new ChatMsg(
										(long)(System.currentTimeMillis() / 1000), defaultText, text, richText, false);
								Message chatMessage = messageHandler.obtainMessage(0, 0, 0, msg);
								messageHandler.sendMessage(chatMessage);
							}
						});
						// The input is cleared as soon as the send is queued, before onTaskRet
						// runs, which is why text and richText were read into locals first.
						chatEditText.setText("");
					}
				} else {
					Toast.makeText(VideoLivePlayActivity.this, "您已被禁聊，请联系管理员", Toast.LENGTH_LONG).show();
				}
			}
		});

		touchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips controlsVisible and shows or hides the live chat button together
				// with the controls.
				if (controlsVisible) {
					controlsVisible = false;
					setControlsVisible(false);
					liveChatButton.setVisibility(View.GONE);
				} else {
					controlsVisible = true;
					setControlsVisible(true);
					liveChatButton.setVisibility(View.VISIBLE);
				}
				videoLayout.setVisibility(View.INVISIBLE);
				// The chat panel is hidden in landscape and shown in portrait on every tap, and
				// videoLayout is made invisible either way.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					chatPanelParent.setVisibility(View.GONE);
				} else {
					chatPanelParent.setVisibility(View.VISIBLE);
				}
			}
		});

		expressionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initViews();
			}
		});

		
		// The Player draws into the inherited videoView and docView and reports chat through
		// chatListener.
		player = new Player();
		player.setGSVideoView(videoView);// 视频显示控件
		player.setGSDocViewGx(docView);// 文档显示控件
		player.setOnChatListener(chatListener);
		videoLayout.setVisibility(View.INVISIBLE);
		userListAdapter = new UserListAdapter(this);
	}

	/**
	 * Callback results come in as what codes: 0 chat message, 1 user joined, 2 user left, 3 user
	 * updated, 4 join succeeded, 5 put out of the room, 6 buffering started, 7 buffering ended, 8
	 * reconnecting.
	 */
	protected Handler messageHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ChatMsg chatMsg = (ChatMsg) msg.obj;
				chatMsgs.add(chatMsg);
				// A sender role of 0 keeps the message only in chatMsgs; any other role also adds
				// it to teacherMsgs.
				if (0 != chatMsg.getSenderRole()) {// 老师发的消息放到老师列表中
					teacherMsgs.add(chatMsg);
				}
				// The selection points at the last row counted before the adapter is refreshed.
				chatListView.setSelection(chatAdapter.getCount() -1);
				chatAdapter.notifyDataSetChanged();
				break;

			case 1:
				userListAdapter.addOrUpdateUser((UserInfo) msg.obj);
				break;

			case 2:
				userListAdapter.removeUser((UserInfo) msg.obj);
				break;

			case 3:
				userListAdapter.addOrUpdateUser((UserInfo) msg.obj);
				break;
				
			case 4:
				// Sent once onJoin reports 6; pendingRestore is cleared again in releasePlayer.
				pendingRestore = true;
				videoView.setVisibility(View.VISIBLE);
				docView.setVisibility(View.VISIBLE);
				chatSendPanel.setVisibility(View.VISIBLE);
				break;

			case 5:
				showKickedDialog();
				break;
				
			case 6:
				showOverlay(true, "正在缓冲...");
				break;
				
			case 7:
				showOverlay(false, "");
				break;
				
			case 8:
				showOverlay(true, "正在重连...");
				break;

			default:
				break;
			}
		};
	};
	
	protected GridViewAvatarAdapter.ExpressionListener avatarClickListener = new GridViewAvatarAdapter.ExpressionListener() {
		@Override
		public void onExpressionClick(String des, Drawable drawable) {
			// Inserts the expression's description into the input at position 0.
			chatEditText.insertAvatar(des, 0);
		};
	};
	
	@Override
	protected void initPlayer() {
		showOverlay(true, "正在玩命的加载中...");
		// joinCode is read from the domainName extra and passed as the domain, while domainName is
		// read from the JoinCode extra and passed as the live id.
		joinCode = getIntent().getStringExtra("domainName");
		domainName = getIntent().getStringExtra("JoinCode");
		joinPassword = getIntent().getStringExtra("JoinPassword");
		// If either value is empty a toast is shown and no join happens, so the loading overlay
		// shown above stays up.
		if (TextUtils.isEmpty(joinCode)) {
			CommonUtils.showToast(getApplicationContext(), "域名不能为空");
		} else if (TextUtils.isEmpty(domainName)) {
			CommonUtils.showToast(getApplicationContext(), "房间不存在");
		} else {
			InitParam initParam = new InitParam();
			initParam.setDomain(joinCode);
			initParam.setLiveId(domainName);
			User user = AppDataManager.getInstance().getCurrentUser();
			if (user != null) {
				defaultText = user.getNickname();
				if (TextUtils.isEmpty(defaultText)) {
					defaultText = user.getPhone();
					// With no nickname, the phone number is masked to its first three and last
					// four characters around four asterisks, so an 11-character number keeps 7
					// characters and hides 4.
					defaultText = defaultText.substring(0, 3) + "****"+ defaultText.substring(defaultText.length() - 4);
				}
			}
			// If there is no current user, defaultText keeps whatever value it already had and is
			// sent as both account and nickname.
			initParam.setLoginAccount(defaultText);
			initParam.setNickName(defaultText);
			initParam.setJoinPwd(joinPassword);
			initParam.setServiceType(ServiceType.ST_CASTLINE);
			player.join(getApplicationContext(), initParam, playListener);
		}

	}

	protected OnPlayListener playListener = new OnPlayListener() {

		@Override
		public void onVideoBegin() {
			showToast("视频已开启");
			// Video is shown only when it was GONE, and the document view is then hidden in its
			// place.
			if (videoView.getVisibility() == View.GONE) {
				videoView.setVisibility(View.VISIBLE);
				docView.setVisibility(View.GONE);
			}
			

		}

		@Override
		public void onVideoEnd() {
			showToast("视频已关闭");
		}

		@Override
		public void onUserUpdate(UserInfo user) {
			// Join, leave and update go to what 1, 2 and 3; joins and updates both reach
			// addOrUpdateUser.
			messageHandler.sendMessage(messageHandler.obtainMessage(3, user));
		}

		@Override
		public void onUserLeave(UserInfo user) {
			messageHandler.sendMessage(messageHandler.obtainMessage(2, user));
		}

		@Override
		public void onUserJoin(UserInfo user) {
			messageHandler.sendMessage(messageHandler.obtainMessage(1, user));
		}

		@Override
		public void onSubject(String subject) {
		}

		@Override
		public void onRosterTotal(int total) {
			Logger.log("在线人数" + total);
		}

		@Override
		public void onReconnecting() {
			// Shows the reconnecting overlay through what 8.
			messageHandler.sendEmptyMessage(8);
		}


		@Override
		public void onRollcall(int rollcallid) {

		}

		@Override
		public void onPublish(boolean isPublish) {
			Log.v("onPublish", String.valueOf(isPublish));
			showToast(isPublish ? "直播（上课）中" : "直播暂停（下课）");
		}

		@Override
		public void onPublicMsg(long time, String content) {
		}

		@Override
		public void onPageSize(int pagesize, int pagewidth, int pageheight) {
		}

		@Override
		public void onMicNotify(int mic) {
		}

		@Override
		public void onLottery(int winId, String winName) {
		}

		@Override
		public void onLiveText(String liveText, String userId) {
		}

		@Override
		public void onLeave(int reason) {
			// 0 is the user's own leave; any other reason put the user out of the room.
			if (reason != 0) {
				messageHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onJoin(int result) {
			String tipStr = null;
			// Only result 6 posts what 4 and leaves tipStr null; every other result picks a
			// message, and unknown codes show the raw number, for example 9 gives 加入返回错误9.
			switch (result) {
			case 6:
				// 加入成功
				messageHandler.sendEmptyMessage(4);
				break;
			case 12:
				// 人数已满
				tipStr = "人数已满";
				break;
			case 7:
				// 正在加入
				tipStr = "正在加入";
				break;
			case 8:
				// 连接失败
				tipStr = "连接失败";
				break;
			case 10:
				// 连接服务器失败
				tipStr = "连接服务器失败";
				break;
			case 11:
				// 直播还未开始
				tipStr = "直播还未开始";
				break;

			default:
				tipStr = "加入返回错误" + result;
				break;
			}
			// The overlay is hidden for every join result, success included.
			showOverlay(false,"");
			showToast(tipStr);
		}

		@Override
		public void onInvite(int type, boolean isOpen) {
			// 不实现
		}

		@Override
		public void onFileShareDl(int ret, String fileUrl, String cmd) {
			// 不实现
		}

		@Override
		public void onFileShare(int cmd, String fileName, String fileUrl) {
			// 不实现
		}

		@Override
		public void onDocSwitch(int docType, String docName) {
		}

		@Override
		public void onErr(int errCode) {
			String tipStr = null;
			// Each known error code maps to fixed text, and any other code is shown with its
			// number, for example 9 gives 错误：errCode = 9.
			switch (errCode) {
			case 0:
				tipStr = "编号不存在";
				break;
			case -100:
				tipStr = "域名domain不正确";
				break;
			case 4:
				tipStr = "口令错误";
				break;
			case 5:
				tipStr = "站点登录帐号或登录密码错误";
				break;
			case -104:
				tipStr = "网络不可用，请检查网络连接正常后再试";
				break;
			case -103:
				tipStr = "站点不可用，请联系客服或相关人员";
				break;
			case -101:
				tipStr = "请求超时，稍后重试";
				break;
			case -106:
				tipStr = "service  错误，请确认是webcast还是training";
				break;
			case -107:
				tipStr = "initparam参数不全";
				break;
			case -108:
				tipStr = "第三方认证失败";
				break;

			default:
				tipStr = "错误：errCode = " + errCode;
				break;
			}

			if (null != tipStr) {
				showOverlay(false,"");
				showToast(tipStr);
			}
		}

		@Override
		public void onCaching(boolean isCaching) {
			// True posts what 6 (buffering overlay) and false posts what 7 (overlay hidden).
			messageHandler.sendEmptyMessage(isCaching?6:7);
		}

		@Override
		public void onAudioLevel(int level) {

		}
	};
	
	protected OnChatListener chatListener = new OnChatListener() {

		@Override
		public void onRoomMute(boolean isMute) {

		}

		@Override
		public void onPublish(boolean isPublish) {
		}

		@Override
		public void onMute(boolean isMute) {
			// Stores the mute state that the send button checks before sending.
			lessonEnabled = !isMute;
			if (isMute) {
				Toast.makeText(getApplicationContext(), "您已被禁聊，请联系管理员", Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(getApplicationContext(), "禁言已解除", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onChatWithPublic(long time, String publicid,
				int senderrole, String sendername, String content, int chattype) {
		}

		@Override
		public void onChatWithPerson(long time, String itemid, int senderrole,
				String sendername, String content, int chattype) {
		}

		@Override
		public void onReconnection() {

		}

	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passes true to audioSet and videoSet on pause and false on resume, so the two calls pair
		// up across the lifecycle.
		player.audioSet(true);
		player.videoSet(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		player.audioSet(false);
        player.videoSet(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageHandler = null;
	}
	
	@Override
	protected void releasePlayer() {
		// Leaves the room before releasing the Player, then clears pendingRestore so a later join
		// starts from a fresh state.
		if (player != null) {
			player.leave();
			player.release(this);
			pendingRestore = false;
		}
		player = null;
	}
	

	protected void initViews() {
		// Switches the grid only between GONE and VISIBLE; an INVISIBLE grid is left as it is.
		if (chatGridView.getVisibility() == View.GONE) {
			chatGridView.setVisibility(View.VISIBLE);
		} else if (chatGridView.getVisibility() == View.VISIBLE) {
			chatGridView.setVisibility(View.GONE);
			}
		// The adapter is normally set in initData, so this usually just refreshes it; it is
		// rebuilt only if the field was cleared.
		if (avatarAdapter == null) {
			avatarAdapter = new GridViewAvatarAdapter(this, avatarClickListener);
			chatGridView.setAdapter(avatarAdapter);
		} else {
			avatarAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	protected void applyPortraitLayout() {
	}
	
	@Override
	protected void applyLandscapeLayout() {
		
	}
	
	@Override
	protected void seekProgress(float percent) {
		// 不处理
	}
	
	@Override
	protected void onTouchUp() {
		// 不处理
	}
	
	@Override
	protected void toggleLock(View v) {
		// v must be the lock ImageView, since it is cast without a check; the icon follows the new
		// value of screenLocked.
		ImageView lockImage = (ImageView) v;
		if (screenLocked) {
			screenLocked = false;
			lockImage.setImageResource(R.drawable.ic_lock_normal);
		} else {
			screenLocked = true;
			lockImage.setImageResource(R.drawable.ic_lock_locked);
		}
		// Asks the view to redraw so the new icon appears.
		v.invalidate();
	}

}
