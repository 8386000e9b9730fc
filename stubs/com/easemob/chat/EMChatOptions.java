// Stand-in for the EaseMob chat SDK 2.x: chat options. The stand-in posts no notifications of its
// own (the app's new-message receiver does), so the two listeners are taken and not used.
package com.easemob.chat;

public class EMChatOptions {

    public void setNotifyText(OnMessageNotifyListener listener) {
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
    }
}
