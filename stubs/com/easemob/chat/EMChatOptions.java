// Stand-in for the EaseMob chat SDK 2.x: chat options. The stand-in posts no notifications of its
// own (the app's new-message receiver does), so the two listeners are only kept.
package com.easemob.chat;

public class EMChatOptions {

    private OnMessageNotifyListener notifyListener;
    private OnNotificationClickListener notificationClickListener;

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }
}
