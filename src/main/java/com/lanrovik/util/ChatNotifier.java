package com.lanrovik.util;

import android.content.Intent;
import android.os.Message;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.find.activity.MessageCommuActivity;
import com.lanrovik.message.SystemMsgActivity;

import org.json.JSONObject;

/**
 * Supplies notification text, title and icon for incoming chat messages. Sender ids such as
 * "system_inform" mark app notices rather than user chats.
 */
public class ChatNotifier implements OnMessageNotifyListener {
    @Override
    public String onNewMessageNotify(EMMessage emMessage) {
        return "你收到一条新消息";
    }

    @Override
    public String onLatestMessageNotify(EMMessage emMessage, int fromUsersNum, int messageNum) {
        // The sender id is checked before chat type, so notice senders never reach the chat or
        // group branches below.
        String from = emMessage.getFrom();
        String str = "你收到一条新消息";
        if (from.equals("system_inform")) {
            str = "你收到一条系统通知";
        } else if (from.equals("group_inform")) {
            str = "你收到一条群组通知";
        } else if (from.equals("cobber_inform")) {
            str = "你收到一条好友通知";
        } else if (from.equals("book_apply_inform")) {
            str = "你收到一条借阅通知";
        } else if (from.equals("report_inform")) {
            str = "你收到一条举报通知";
        } else if (from.equals("topicMessge")) {
            str = "收到一条新的消息";
        } else if (emMessage.getChatType() == EMMessage.ChatType.Chat) {
            JSONObject userJson = null;
            try {
                userJson = emMessage.getJSONObjectAttribute("userFromPojo");
                AppLogger.verbose("formUser", userJson.toString());
                str = userJson.optString("nickname") + "发来一条消息";

            } catch (EaseMobException e) {
                e.printStackTrace();
                str = "你收到一条新消息";
            }
        } else {
            // Every non-single chat is treated as a group. Any failure reading "groupPojo" or
            // "userPojo" falls back to the generic text.
            JSONObject groupJson = null;
            try {
                groupJson = emMessage.getJSONObjectAttribute("groupPojo");
                JSONObject userJson = emMessage.getJSONObjectAttribute("userPojo");
                AppLogger.verbose("groupPojo", groupJson.toString());
                str = groupJson.optString("name") + " 有新消息。" + "(" + userJson.optString("nickname") + ")";
            } catch (Exception e) {
                e.printStackTrace();
                str = "你收到一条新消息";
            }
        }
        return str;
    }

    @Override
    public String onSetNotificationTitle(EMMessage emMessage) {
        return "书乡";
    }

    @Override
    public int onSetSmallIcon(EMMessage emMessage) {
        return R.drawable.logo;
    }


    /**
     * Turns a disconnect into one MyApplication.handler message whose "what" value names the
     * cause.
     */
    public class ConnectionStateListener implements EMConnectionListener{

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int errorCode) {
            // The result reaches the app only as message.what, sent through MyApplication.handler
            // from this new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    AppLogger.verbose("onDisconnected", "" + errorCode);
                    // -1023: account removed, -1014: logged in on another device
                    if (errorCode == -1023){
                        AppLogger.verbose("onDisconnected", "帐号已经被移除");
                        message.what = 149;
                    }else if (errorCode == -1014) {
                        AppLogger.verbose("onDisconnected", "在其他设备登陆");
                        message.what = 150;
                    }else if (NetUtils.hasNetwork(MyApplication.appContext)){
                        AppLogger.verbose("onDisconnected", "连接不到聊天服务器");
                        message.what = 151;
                    }else {
                        AppLogger.verbose("onDisconnected", "网络不可用");
                        message.what = 153;
                    }

                    MyApplication.handler.sendMessage(message);
                }
            }).start();

        }
    }


    /**
     * Builds the intent opened when a chat notification is tapped.
     */
    public class NotificationClickHandler implements OnNotificationClickListener{

        @Override
        public Intent onNotificationClick(EMMessage message) {
            // when the app is in the background, the target activity is left to MainTabActivity
            boolean appOnTop = true;
            Intent intent = new Intent();
            // In the background case, appOnTop=false stops the branches below from replacing the
            // MainTabActivity target. They then only add extras.
            if (!DeviceUtil.isAppOnTop(MyApplication.appContext, "com.lanrovik")){
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClass(MyApplication.appContext, MainTabActivity.class);
                intent.putExtra("Notifacation", "");
                appOnTop = false;
                AppLogger.verbose("onNotificationClick", "后台运行");
            }
            // Added in both cases, so a target already on top of the stack is reused rather than
            // stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String from = message.getFrom();
            if (from.equals("system_inform") || from.equals("group_inform") || from.equals("book_apply_inform") ||
                    from.equals("cobber_inform") || from.equals("report_inform")) {
                if (from.equals("system_inform")) {
                    intent.putExtra("type", "systemMsg");
                } else if (from.equals("group_inform")) {
                    intent.putExtra("type", "groupMsg");
                } else if (from.equals("cobber_inform")) {
                    intent.putExtra("type", "friendMsg");
                } else if (from.equals("book_apply_inform")) {
                    intent.putExtra("type", "bookMsg");
                } else if (from.equals("report_inform")) {
                    intent.putExtra("type", "reportMsg");
                }

                // In the foreground, all five notice senders open SystemMsgActivity and are told
                // apart only by the "type" extra.
                if (appOnTop) {
                    intent.setClass(MyApplication.appContext, SystemMsgActivity.class);
                }
            } else if (from.equals("topicMessge")) {
                // The "commu" extra is added only in the foreground; the background launch gets no
                // extra for this sender.
                if (appOnTop) {
                    intent.setClass(MyApplication.appContext, MessageCommuActivity.class);
                    intent.putExtra("commu", "");
                }
            } else if (message.getChatType() == EMMessage.ChatType.Chat) {
                JSONObject userJson = null;
                try {
                    userJson = message.getJSONObjectAttribute("userFromPojo");
                    AppLogger.verbose("formUser", userJson.toString());
                    intent.putExtra("friendImId", message.getFrom());
                    intent.putExtra("nickname", userJson.optString("nickname"));
                    intent.putExtra("friendUid", userJson.optString("uid"));
                    intent.putExtra("avatarTo", userJson.optString("avatar"));
                    intent.putExtra("chatType", 1);
                    if (appOnTop) {
                        intent.setClass(MyApplication.appContext, ChatActivity.class);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    if (appOnTop) {
                        intent.setClass(MyApplication.appContext, MainTabActivity.class);
                    }
                }
            } else {
                JSONObject groupJson = null;
                String name = null;
                String avatar = null;
                String groupId = null;
                try {
                    groupJson = message.getJSONObjectAttribute("groupPojo");
                    AppLogger.verbose("groupPojo", groupJson.toString());
                    name = groupJson.optString("name");
                    avatar = groupJson.optString("avatar");
                    groupId = groupJson.optString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These extras are put even when the group lookup failed, leaving id, name and
                // avatar null. The IM id always comes from the message recipient.
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupImId", message.getTo());
                intent.putExtra("groupName", name);
                intent.putExtra("groupAvatar", avatar);
                if (appOnTop) {
                    intent.setClass(MyApplication.appContext, ChatActivity.class);
                }
            }
            return  intent;
        }
    }
}
