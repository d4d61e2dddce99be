/*
 * Abstract base for one record, holding its id, title, duration, creation time and url, with
 * shared time formats for subclasses.
 */
package com.dalvebex.teacher.ui.video;

import java.text.SimpleDateFormat;

public abstract class RecordItem {

    public static final SimpleDateFormat SHORT_TIME_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat LONG_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    protected String recordId;
    protected String title;
    protected long duration;
    protected long createTime;
    protected String url;

    /**
     * Two items are equal only when they have the same concrete class, their recordId values are
     * both null or equal, and their createTime values match. Title, duration and url are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecordItem that = (RecordItem) o;

        if (recordId != null ? !recordId.equals(that.recordId) : that.recordId != null)
            return false;

        return createTime == that.createTime;

    }

    /**
     * Hashes the same two fields that equals compares, so equal items hash alike. The xor of the
     * high and low 32 bits folds the long createTime into an int.
     */
    @Override
    public int hashCode() {
        int result = 31 + (recordId != null ? recordId.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
