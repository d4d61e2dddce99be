/*
 * Screen that hosts a WebView, configured in initData. It enables zoom controls, JavaScript,
 * default caching, DOM storage, the database and the app cache, and sets UTF-8 as the default text
 * encoding. It also attaches the two client objects held in fields. The WebViewClient stops any
 * load that hits an SSL error, and the other overrides only call the superclass. No URL is loaded
 * in this class.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

public class WebViewActivity extends BaseHTActivity{

    @Bind(R.id.webView)
    public WebView webView;


    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_webview;
    }

    @Override
    public void initData() {
        // Each call fetches the same WebSettings object of this WebView, so the settings below
        // build up on one configuration.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);


        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT );
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setAppCacheEnabled(true);


        webView.requestFocus();
        webView.getSettings().getAllowFileAccess();
        // The client fields are set when the activity object is constructed, so they are already
        // non-null when initData attaches them here.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);


        // Text is decoded as UTF-8 only when a page does not declare its own encoding.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this,content);
    }

    /**
     * Default loading behaviour is kept except for SSL errors; onPageFinished only delegates to
     * the superclass.
     */
    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不加载页面
            handler.cancel();
            SslCertificate cert = error.getCertificate();
        }
    };

    /**
     * Title and progress callbacks only delegate to the superclass, so nothing on the screen
     * reflects page title or load progress.
     */
    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }



        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

}
