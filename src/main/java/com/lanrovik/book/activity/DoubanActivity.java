/*
 * Shows a book's Douban page in an in-app WebView, using the ISBN from the launching intent, with
 * a top back button that closes the screen.
 */
package com.lanrovik.book.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

/**
 * 豆瓣页面：shows the Douban page of the book whose ISBN BookActivity passes in the "ISBN" extra.
 */
public class DoubanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban);
        setLayoutParams(findViewById(R.id.view_top_my));
        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://book.douban.com/isbn/" + getIntent().getStringExtra("ISBN") + "/");
    }
}
