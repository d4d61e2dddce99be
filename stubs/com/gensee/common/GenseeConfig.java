// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: process-wide switches.
// The app sets isNeedChatMsg before playing a recording; the stand-in VODPlayer always hands on a
// recording's chat.
package com.gensee.common;

public class GenseeConfig {

    public static boolean isNeedChatMsg = false;
}
