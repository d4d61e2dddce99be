/*
 * Receives per-video download events, each keyed by vod id: details, preparation, progress,
 * finished file path and error code.
 */
package com.dalvebex.teacher.cache;

import com.gensee.entity.VodObject;

public interface DownloadListener {

    void onVodDetail(VodObject vodObject);

    void onPrepare(String vodId);

    void onPosition(String vodId, int progress);

    void onFinish(String vodId, String path);

    void onError(String vodId, int code);
}
