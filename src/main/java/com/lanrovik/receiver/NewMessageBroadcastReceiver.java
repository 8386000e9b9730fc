/*
 * Turns an incoming chat message broadcast into a system notification and refreshes the main tab's
 * message badge. onReceive looks up the message by the "msgid" extra. It then picks ticker, title
 * and body text from the chat type, from the sender name, and, for notice senders, from a result
 * code in the attr1 attribute. It passes these to showNotification with a notification type
 * string. showNotification maps that type to a target activity and its extras, wraps it in a
 * PendingIntent and posts the notification, tagged by conversation or notice type.
 */
package com.lanrovik.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.AppConfig;
import com.lanrovik.find.activity.MessageCommuActivity;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.UnreadCounter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息广播接收者
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Captured from MyApplication when the receiver is created, and used for string lookups and
     * intent targets instead of the context passed to onReceive.
     */
    private Context appContext = MyApplication.appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("receive chat message", "NewMessageBroadcastReceiver");
        // For an ordered broadcast, aborting keeps lower-priority receivers from also handling the
        // same message.
        abortBroadcast();
        // 消息id
        String msgId = intent.getStringExtra("msgid");
        // When no message comes back, the null check below skips everything, so neither the badge
        // nor a notification is touched.
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        // These defaults reach the notification whenever a branch below leaves them unchanged,
        // e.g. a cobber_inform result other than "0008" keeps this ticker text.
        String tickerText = "你收到了一条新消息";
        String contentTitle = "墨林";
        String contentText = "点击查看";

        // Set only for TXT messages; it stays null for other types, which is why the text branches
        // test it before reading it.
        TextMessageBody txtBody = null;
        if (message != null) {
            if (message.getType() == EMMessage.Type.IMAGE) {
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            } else if (message.getType() == EMMessage.Type.TXT) {
                txtBody = (TextMessageBody) message.getBody();
            } else if (message.getType() == EMMessage.Type.LOCATION) {
                LocationMessageBody locBody = (LocationMessageBody) message.getBody();
            }

            // Group messages are keyed by message.getTo(), which becomes both the notification tag
            // and the groupImId extra.
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                String from = message.getTo();

                JSONObject groupObject = null;
                String groupName = null;
                // If groupPojo is missing or unreadable, the exception is swallowed and
                // groupObject stays null, so showNotification later returns without posting for
                // this group message.
                try {
                    groupObject = message.getJSONObjectAttribute("groupPojo");
                    groupName = groupObject.getString("name");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only image, text and location messages change the ticker; any other type keeps
                // the default.
                if (message.getType() == EMMessage.Type.IMAGE) {
                    tickerText = groupName + "发来一张图片";
                } else if (message.getType() == EMMessage.Type.TXT && txtBody != null) {
                    tickerText = groupName + "：" + txtBody.getMessage();
                } else if (message.getType() == EMMessage.Type.LOCATION) {
                    tickerText = groupName + "向你分享了一个地理位置";
                }

                // The badge is recomputed from UnreadCounter totals, and the last two counts are
                // always passed as 0.
                MainTabActivity currentActivity = (MainTabActivity) MyApplication.instance
                        .getCurrentContext();
                if (currentActivity != null)
                    currentActivity.updateMessageBadge(UnreadCounter.countAdminUnread(), UnreadCounter
                            .countSystemMessages(), 0, 0);
                // The title is fixed, and the body repeats the ticker, e.g. "G：hello" for a text
                // message in group G.
                showNotification(appContext, "groupChat", tickerText, from, groupObject, "墨林", tickerText,
                        MyApplication.notificationManager);
            } else if (message.getChatType() == EMMessage.ChatType.Chat) {
                // For one-to-one chat, the sender id chooses the branch: named notice senders,
                // "adminTopic", "admin", or any other id treated as a person.
                String from = message.getFrom();

                MainTabActivity currentActivity = (MainTabActivity) MyApplication.instance
                        .getCurrentContext();
                // Only reading attr1 can throw EaseMobException here, so an "_inform" sender
                // without attr1 jumps to the catch, and no badge update or notification follows.
                try {
                    // Every case below except "admin" replaces this empty type.
                    String notificationType = "";
                    JSONObject userObject = null;
                    AppLogger.verbose("toChatUserName", from);
                    JSONObject attrObject;
                    String fromResult;
                    // The senders whose names end in "_inform" read their result
                    // code from attr1. Others get an empty code, so the result switches fall to
                    // their defaults and attrObject is never read.
                    if (from.endsWith("_inform")) {
                        attrObject = message
                                .getJSONObjectAttribute("attr1");
                        AppLogger.debug("toChatUserNamechat", attrObject.toString());
                        fromResult = attrObject.optString("result");
                    } else {
                        attrObject = null;
                        fromResult = "";
                    }
                    // Messages from "admin" produce no badge refresh and no notification at all.
                    if (!from.equals("admin")) {
                        switch (from) {
                            case "system_inform":
                                notificationType = "system_inform";
                                break;
                            case "cobber_inform":// 好友消息
                                notificationType = "cobber_inform";
                                // The ticker changes only for result "0008"; the body mirrors the
                                // ticker either way.
                                if (fromResult.equals("0008"))
                                    tickerText = "你收到一个新的好友申请，点击查看";
                                contentText = tickerText;
                                break;
                            case "group_inform":// 群消息
                                // Each known code builds the body from attr1's nickname and
                                // groupName, and optString gives "" for a missing key, e.g. "0012"
                                // with nickname A and groupName B gives "A邀请你加入B".
                                switch (fromResult) {
                                    case "0012":// 邀请入群
                                        tickerText = "你收到一个入群邀请";
                                        contentText = attrObject.optString("nickname") + "邀请你加入"
                                                + attrObject.optString("groupName");
                                        break;
                                    case "0013":// 拒绝加群
                                        tickerText = "你收到一个拒绝加群通知";
                                        contentText = attrObject.optString("nickname") + "拒绝加入"
                                                + attrObject.optString("groupName");
                                        break;
                                    case "0014":// 申请加群
                                        tickerText = "你收到一个加群申请";
                                        contentText = attrObject.optString("nickname") + "申请加入"
                                                + attrObject.optString("groupName");
                                        break;
                                    case "0015":// 拒绝加群
                                        tickerText = "你收到一个拒绝加群通知";
                                        contentText = attrObject.optString("nickname") + "拒绝了你的入群申请";
                                        break;
                                    case "0021": // 群主移除群成员，被移除的群成员消息
                                        tickerText = "你收到一个移出群通知";
                                        contentText = "你已被群主移除“" + attrObject.optString("groupName") + "”";
                                        break;
                                    default:
                                        tickerText = "你收到一个群通知";
                                        contentText = "新的群通知";
                                        break;
                                }
                                notificationType = "group_inform";
                                break;
                            case "book_apply_inform":// 图书申请信息
                                notificationType = "book_apply_inform";
                                // The ticker depends on the code, and the body then appends the
                                // book title from attr1, e.g. "0005" with title X gives
                                // "你有一本借出的书已归还《X》".
                                switch (fromResult) {
                                    case "0001": // 其他人借阅本人的书
                                        tickerText = "你收到一个借书申请，点击查看";
                                        break;
                                    case "0002":
                                        // These two codes take a role label from string resources
                                        // and append fixed text to it.
                                        tickerText = appContext
                                                .getString(R.string.borrow_out_person) + "已答复你的借书申请，点击查看";
                                        break;
                                    case "0003":
                                        tickerText = appContext
                                                .getString(R.string.borrow_in_person) + "已确认收到图书，点击查看详情";
                                        break;
                                    case "0005": // 借阅人确认归还，图书主人消息
                                        tickerText = "你有一本借出的书已归还";
                                        break;
                                    case "0007": // 图书到期提醒-借阅人消息
                                        tickerText = "你借的书快要到期了，记得按时归还";
                                        break;
                                    case "0023":
                                        tickerText = "你申请的漂流书已经被别人借走了";
                                        break;
                                    case "0024":
                                        tickerText = "你申请的漂流书现在已可借了";
                                        break;
                                    default:
                                        tickerText = "你有一条新的借书详情";
                                        break;
                                }
                                contentText = tickerText + "《" + attrObject.optString("title") + "》";
                                break;
                            case "report_inform":
                                notificationType = "report_inform";
                                // An unknown code leaves the ticker at its initial default, which
                                // the body then copies.
                                switch (fromResult) {
                                    case "0016": // 消息删除
                                        tickerText = "你有一条消息被系统删除";
                                        break;
                                    case "0018":// 警告通知
                                        tickerText = "你收到一条系统警告";
                                        break;
                                    case "0019": // 禁言通知
                                        tickerText = "你收到一条系统禁言通知";
                                        break;
                                    case "0020":// 解封通知
                                        tickerText = "你收到一条系统解封通知";
                                        break;
                                    default:
                                        break;
                                }
                                contentText = tickerText;
                                break;
                            // Maps to the "topicMessge" type, which showNotification sends to
                            // MessageCommuActivity.
                            case "adminTopic":
                                notificationType = "topicMessge";
                                AppLogger.debug("adminTopicchat", txtBody.getMessage());
                                tickerText = "收到一条新的消息";
                                contentText = "收到一条新的消息";
                                break;
                            case "admin":
                                break;
                            // Any other sender is treated as a person. The body is chosen by
                            // message type and stays null for types other than image, text and
                            // location.
                            default:
                                notificationType = AppConfig.ChatMessageTypes.SINGLE_CHAT;
                                contentText = null;
                                if (message.getType() == EMMessage.Type.IMAGE) {
                                    contentText = "发来一张图片";
                                } else if (message.getType() == EMMessage.Type.TXT && txtBody != null) {
                                    contentText = txtBody.getMessage();
                                } else if (message.getType() == EMMessage.Type.LOCATION) {
                                    contentText = "向你分享了一个地理位置";
                                }

                                // The title becomes the sender's nickname from userFromPojo. If
                                // that attribute fails, userObject stays null and showNotification
                                // returns without posting.
                                try {
                                    message.getJSONObjectAttribute("userToPojo");
                                    userObject = message.getJSONObjectAttribute("userFromPojo");
                                    contentTitle = userObject.getString("nickname");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppLogger.verbose("contentText", contentText);
                                // For person chats the ticker repeats the body, so both show the
                                // message text itself.
                                tickerText = contentText;
                                break;
                        }

                        // The badge is refreshed for every non-admin sender that gets this far,
                        // even when showNotification later posts nothing.
                        if (currentActivity != null) {
                            currentActivity.updateMessageBadge(UnreadCounter.countAdminUnread(), UnreadCounter
                                    .countSystemMessages(), 0, 0);
                        }
                        showNotification(appContext, notificationType, tickerText, from,
                                userObject, contentTitle, contentText, MyApplication.notificationManager);
                    }

                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * @param contentTitle 标题
     * @param contentText  内容
     */
    public void showNotification(Context context, String notificationType, String tickerText, String from,
                                 JSONObject userFromPojo, CharSequence contentTitle, CharSequence contentText,
                                 NotificationManager nm) {
        // Builds the tap intent from notificationType. The five notice types open
        // SystemMsgActivity with a "type" extra, "topicMessge" opens MessageCommuActivity, and
        // single and group chat open ChatActivity with ids taken from the pojo. Any other type
        // leaves an intent with no component and an empty tag. targetHref becomes the notification
        // tag.
        Intent notificationIntent = new Intent();
        ActivityStack instance = ActivityStack.getInstance();
        Activity currentActivity = instance.currentActivity();
        String targetHref = "";
        // Each notice type sets a "type" extra and a tag equal to its own name, e.g.
        // "book_apply_inform" gives type "bookMsg" and tag "book_apply_inform".
        if (notificationType.equals("system_inform") || notificationType.equals("book_apply_inform")
                || notificationType.equals("cobber_inform") || notificationType.equals("report_inform")
                || notificationType.equals("group_inform")) {
            if (notificationType.equals("system_inform")) {
                notificationIntent.putExtra("type", "systemMsg");
                targetHref = "system_inform";
            } else if (notificationType.equals("group_inform")) {
                notificationIntent.putExtra("type", "groupMsg");
                targetHref = "group_inform";
            } else if (notificationType.equals("cobber_inform")) {
                notificationIntent.putExtra("type", "friendMsg");
                targetHref = "cobber_inform";
            } else if (notificationType.equals("book_apply_inform")) {
                notificationIntent.putExtra("type", "bookMsg");
                targetHref = "book_apply_inform";
            } else if (notificationType.equals("report_inform")) {
                notificationIntent.putExtra("type", "reportMsg");
                targetHref = "report_inform";
            }

            // "finishLast" is added only when the target activity is already current in
            // ActivityStack, and its value is always empty.
            if (currentActivity instanceof SystemMsgActivity) {
                notificationIntent.putExtra("finishLast", "");
            }
            notificationIntent.setClass(appContext, SystemMsgActivity.class);

        } else if (notificationType.equals("topicMessge")) {
            targetHref = "topicMessge";
            if (currentActivity instanceof MessageCommuActivity) {
                notificationIntent.putExtra("finishLast", "");
            }

            notificationIntent.setClass(appContext, MessageCommuActivity.class);
        } else if (notificationType.equals(AppConfig.ChatMessageTypes.SINGLE_CHAT)) {
            // Without the sender's pojo, the chat screen's extras cannot be filled, so nothing is
            // posted.
            if (userFromPojo == null) {
                return;
            }
            targetHref = from;
            notificationIntent.setClass(appContext, ChatActivity.class);
            notificationIntent.putExtra("friendImId", from);
            notificationIntent.putExtra("friendUid", userFromPojo.optString("uid"));
            notificationIntent.putExtra("nickname", userFromPojo.optString("nickname"));
            notificationIntent.putExtra("avatarTo", userFromPojo.optString("avatar"));
        } else if (notificationType.equals("groupChat")) {
            if (userFromPojo == null) {
                return;
            }
            // The tag is the group id taken from message.getTo(), so each group keeps at most one
            // notification.
            targetHref = from;
            notificationIntent.setClass(appContext, ChatActivity.class);
            notificationIntent.putExtra("groupImId", from);
            try {
                // A missing "id" is caught here. The groupId extra is then left out, but the
                // notification is still posted.
                notificationIntent.putExtra("groupId", userFromPojo.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notificationIntent.putExtra("groupAvatar", userFromPojo.optString("avatar"));
            notificationIntent.putExtra("groupName", userFromPojo.optString("name"));
        }

        // Math.random() is in [0, 1), so request codes run from 1 to 30000. This gives each PendingIntent its own
        // request code, so FLAG_UPDATE_CURRENT does not overwrite another notification's extras,
        // unless two ids happen to match.
        int notificationId = (int) (Math.random() * 30000) + 1;
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int iconResId = R.drawable.logo;
        Notification.Builder builder = new Notification.Builder(
                appContext);
        builder.setSmallIcon(iconResId);
        builder.setTicker(tickerText);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setWhen(System.currentTimeMillis());
        // DEFAULT_ALL applies the system default sound, vibration and lights to every message
        // notification.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        // Posted under id 1, so a later notice of the same tag (conversation or notice type)
        // replaces it and opening the chat cancels it by tag and 1.
        nm.notify(targetHref, 1, notification);
    }
}
