// Stand-in for the UMeng share SDK: the screen WeChat returns to after sign-in or sharing. The
// stand-in share service answers in-process, so the screen only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
