/*
 * Requests the ability report and, whether the request succeeds or fails, renders whatever JSON
 * the pref holds. The screen therefore depends on the request writing its reply there. showReport
 * walks that JSON through the recursive append, turning nested objects and arrays into indented
 * blocks.
 */
package com.dalvebex.teacher.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.lesscode.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The user's ability report (能力报告) from the ability_report request, shown as plain lines of
 * "name：value". The repository keeps the last report's JSON in the pref "ablityReport"; that is
 * what is shown, so a failed request still shows the last report fetched.
 */
public class PracticeReportActivity extends BaseActivity {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_practice_report);
        contentText = (TextView) findViewById(R.id.tv_report_content);
        findViewById(R.id.tv_report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showProgress();
        AppDataManager.getInstance().getRequestService().getAbilityReport(userId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                hideProgress();
                showReport();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideProgress();
                showReport();
            }
        });
    }

    private void showReport() {
        // An empty or missing pref makes the JSONObject constructor throw, which ends on the
        // 暂无能力报告 text.
        String json = PreferenceUtils.getString("ablityReport", "");
        try {
            StringBuilder text = new StringBuilder();
            JSONObject report = new JSONObject(json);
            Iterator<String> keys = report.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                append(text, "", key, report.opt(key));
            }
            // An object with no keys leaves the text empty and also shows 暂无能力报告; trim drops the
            // final newline.
            contentText.setText(text.length() == 0 ? "暂无能力报告" : text.toString().trim());
        } catch (JSONException e) {
            contentText.setText("暂无能力报告");
        }
    }

    /**
     * Each nesting level adds four spaces of indent and array items are numbered from 1. For
     * example, {"a":{"b":1},"c":[5]} gives the lines a, "    b：1", c and "    1：5".
     */
    private static void append(StringBuilder text, String indent, String name, Object value) {
        if (value instanceof JSONObject) {
            text.append(indent).append(name).append('\n');
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                append(text, indent + "    ", key, object.opt(key));
            }
        } else if (value instanceof JSONArray) {
            text.append(indent).append(name).append('\n');
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                append(text, indent + "    ", String.valueOf(i + 1), array.opt(i));
            }
        } else {
            // Leaf values are printed by StringBuilder.append(Object), so a JSON null shows as
            // null.
            text.append(indent).append(name).append("：").append(value).append('\n');
        }
    }
}
