/*
 * Shows a layout whose top back button gets a listener built with this activity; the WebView,
 * title and asset path fields are declared but not touched in onCreate.
 */
package com.lanrovik.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrovik.R;

public class LanrovikDNSActivity extends AppCompatActivity {
    private WebView webView;
    private String dnsDocUrl = "file:///android_asset/lanrovikDNS.docx";
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanrovik_dns);
        findViewById(R.id.id_top_back).setOnClickListener(new DnsBackClickListener(this));
    }
}
