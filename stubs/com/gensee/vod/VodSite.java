// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the VOD site that turns a
// recording number into a vod id and reports its details and chat/QA history. There is no Gensee
// server here: the vod id is the InitParam's liveId (trimmed), a recording's content is the
// placeholder made by recordingContent() (a header naming its length and its few chat lines, padded
// to RECORDING_SIZE_BYTES), and its storage is that placeholder's size. VODPlayer hands on a
// recording's chat as it plays; the chat and QA history pages come back empty. Every answer
// reaches the OnVodListener asynchronously on the main looper.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodSite {

    /** Length of every stand-in recording, in milliseconds. */
    public static final int RECORDING_DURATION_MS = 30 * 60 * 1000;

    /** Size of every stand-in recording, in bytes. */
    public static final int RECORDING_SIZE_BYTES = 2 * 1024 * 1024;

    /** The chat of every stand-in recording: ms into the recording, 1 = sent by the host, sender, text. */
    private static final String[][] RECORDING_CHAT = {
            {"2000", "1", "主讲老师", "同学们好，我们开始上课"},
            {"4000", "0", "学员小王", "老师好"},
            {"6000", "1", "主讲老师", "请大家打开讲义第一页"}
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public interface OnVodListener {
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> msgs, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> msgs, int pageIndex, boolean more);
    }

    /** Opens the site for the process; there is nothing to set up, so it only reports success. */
    public static void init(Context context, final OnTaskRet ret) {
        if (ret != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ret.onTaskRet(true, 0, null);
                }
            });
        }
    }

    /** Closes the site for the process; the stand-in holds nothing to free. */
    public static void release() {
    }

    /**
     * The bytes a downloaded copy of the recording holds (read back by VODPlayer): header lines
     * "duration=ms" and "chat=ms<TAB>host<TAB>sender<TAB>text", an empty line, then padding.
     */
    public static byte[] recordingContent(String vodId) {
        StringBuilder text = new StringBuilder("GENSEE-STANDIN-VOD\nvodId=" + vodId + "\nduration=" + RECORDING_DURATION_MS + "\n");
        for (String[] line : RECORDING_CHAT) {
            text.append("chat=").append(TextUtils.join("\t", line)).append('\n');
        }
        byte[] header = text.append('\n').toString().getBytes(Charset.forName("UTF-8"));
        return Arrays.copyOf(header, Math.max(header.length, RECORDING_SIZE_BYTES));
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        final int err;
        final String vodId;
        if (param == null || TextUtils.isEmpty(param.getLiveId()) || TextUtils.isEmpty(param.getLiveId().trim())) {
            err = -107;
            vodId = null;
        } else if (TextUtils.isEmpty(param.getDomain())) {
            err = -100;
            vodId = null;
        } else if (param.getServiceType() == null) {
            err = -106;
            vodId = null;
        } else {
            err = 0;
            vodId = param.getLiveId().trim();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (vodId == null) {
                    listener.onVodErr(err);
                } else {
                    listener.onVodObject(vodId);
                }
            }
        });
    }

    public void getVodDetail(final String vodId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(vodId)) {
                    listener.onVodErr(-201);
                } else {
                    listener.onVodDetail(new VodObject(vodId, recordingContent(vodId).length));
                }
            }
        });
    }

    public void getChatHistory(final String vodId, final int pageIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChatHistory(vodId, new ArrayList<ChatMsg>(), pageIndex, false);
                }
            }
        });
    }

    public void getQaHistory(final String vodId, final int pageIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQaHistory(vodId, new ArrayList<QAMsg>(), pageIndex, false);
                }
            }
        });
    }
}
