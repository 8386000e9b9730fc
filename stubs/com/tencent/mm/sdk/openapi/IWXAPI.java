// Stand-in for the old WeChat SDK (billing): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Hands WeChat's answer carried by the intent to the handler; true when there was one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
