// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the recording player. There
// is no media engine here: play() opens either a vod id from VodSite or a local file written by
// VodDownLoader (whose length and chat it reads from the recording's header), reports onInit and
// onVideoStart, then ticks onPosition once a second while playing until the end (onPlayStop),
// handing each chat line to onChat as the position passes its time. pause/resume/seekTo/stop
// report onPlayPause/onPlayResume/onSeek/onPlayStop. Every callback reaches the OnVodPlayListener
// asynchronously on the main looper; release() drops whatever is still pending.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VODPlayer {

    private static final int TICK_MS = 1000;

    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int ENDED = 3;
    private static final int STOPPED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean released;
    private OnVodPlayListener listener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private int state = IDLE;
    private int duration;
    private int position;
    /** The recording's chat lines and the times (ms) they were sent at. */
    private final List<ChatMsg> chat = new ArrayList<ChatMsg>();
    private final List<Integer> chatTimes = new ArrayList<Integer>();

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docs);

        void onPosition(int position);

        void onCaching(boolean caching);

        void onVideoStart();

        void onVideoSize(int width, int height, int videoCount);

        void onSeek(int position);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPageSize(int width, int height, int pageCount);

        void onChat(List<ChatMsg> msgs);

        void onAudioLevel(int level);

        void onError(int errCode);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || state != PLAYING || listener == null) {
                return;
            }
            int from = position;
            position = Math.min(position + TICK_MS, duration);
            listener.onPosition(position);
            List<ChatMsg> said = new ArrayList<ChatMsg>();
            for (int i = 0; i < chat.size(); i++) {
                if (chatTimes.get(i) > from && chatTimes.get(i) <= position) {
                    said.add(chat.get(i));
                }
            }
            if (!said.isEmpty()) {
                listener.onChat(said);
            }
            if (position >= duration) {
                state = ENDED;
                listener.onPlayStop();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** pathOrId is a vod id from VodSite.onVodObject or the path of a downloaded recording. */
    public void play(final String pathOrId, final OnVodPlayListener playListener, String cacheDir) {
        post(new Runnable() {
            @Override
            public void run() {
                listener = playListener;
                handler.removeCallbacks(tick);
                int length = openRecording(pathOrId);
                if (length <= 0) {
                    state = IDLE;
                    if (listener != null) {
                        listener.onError(1);
                    }
                    return;
                }
                duration = length;
                position = 0;
                state = PLAYING;
                if (videoView != null) {
                    videoView.renderDefault();
                }
                if (docView != null) {
                    docView.postInvalidate();
                }
                if (listener == null) {
                    return;
                }
                listener.onInit(0, true, duration, new ArrayList<DocInfo>());
                listener.onVideoStart();
                handler.postDelayed(tick, TICK_MS);
            }
        });
    }

    public void pause() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state != PLAYING) {
                    return;
                }
                handler.removeCallbacks(tick);
                state = PAUSED;
                if (listener != null) {
                    listener.onPlayPause();
                }
            }
        });
    }

    public void resume() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state != PAUSED) {
                    return;
                }
                state = PLAYING;
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, TICK_MS);
                if (listener != null) {
                    listener.onPlayResume();
                }
            }
        });
    }

    /** Moves to ms (kept within the recording); a finished recording is left paused there. */
    public void seekTo(final int ms) {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE || state == STOPPED) {
                    if (listener != null) {
                        listener.onError(5);
                    }
                    return;
                }
                position = Math.max(0, Math.min(ms, duration));
                if (state == ENDED && position < duration) {
                    state = PAUSED;
                }
                if (listener != null) {
                    listener.onSeek(position);
                }
            }
        });
    }

    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE || state == STOPPED) {
                    return;
                }
                handler.removeCallbacks(tick);
                state = STOPPED;
                if (listener != null) {
                    listener.onPlayStop();
                }
            }
        });
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoView = null;
        docView = null;
    }

    private void post(Runnable r) {
        if (!released) {
            handler.post(r);
        }
    }

    /** Length in ms of the recording (its chat read into chat), or 0 when there is none to play. */
    private int openRecording(String pathOrId) {
        chat.clear();
        chatTimes.clear();
        if (TextUtils.isEmpty(pathOrId)) {
            return 0;
        }
        File file = new File(pathOrId);
        if (pathOrId.contains(File.separator) && !file.isFile()) {
            return 0;
        }
        int length = 0;
        BufferedReader reader = null;
        try {
            InputStream in = pathOrId.contains(File.separator) ? new FileInputStream(file)
                    : new ByteArrayInputStream(VodSite.recordingContent(pathOrId));
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.startsWith("duration=")) {
                    length = Integer.parseInt(line.substring("duration=".length()).trim());
                } else if (line.startsWith("chat=")) {
                    String[] parts = line.substring("chat=".length()).split("\t", 4);
                    int at = Integer.parseInt(parts[0]);
                    chatTimes.add(at);
                    chat.add(new ChatMsg(at / 1000, parts[2], parts[3], TextUtils.htmlEncode(parts[3]), "1".equals(parts[1])));
                }
            }
        } catch (IOException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return length;
    }
}
