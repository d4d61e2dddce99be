// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the details of a recording
// as VodSite.getVodDetail reports them (its id and its size in bytes).
package com.gensee.entity;

public class VodObject {

    private final String vodId;
    private final long storage;

    public VodObject(String vodId, long storage) {
        this.vodId = vodId;
        this.storage = storage;
    }

    public String getVodId() {
        return vodId;
    }

    public long getStorage() {
        return storage;
    }

    @Override
    public String toString() {
        return "VodObject{vodId=" + vodId + ", storage=" + storage + "}";
    }
}
