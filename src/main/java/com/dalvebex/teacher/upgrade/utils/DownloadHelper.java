/*
 * Wraps a DownloadManager supplied by the caller, used to queue, remove and poll downloads.
 * queryStatus reads the row for one download id into a three-element array, and getProgress
 * returns the first two elements of that array.
 */
package com.dalvebex.teacher.upgrade.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

@TargetApi(9)
public class DownloadHelper {
    public final static Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private DownloadManager downloadManager;

    public DownloadHelper(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 从队列中删除
     */
    public int remove(long... ids) {
        return downloadManager.remove(ids);
    }

    /**
     * 获取完成的进度值
     */
    public int[] getProgress(long downloadId) {
        int[] status = queryStatus(downloadId);
        // For example {512, 2048} means a quarter is done; either value is -1 when no row matched.
        return new int[]{status[0], status[1]};
    }

    /**
     * 查询下载状态
     *
     * @param downloadId 下载的id
     * @return integer array status [DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
     * DownloadManager.COLUMN_TOTAL_SIZE_BYTES,  DownloadManager.COLUMN_STATUS]
     */
    public int[] queryStatus(long downloadId) {
        // These defaults are returned when no row matches the id: -1 bytes so far, -1 total size
        // and status 0.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                // The cursor is closed in finally even when a column lookup throws.
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 加入到下载的队列中
     */
    public long enqueue(DownloadManager.Request request) {
        return downloadManager.enqueue(request);
    }
}
