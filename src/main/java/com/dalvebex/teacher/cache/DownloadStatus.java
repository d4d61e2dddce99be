/*
 * Event posted on EventBus by VodDownloadManager; only progress events fill vodId and progress,
 * and storage is never filled there.
 */
package com.dalvebex.teacher.cache;

public class DownloadStatus {

    public String vodId;
    public int progress;
    public long storage;

    @Override
    public String toString() {
        return "DownloadStatus{" +
                "id='" + vodId + '\'' +
                ", progress=" + progress +
                ", storage=" + storage +
                '}';
    }
}
