// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (only Umeng analytics
// is); no share service can be reached here. The activity WeChat returns to after a share or
// sign-in: with no WeChat here nothing is handed back, so it is a plain Activity the app's
// WXEntryActivity extends.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
