// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the single-task recording
// downloader. There is no Gensee server here: download(vodId) queues the recording (onDLPrepare),
// starts it when no other is running (onDLStart), reports its progress in steps (onDLPosition,
// percent) and then writes the recording's placeholder (VodSite.recordingContent) as
// <vodId>.vod into the directory given to instance(), reporting onDLFinish(vodId, path). stop()
// halts or unqueues a recording (onDLStop) and keeps its progress for a later download(vodId);
// delete() drops it and removes its file. With setAutoDownloadNext(true) the next queued recording
// starts when one ends. Every callback arrives asynchronously on the main looper.
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.vod.VodSite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class VodDownLoader {

    private static final int STEP_MS = 500;
    private static final int STEP_PERCENT = 20;
    /** The onDLError codes. */
    private static final int ERR_SD = 3;
    private static final int ERR_EMPTY_PARAM = 5;

    private static VodDownLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> queue = new LinkedList<String>();
    private final Map<String, Integer> progress = new HashMap<String, Integer>();
    private OnDownloadListener listener;
    private String dir;
    private boolean autoDownloadNext;
    private String active;

    public interface OnDownloadListener {
        void onDLPrepare(String vodId);

        void onDLStart(String vodId);

        void onDLPosition(String vodId, int percent);

        void onDLFinish(String vodId, String path);

        void onDLStop(String vodId);

        void onDLError(String vodId, int errCode);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (active == null) {
                return;
            }
            String vodId = active;
            Integer done = progress.get(vodId);
            int percent = (done == null ? 0 : done) + STEP_PERCENT;
            if (percent < 100) {
                progress.put(vodId, percent);
                if (listener != null) {
                    listener.onDLPosition(vodId, percent);
                }
                handler.postDelayed(this, STEP_MS);
                return;
            }
            active = null;
            progress.remove(vodId);
            File file = fileOf(vodId);
            if (write(file, VodSite.recordingContent(vodId))) {
                if (listener != null) {
                    listener.onDLFinish(vodId, file.getAbsolutePath());
                }
            } else if (listener != null) {
                listener.onDLError(vodId, ERR_SD);
            }
            if (autoDownloadNext) {
                startNext();
            }
        }
    };

    private VodDownLoader() {
    }

    public static synchronized VodDownLoader instance(Context context, OnDownloadListener listener, String dir) {
        if (instance == null) {
            instance = new VodDownLoader();
        }
        instance.listener = listener;
        instance.dir = dir;
        return instance;
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /** Starts the first queued recording if none is running. */
    public void download() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startNext();
            }
        });
    }

    public void download(final String vodId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vodId)) {
                    if (listener != null) {
                        listener.onDLError(vodId, ERR_EMPTY_PARAM);
                    }
                    return;
                }
                if (vodId.equals(active) || queue.contains(vodId)) {
                    return;
                }
                queue.add(vodId);
                if (listener != null) {
                    listener.onDLPrepare(vodId);
                }
                startNext();
            }
        });
    }

    public void stop(final String vodId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (vodId != null && vodId.equals(active)) {
                    handler.removeCallbacks(step);
                    active = null;
                    if (listener != null) {
                        listener.onDLStop(vodId);
                    }
                    if (autoDownloadNext) {
                        startNext();
                    }
                } else if (queue.remove(vodId) && listener != null) {
                    listener.onDLStop(vodId);
                }
            }
        });
    }

    public void delete(final String vodId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vodId)) {
                    return;
                }
                boolean wasActive = vodId.equals(active);
                if (wasActive) {
                    handler.removeCallbacks(step);
                    active = null;
                }
                queue.remove(vodId);
                progress.remove(vodId);
                File file = fileOf(vodId);
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (wasActive && autoDownloadNext) {
                    startNext();
                }
            }
        });
    }

    private void startNext() {
        while (active == null && !queue.isEmpty()) {
            String vodId = queue.poll();
            File folder = TextUtils.isEmpty(dir) ? null : new File(dir);
            if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
                if (listener != null) {
                    listener.onDLError(vodId, ERR_SD);
                }
                continue;
            }
            active = vodId;
            if (listener != null) {
                listener.onDLStart(vodId);
            }
            handler.postDelayed(step, STEP_MS);
        }
    }

    private File fileOf(String vodId) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return new File(dir, vodId.replaceAll("[^A-Za-z0-9._-]", "_") + ".vod");
    }

    private static boolean write(File file, byte[] content) {
        if (file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
