// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the chat callbacks of a
// live session.
package com.gensee.player;

public interface OnChatListener {

    void onRoomMute(boolean isMute);

    void onPublish(boolean isPublish);

    void onMute(boolean isMute);

    void onChatWithPublic(long time, String senderId, int senderRole, String senderName, String content, int chatType);

    void onChatWithPerson(long time, String senderId, int senderRole, String senderName, String content, int chatType);

    void onReconnection();
}
