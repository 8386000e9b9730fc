/*
 * Builds chat SDK messages of text, image and location type for one-to-one and group chats,
 * attaching sender, receiver or group profiles as JSON strings in message attributes. It also logs
 * into the chat server, maps image URLs to local cache paths, resends messages and handles a
 * forced logout. Every builder and the login read the current user from MyApplication.instance, so
 * that user must be set before any of them runs. Receivers must parse the attributes by the exact
 * keys used here: one-to-one messages use userFromPojo and userToPojo, and group messages use
 * groupPojo and userPojo.
 */
package com.lanrovik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.login.LoginActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享图片，地址等等，以及保存消息
 */
public class ChatMessageHelper {

    /**
     * Signs in with the current user's chat credentials. Only success is posted to the UI thread,
     * where groups and conversations are loaded; progress and failure are only logged, so a failed
     * login leaves no other trace.
     */
    public static void loginToChatServer(final Activity activity){
        AppLogger.d("loginIm", MyApplication.instance.getCurrentUser().chatUsername);
        EMChatManager.getInstance().login(MyApplication.instance.getCurrentUser().chatUsername, MyApplication.instance.getCurrentUser().chatPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        AppLogger.d("main", "登陆聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                AppLogger.d("main", "正在登录！");
            }

            @Override
            public void onError(int code, String message) {
                AppLogger.d("main", "登陆聊天服务器失败！" + code + message);
            }
        });
    }

    /**
     * 创建文本消息
     */
    public static EMMessage createTextMessage(String friendJabberId,
                                              String content, String friendUID, String friendName, String friendImage) {
        EMMessage textMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody(content);

        textMessage.addBody(textBody);
        // setReceipt names the recipient by its chat id; unlike the other builders, this one makes
        // no setChatType call.
        textMessage.setReceipt(friendJabberId);
        // 扩展消息内容(自定义属性)
        JSONObject userFromPojo = new JSONObject();
        JSONObject userToPojo = new JSONObject();
        try {
            // Text messages key the user ids as uid on both sides, while image and location
            // messages use id, so parsers must check the message type.
            userFromPojo.put("uid",MyApplication.instance.getCurrentUser().uid);
            userFromPojo.put("nickname", MyApplication.instance.getCurrentUser().nickname);
            userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
            userFromPojo.put("latitude",MyApplication.instance.getCurrentUser().latitude);
            userFromPojo.put("longitude", MyApplication.instance.getCurrentUser().longitude);
            // 条件
            userToPojo.put("uid", friendUID);
            userToPojo.put("nickname", friendName);
            userToPojo.put("avatar", friendImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Attributes hold the JSON as strings, so the receiving side must parse them back into
        // objects.
        textMessage.setAttribute("userFromPojo",
                userFromPojo.toString());
        textMessage.setAttribute("userToPojo",
                userToPojo.toString());
        return textMessage;

    }

    /**
     * 创建图片消息
     * @param content 本地图片路径
     * @param friendName 好友的姓名
     * @param friendImage 好友的头像
     */
    public static EMMessage createImageMessage(String friendJID,
                                               String content, String friendID, String friendName, String friendImage) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

        // The chat type is set to one-to-one explicitly; content is a local file path, which the
        // body takes as a File.
        message.setChatType(EMMessage.ChatType.Chat);

        //本地文件路径
        ImageMessageBody body = new ImageMessageBody(new File(content));
        message.addBody(body);
        message.setReceipt(friendJID);
        // 扩展消息内容(自定义属性)
        JSONObject userFromPojo = new JSONObject();
        JSONObject userToPojo = new JSONObject();
        try {
            // The sender profile also carries the current user's position, with the same five
            // fields as in text messages but with id in place of uid.
            userFromPojo.put("id",MyApplication.instance.getCurrentUser().uid);
            userFromPojo.put("nickname", MyApplication.instance.getCurrentUser().nickname);
            userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
            userFromPojo.put("latitude",MyApplication.instance.getCurrentUser().latitude);
            userFromPojo.put("longitude", MyApplication.instance.getCurrentUser().longitude);
            // 条件
            userToPojo.put("id", friendID);
            userToPojo.put("nickname", friendName);
            userToPojo.put("avatar", friendImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("userFromPojo", userFromPojo.toString());
        message.setAttribute("userToPojo", userToPojo.toString());
        return message;
    }

    /**
     * 创建地址消息
     */
    public static EMMessage createLocationMessage(String friendJID, String address,
                                                  double lat, double lon, String friendID, String friendName,
                                                  String friendImage) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);

        message.setChatType(EMMessage.ChatType.Chat);

        // The address text travels with the coordinates in the body, separately from the sender's
        // own latitude and longitude in userFromPojo.
        LocationMessageBody locBody = new LocationMessageBody(address, lat, lon);
        message.addBody(locBody);
        message.setReceipt(friendJID);

        // 扩展消息内容(自定义属性)
        JSONObject userFromPojo = new JSONObject();
        JSONObject userToPojo = new JSONObject();
        try {
                userFromPojo.put("id",MyApplication.instance.getCurrentUser().uid);
                userFromPojo.put("nickname", MyApplication.instance.getCurrentUser().nickname);
                userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
                userFromPojo.put("latitude",MyApplication.instance.getCurrentUser().latitude);
                userFromPojo.put("longitude", MyApplication.instance.getCurrentUser().longitude);
                // 条件
                userToPojo.put("id", friendID);
                userToPojo.put("nickname", friendName);
                userToPojo.put("avatar", friendImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("userFromPojo", userFromPojo.toString());
        message.setAttribute("userToPojo", userToPojo.toString());
        return message;
    }

    /**
     * Group builders send to groupChatID with the GroupChat type. The sender nickname comes from
     * the caller rather than the current user, and no coordinates are attached.
     */
    public static EMMessage createGroupTextMessage(String userNickname,String groupChatID, String msg,String groupName, String groupAvatar,String groupID) {
        EMMessage textMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        textMessage.setChatType(EMMessage.ChatType.GroupChat);
        textMessage.setReceipt(groupChatID);
        TextMessageBody textBody = new TextMessageBody(msg);
        // 扩展消息内容(自定义属性)
        JSONObject groupPojo = new JSONObject();
        JSONObject userFromPojo = new JSONObject();
        try {
            // groupPojo carries the group's display name, avatar and id, which are distinct from
            // the chat id used as the recipient.
            groupPojo.put("name", groupName);
            groupPojo.put("avatar", groupAvatar);
            groupPojo.put("id", groupID);

            userFromPojo.put("nickname", userNickname);
            userFromPojo.put("uid",MyApplication.instance.getCurrentUser().uid);
            userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 目标
        textMessage.setAttribute("groupPojo", groupPojo.toString());
        textMessage.setAttribute("userPojo", userFromPojo.toString());
        textMessage.addBody(textBody);

        return textMessage;

    }

    /**
     * Same layout as the group text message, with an image body read from the local filePath.
     */
    public static EMMessage createGroupImageMessage(String userNickname,String groupChatID, String filePath,String groupName, String groupAvatar,String groupID) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(groupChatID);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        // 扩展消息内容(自定义属性)
        JSONObject groupPojo = new JSONObject();
        JSONObject userFromPojo = new JSONObject();
        try {
            groupPojo.put("name", groupName);
            groupPojo.put("avatar", groupAvatar);
            groupPojo.put("id", groupID);

            userFromPojo.put("nickname", userNickname);
            userFromPojo.put("uid",MyApplication.instance.getCurrentUser().uid);
            userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 目标
        message.setAttribute("groupPojo", groupPojo.toString());
        message.setAttribute("userPojo", userFromPojo.toString());
        message.addBody(body);

        return message;

    }

    /**
     * Same layout as the group text message, with the address and coordinates in a location body.
     */
    public static EMMessage createGroupLocationMessage(String userNickname,String groupChatID, String address, double latitude, double longitude, String groupName, String groupAvatar, String groupID) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(groupChatID);
        LocationMessageBody body = new LocationMessageBody(address, latitude, longitude);
        // 扩展消息内容(自定义属性)
        JSONObject groupPojo = new JSONObject();
        JSONObject userFromPojo = new JSONObject();
        try {
            groupPojo.put("name", groupName);
            groupPojo.put("avatar", groupAvatar);
            groupPojo.put("id", groupID);
            userFromPojo.put("nickname", userNickname);
            userFromPojo.put("uid",MyApplication.instance.getCurrentUser().uid);
            userFromPojo.put("avatar", MyApplication.instance.getCurrentUser().avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 目标
        message.setAttribute("groupPojo", groupPojo.toString());
        message.setAttribute("userPojo", userFromPojo.toString());
        message.addBody(body);

        return message;

    }

    /**
     * 根据图片的url获取聊天消息中的图片地址
     */
    public static String getImageLocalPath(final String remoteUrl){
        // Takes the part after the last slash; with no slash, lastIndexOf gives -1, so the whole
        // string is kept. A URL ending in /chatfiles/abc maps to the image directory plus /abc.
        String remoteFileName = remoteUrl
                .substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String localPath = PathUtil.getInstance().getImagePath() + "/" + remoteFileName;
        EMLog.d("msg", "image path:" + localPath);
        return localPath;

    }

    public static String getThumbImagePath(String thumbRemoteUrl) {
        String thumbimageName = thumbRemoteUrl.substring(thumbRemoteUrl
                .lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // The th prefix keeps the thumbnail apart from the full image of the same name: abc
        // becomes thabc in the same directory.
        String path = PathUtil.getInstance().getImagePath() + "/"
                + "th" + thumbimageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;

    }
    /**
     * 根据message的imgUrl获取本地图片地址
     */
    public static String getImageAbsolutePath(String imagePath){
        // Both branches give the directory plus the file name, and the result is the path
        // ImageDetailLauncher checks before downloading; a null input throws at contains.
        if(imagePath.contains("/")){
            String str=imagePath.substring(imagePath.lastIndexOf("/")+1);
            return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + str;
        }else{
            return PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + imagePath;
        }

    }
    /**
     * 重发消息
     */
    public static void resendMessage(EMConversation conversation, final EMMessage message, final Handler handler) {
        // The message is added to the conversation before sending, so it is part of the
        // conversation before the send result arrives.
        conversation.addMessage(message);
        // Results reach the caller only through the handler, with what 10 on success and 6 on
        // failure; the handler's own thread runs the reply, and progress is only logged.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // This local Message shadows the message parameter inside the callback.
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String error) {
                AppLogger.d("sendMsgAgain", "发送失败"+code+error);
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress, String status) {
                AppLogger.d("sendMsgAgain", "正在发送" + progress + status);

            }
        });

    }
    /**
     * Runs only while the login flag is set. With no current activity it returns without clearing
     * the flag or logging out, so a later call can try again.
     */
    public static void kickOutDuplicateLogin(){
        if(SharedPreferencesUtil.isLogined()){
            Activity context=ActivityStack.getInstance().currentActivity();
            if (context == null) {
                return;
            }
            AppLogger.e("当前Activity", context.toString());
            // Building and showing the dialog needs the activity's window, so this must run on the
            // main thread.
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);
            dialog.setTitle("应用提示");
            dialog.setMessage("你的帐号已在其他地方登录");
            // The dialog is not cancelable, so the button is the only way to dismiss it.
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent();
                    // All activities are finished first, then the login screen is started from the
                    // application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
                    ActivityStack.getInstance().finishAllActivities();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setClass(MyApplication.appContext,LoginActivity.class);
                    MyApplication.appContext.startActivity(intent);
                }
            });
            dialog.create().show();
            // The flag is cleared and the chat session closed right after the dialog is shown,
            // before the user taps, so a repeated call does not open a second dialog.
            SharedPreferencesUtil.setLogined(false);//注销
            EMChatManager.getInstance().logout();
        }

    }
}
