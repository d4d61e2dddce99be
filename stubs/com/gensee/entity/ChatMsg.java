// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: one chat line of a live
// session or a recording. The last constructor argument marks a line sent by a host (teacher);
// such a line reports sender role 1, any other line role 0 (an ordinary attendee).
package com.gensee.entity;

public class ChatMsg {

    private final long time;
    private final String sender;
    private final String text;
    private final String richText;
    private final boolean fromHost;

    public ChatMsg(long time, String sender, String text, String richText, boolean fromHost) {
        this.time = time;
        this.sender = sender;
        this.text = text;
        this.richText = richText;
        this.fromHost = fromHost;
    }

    public String getSender() {
        return sender;
    }

    public String getRichText() {
        return richText;
    }

    public int getSenderRole() {
        return fromHost ? 1 : 0;
    }

    @Override
    public String toString() {
        return "ChatMsg{time=" + time + ", sender=" + sender + ", text=" + text + "}";
    }
}
