// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the live-class player.
// There is no Gensee server here: join() checks the InitParam and opens a one-person room, so the
// OnPlayListener hears onJoin(6) (joined), onUserJoin with the caller's nickname, the roster total
// and onVideoBegin; a bad InitParam gives onErr instead. chatToPublic answers the OnTaskRet and
// delivers the line back to the OnChatListener as sent by the caller. videoSet keeps the
// video flag, leave() reports onLeave. Every callback arrives asynchronously on the main looper;
// release() drops whatever is still pending.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.concurrent.atomic.AtomicLong;

public class Player {

    /** The onJoin result for a successful join. */
    private static final int JOIN_OK = 6;
    private static final int ROLE_ATTENDEE = 0;
    private static final int CHAT_PUBLIC = 0;
    private static final AtomicLong NEXT_USER_ID = new AtomicLong(1);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean released;
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private UserInfo self;
    private boolean videoClosed;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setOnChatListener(OnChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void join(Context context, final InitParam param, final OnPlayListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                playListener = listener;
                if (listener == null) {
                    return;
                }
                int err = check(param);
                if (err != 0) {
                    listener.onErr(err);
                    return;
                }
                String name = TextUtils.isEmpty(param.getNickName()) ? param.getLoginAccount() : param.getNickName();
                self = new UserInfo(NEXT_USER_ID.getAndIncrement(), name, ROLE_ATTENDEE, 0);
                listener.onJoin(JOIN_OK);
                listener.onUserJoin(self);
                listener.onRosterTotal(1);
                if (videoView != null && !videoClosed) {
                    videoView.renderDefault();
                }
                if (docView != null) {
                    docView.postInvalidate();
                }
                listener.onVideoBegin();
            }
        });
    }

    public void chatToPublic(final String text, final String richText, final OnTaskRet ret) {
        post(new Runnable() {
            @Override
            public void run() {
                if (self == null) {
                    if (ret != null) {
                        ret.onTaskRet(false, -1, "not joined");
                    }
                    return;
                }
                if (ret != null) {
                    ret.onTaskRet(true, 0, null);
                }
                if (chatListener != null) {
                    String content = TextUtils.isEmpty(richText) ? text : richText;
                    chatListener.onChatWithPublic(System.currentTimeMillis(), String.valueOf(self.getUserId()),
                            ROLE_ATTENDEE, self.getName(), content, CHAT_PUBLIC);
                }
            }
        });
    }

    /** Set to true, it mutes the room's audio; the stand-in room has no sound to mute. */
    public void audioSet(boolean mute) {
    }

    /** Set to true, it stops receiving the room's video; false receives it again. */
    public void videoSet(final boolean close) {
        post(new Runnable() {
            @Override
            public void run() {
                videoClosed = close;
                if (!close && self != null && videoView != null) {
                    videoView.renderDefault();
                }
            }
        });
    }

    public void leave() {
        post(new Runnable() {
            @Override
            public void run() {
                if (self == null) {
                    return;
                }
                self = null;
                if (playListener != null) {
                    playListener.onLeave(0);
                }
            }
        });
    }

    public void release(Context context) {
        released = true;
        handler.removeCallbacksAndMessages(null);
        self = null;
        playListener = null;
        chatListener = null;
        videoView = null;
        docView = null;
    }

    private void post(Runnable r) {
        if (!released) {
            handler.post(r);
        }
    }

    /** 0 when the parameters can open a room, else the onErr code. */
    private static int check(InitParam param) {
        if (param == null || param.getServiceType() == null) {
            return param == null ? -107 : -106;
        }
        if (TextUtils.isEmpty(param.getDomain())) {
            return -100;
        }
        if (TextUtils.isEmpty(param.getLiveId())) {
            return -107;
        }
        return 0;
    }
}
