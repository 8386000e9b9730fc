// Stand-in for the EaseMob chat SDK 2.x: supplies the intent opened by tapping a chat notification.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

    Intent onNotificationClick(EMMessage message);
}
