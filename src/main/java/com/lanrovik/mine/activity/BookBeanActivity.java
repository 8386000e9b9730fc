/*
 * Shows the signed-in user's book-bean page in a WebView: onCreate builds a per-user address from
 * the current user's uid, passes uid and token to HttpUtil as query parameters, and then loads the
 * result with JavaScript enabled.
 */
package com.lanrovik.mine.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BookBeanActivity extends BaseActivity {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_bean);
        setLayoutParams(findViewById(R.id.view_top_my));
        webView = (WebView) findViewById(R.id.bookbean_webview);
        // The uid goes into the path here and is also passed as a query parameter below; the
        // address ends in "?" ahead of those parameters.
        url = "http://203.0.113.10/book-app-api/v1/v2/web/bookBean/" + MyApplication.instance.getCurrentUser().uid + "/bean?";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        url = HttpUtil.appendParams(url, params);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(HttpUtil.serverUrl(url));
    }
}
