/*
 * Shows one notification from the extras NotifyActivity puts in its intent: the title, the time as
 * a yyyy-MM-dd date, and the HTML content rendered in the inherited webView.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.os.SystemClock;
import android.widget.TextView;

import butterknife.Bind;

import com.lesscode.util.DateFormatUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

import java.util.Date;

public class NotifyDetailActivity extends WebViewActivity {

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.tv_time)
    TextView tv_time;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_notification_detail;
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        // Without a time extra, the current time is used, so the date shows today.
        long time = getIntent().getLongExtra("time", System.currentTimeMillis());
        String content = getIntent().getStringExtra("content");

        tv_title.setText(title);

        // A formatting failure is only logged; the title is already set and the page still loads.
        try {
            tv_time.setText(DateFormatUtils.format2(new Date(time), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRightText("通知详情");
        // The style caps images at the page width and keeps their aspect ratio.
        webView.loadDataWithBaseURL(null, "<head> " +
                "<style>img{display: inline;height: auto;max-width:   100%;}</style>" +
                "</head>" + content, "text/html", "utf-8", null);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
