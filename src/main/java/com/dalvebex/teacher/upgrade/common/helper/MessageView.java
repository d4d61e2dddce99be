package com.dalvebex.teacher.upgrade.common.helper;

/**
 * A screen that can show a short message to the user.
 */
public interface MessageView {

    void showToast(String msg);
}
