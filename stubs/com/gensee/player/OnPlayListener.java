// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the callbacks of a live
// session opened with Player.join.
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {

    void onJoin(int result);

    /** Reason 0: the user left; any other: the room put the user out. */
    void onLeave(int reason);

    void onErr(int errCode);

    void onVideoBegin();

    void onVideoEnd();

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onSubject(String subject);

    void onRosterTotal(int total);

    void onReconnecting();

    void onRollcall(int rollcallId);

    void onPublish(boolean isPublish);

    void onPublicMsg(long time, String content);

    void onPageSize(int pageSize, int width, int height);

    void onMicNotify(int mic);

    void onLottery(int winId, String winName);

    void onLiveText(String liveText, String userId);

    void onInvite(int type, boolean isOpen);

    void onFileShareDl(int ret, String fileUrl, String cmd);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onDocSwitch(int docType, String docName);

    void onCaching(boolean isCaching);

    void onAudioLevel(int level);
}
