/*
 * Shows the user-agreement screen from the activity_lanrovik_dns layout, applies the shared
 * top-bar layout parameters and closes when the top back button is tapped.
 */
package com.lanrovik.system;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

/**
 * 用户协议
 *
 */
public class UseTermsActivity extends BaseActivity{
    private WebView webView;
    private TextView titleView;
    private String docUrl="file:///android_asset/lanrovikDNS.docx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanrovik_dns);
        setLayoutParams(findViewById(R.id.view_top_my));
     // 返回按钮
     findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {   
         public void onClick(View v) {   
             finish();
         }
     });
    }
    
}
