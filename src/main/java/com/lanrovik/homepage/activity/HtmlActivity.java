/*
 * Shows a fixed web page in a WebView with JavaScript enabled, and below it a list of six comments
 * built in the activity itself.
 */
package com.lanrovik.homepage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.lanrovik.R;
import com.lanrovik.find.adapter.CommentAdapter2;
import com.lanrovik.find.bean.Comments;

import java.util.ArrayList;

public class HtmlActivity extends AppCompatActivity {

    private WebView webView;
    private ListView listView;
    private CommentAdapter2 adapter;

    private ArrayList<Comments> comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        webView = (WebView) findViewById(R.id.webView);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new CommentAdapter2(this);
        listView.setAdapter(adapter);

        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, link navigation stays inside this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("http://blog.example/2016/06/07/Open-gl-es-android-2-part-1/");


        comments = new ArrayList<>();

        // The same object is added six times below, so every row shows this nickname and text and
        // shares one instance.
        Comments comment = new Comments();
        comment.setNickname("Sample");
        comment.setContent("可以");

        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        adapter.addComments(comments);
    }
}
