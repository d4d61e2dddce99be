/*
 * Drives lesson video caching through the VOD SDK and reports the results. prepareVod opens a
 * VodSite for a vod id; its onVodObject callback requests details, and onVodDetail starts the
 * download and passes the details on. Downloader callbacks are forwarded to one optional
 * DownloadListener and posted as DownloadStatus events on EventBus. initDownloader must run before
 * any download starts, because downLoader stays null until then; startDownload and stopDownload
 * ignore calls made in that state.
 */
package com.dalvebex.teacher.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.lesscode.util.LogUtils;
import com.lesscode.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 点播课程下载
 */

public class VodDownloadManager extends Observable implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener {

    private static final String TAG = "VodDownLoader";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VodDownloadManager instance = null;

    private VodDownLoader downLoader;
    private VodSite vodSite;

    /**
     * Only one listener is held; setting another replaces it, and null is allowed because every
     * forward checks for it.
     */
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public static VodDownloadManager getInstance() {
        if (instance == null) {
            synchronized (VodDownloadManager.class) {
                if (instance == null) {
                    instance = new VodDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads go to a fileDL folder under the app's external movies directory, which is created
     * when missing. Synchronized so two callers cannot interleave building the downloader;
     * download() and setAutoDownloadNext(true) are then called in that order.
     */
    public synchronized void initDownloader(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "fileDL");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        downLoader = VodDownLoader.instance(context,this, dir.getAbsolutePath());
        downLoader.download();
        downLoader.setAutoDownloadNext(true);

    }

    /**
     * Does nothing before initDownloader has run or when the id is empty; startDownload uses the
     * same guards.
     */
    public void stopDownload(String vodId) {
        if (downLoader != null && !TextUtils.isEmpty(vodId)) {
            downLoader.stop(vodId);
        }
    }

    public void startDownload(String vodId) {
        if (downLoader != null && !TextUtils.isEmpty(vodId)) {
            downLoader.download(vodId);
        }
    }

    /**
     * A new VodSite replaces the previous one on every call, and onVodObject uses whichever was
     * created last. Only the vod password is set; the login account and password are empty. Chat
     * and Q&A history are requested from index 0 and are only logged when they arrive.
     */
    public void prepareVod(Context context, String domain, String id, String password, String nickName) {

        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setLiveId(id);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd(password);
        initParam.setNickName(nickName);
        initParam.setServiceType(ServiceType.ST_CASTLINE);

        vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);
        vodSite.getChatHistory(id, 0);
        vodSite.getQaHistory(id, 0);

        Log.d(TAG, "onPrepareDL() called with: context = [" + context + "], domain = [" + domain + "], id = [" + id + "], nickName = [" + nickName + "]");

    }

    /**
     * s is the vod id and s1 the file path, forwarded in that order to onFinish. The posted
     * DownloadStatus is empty, with vodId null and progress 0.
     */
    @Override
    public void onDLFinish(String s, String s1) {
        if (listener != null) {
            listener.onFinish(s, s1);
        }
        Log.d(TAG, "onDLFinish() called with: s = [" + s + "], s1 = [" + s1 + "]");

        EventBus.getDefault().post(new DownloadStatus());
    }

    @Override
    public void onDLPrepare(String s) {
        if (listener != null) {
            listener.onPrepare(s);
        }
        EventBus.getDefault().post(new DownloadStatus());
        Log.d(TAG, "onDLPrepare() called with: s = [" + s + "]");
    }

    /**
     * The only callback that fills DownloadStatus, using the vod id and progress as received.
     */
    @Override
    public void onDLPosition(String s, int i) {
        if (listener != null) {
            listener.onPosition(s, i);
        }
        DownloadStatus downloadStatus = new DownloadStatus();
        downloadStatus.vodId = s;
        downloadStatus.progress = i;
        EventBus.getDefault().post(downloadStatus);
        Log.d(TAG, "onDLPosition() called with: s = [" + s + "], i = [" + i + "]");
    }

    /**
     * Start and stop are only logged; the listener and EventBus are not told.
     */
    @Override
    public void onDLStart(String s) {
        Log.d(TAG, "onDLStart() called with: s = [" + s + "]");
    }

    @Override
    public void onDLStop(String s) {
        Log.d(TAG, "onDLStop() called with: s = [" + s + "]");
    }

    /**
     * The listener is told first. A toast then shows a fixed message for codes 0 to 6, or a
     * generic message that includes the code for any other value.
     */
    @Override
    public void onDLError(String s, int i) {
        if (listener != null) {
            listener.onError(s, i);
        }
        switch (i) {
            case 0:
                ToastUtils.showMessage(this, "下载开始");

                break;
            case 1:
                ToastUtils.showMessage(this, "录制件已在下载队列中");

                break;
            case 2:
                ToastUtils.showMessage(this, "当前已有下载任务 。目前的机制是单任务下载");

                break;
            case 3:
                ToastUtils.showMessage(this, "SD卡异常");

                break;
            case 4:
                ToastUtils.showMessage(this, "目标不存在");

                break;
            case 5:
                ToastUtils.showMessage(this, "传入参数为空");

                break;
            case 6:
                ToastUtils.showMessage(this, "下载地址为空");

                break;
            default:
                ToastUtils.showMessage(this, "未知异常code:" + i + ",是不是视频未上传,骚年?");

                break;
        }
        LogUtils.debug(TAG + "onDLError() called with: s = [" + s + "], errorCode = [" + i + "]");
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
        Log.d(TAG, "onChatHistory() called with: s = [" + s + "], list = [" + list + "], i = [" + i + "], b = [" + b + "]");
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
        Log.d(TAG, "onQaHistory() called with: s = [" + s + "], list = [" + list + "], i = [" + i + "], b = [" + b + "]");
    }

    @Override
    public void onVodErr(int errorCode) {
        // Code -201 skips the toast but is still logged.
        if (errorCode != -201) {
            ToastUtils.showMessage(this, String.format("缓存出错,请联系管理员【错误码:%d】", errorCode));
        }
        Log.d(TAG, "onVodErr() called with: errorCode = [" + errorCode + "]");
    }

    /**
     * Uses the VodSite from the most recent prepareVod to request details, which arrive in
     * onVodDetail.
     */
    @Override
    public void onVodObject(String s) {
        vodSite.getVodDetail(s);
        Log.d(TAG, "onVodObject() called with: s = [" + s + "]");
    }

    /**
     * Requires initDownloader to have run, because downLoader is used without a check. The
     * download is queued before the listener is told. The log treats storage as bytes, so 52428800
     * prints as 50.00M.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {
        downLoader.download(vodObject.getVodId());
        if (listener != null) {
            listener.onVodDetail(vodObject);
        }
        Log.d(TAG, "onVodDetail() called with: vodObject = [" + vodObject + "]" + String.format("%.2fM",1.0 * vodObject.getStorage() /1024/1024 ));

    }

    /**
     * Null until initDownloader has run.
     */
    public VodDownLoader getDownLoader() {
        return downLoader;
    }
}
