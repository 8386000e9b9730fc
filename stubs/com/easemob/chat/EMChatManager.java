// Stand-in for the EaseMob chat SDK 2.x: a small chat client over the chat relay of the backend
// stand-in (server: System property lanrovik.server). login() posts /chat/login and then polls
// GET /chat/poll about every second; sendMessage() posts /chat/send (pictures are uploaded to
// /book-api/v1/file first). A received message is stored in its conversation (peer user name, or
// the group IM id) on the main thread and then, once EMChat.setAppInited() was called and unless
// its group is blocked, announced by an ordered broadcast (getNewMessageBroadcastAction(), extras
// "msgid" and "from"). Conversations live in memory for the process.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Error code: the relay refuses the account. */
    private static final int USER_REFUSED = -1023;
    /** Error code: the relay cannot be reached (or no server is set). */
    private static final int SERVER_UNREACHABLE = -1001;
    private static final String TAG = "EMChatManager";
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** New-message broadcasts not yet sent. */
    private final Queue<Intent> announcements = new ConcurrentLinkedQueue<>();
    private volatile String user;
    private volatile String password;
    private String lastUser;
    private Thread poller;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, final String pwd, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = Relay.post("/chat/login",
                            "username=" + Relay.encode(username) + "&password=" + Relay.encode(pwd));
                    if (!"true".equals(String.valueOf(result))) {
                        throw new Relay.RefusedException("login refused: " + result);
                    }
                } catch (Relay.RefusedException e) {
                    callback.onError(USER_REFUSED, e.getMessage());
                    return;
                } catch (IOException e) {
                    callback.onError(SERVER_UNREACHABLE, e.getMessage());
                    return;
                }
                startPolling(username, pwd);
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        }, "chat-login").start();
    }

    /**
     * Stops polling and drops the loaded messages but the newest 20 of each conversation (the rest
     * stay stored, for loadMoreMsgFromDB); the next login of another account starts with no conversations.
     */
    public synchronized void logout() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        for (EMConversation conversation : conversations.values()) {
            conversation.unload(20);
        }
        user = null;
        password = null;
    }

    /** Conversations are kept in memory for the whole process, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
            if (EMGroupManager.getInstance().getGroup(username) == null) {
                lookUpGroup(username);
            }
        } else if (conversation.isGroup()) {
            lookUpGroup(username); // notices a dissolved group
        }
        return conversation;
    }

    /** Every conversation of this login, by id (a copy). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<>(conversations);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Sends through the relay on a worker thread; status becomes SUCCESS or FAIL, then the callback. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        final String from = user;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (from == null) {
                        Relay.server(); // with no server set, that is the error reported
                        throw new IOException("not logged in to the chat server");
                    }
                    message.from = from;
                    if (message.getBody() instanceof ImageMessageBody) {
                        ImageMessageBody image = (ImageMessageBody) message.getBody();
                        if (image.remoteUrl == null) {
                            image.remoteUrl = Relay.upload(new File(image.localUrl));
                            image.thumbnailUrl = image.remoteUrl;
                        }
                    }
                    Relay.post("/chat/send", "msg=" + Relay.encode(message.toJson().toString()));
                } catch (IOException | JSONException e) {
                    message.status = EMMessage.Status.FAIL;
                    callback.onError(SERVER_UNREACHABLE, e.getMessage());
                    return;
                }
                message.status = EMMessage.Status.SUCCESS;
                callback.onSuccess();
            }
        }, "chat-send").start();
    }

    /** Keeps the changed message (body, attributes) in place of the stored one with its id. */
    public synchronized void updateMessageBody(EMMessage message) {
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getMessage(message.getMsgId()) != null) {
                conversation.addMessage(message);
            }
        }
    }

    public String getNewMessageBroadcastAction() {
        Context context = EMChat.getInstance().getAppContext();
        return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Downloads on a worker thread, reporting progress in percent. */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Relay.download(remoteUrl, localPath, headers, new Relay.Progress() {
                        @Override
                        public void onProgress(int percent) {
                            callback.onProgress(percent, null);
                        }
                    });
                } catch (IOException e) {
                    callback.onError(SERVER_UNREACHABLE, e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        }, "chat-download").start();
    }

    String getCurrentUser() {
        return user;
    }

    private synchronized void startPolling(String username, String pwd) {
        announcements.clear();
        if (lastUser != null && !lastUser.equals(username)) {
            conversations.clear();
            EMGroupManager.getInstance().clear();
        }
        lastUser = username;
        user = username;
        password = pwd;
        if (poller != null) {
            poller.interrupt();
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "chat-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void poll() {
        String query = "/chat/poll?username=" + Relay.encode(user) + "&password=" + Relay.encode(password);
        while (isPolling()) {
            try {
                JSONArray messages = (JSONArray) Relay.get(query);
                for (int i = 0; i < messages.length(); i++) {
                    receive(EMMessage.fromJson(messages.getJSONObject(i)));
                }
            } catch (Relay.RefusedException e) {
                disconnected(USER_REFUSED);
                return;
            } catch (IOException e) {
                disconnected(SERVER_UNREACHABLE);
                return;
            } catch (JSONException | RuntimeException e) {
                Log.w(TAG, "skipped a poll answer the client cannot read", e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized boolean isPolling() {
        return poller == Thread.currentThread();
    }

    private void disconnected(int errorCode) {
        synchronized (this) {
            if (poller != Thread.currentThread()) {
                return;
            }
            poller = null;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(errorCode);
        }
    }

    /** On the poll thread: fetches a picture's thumbnail, then stores and announces on the main thread. */
    private void receive(final EMMessage message) {
        final boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        final String conversationId = group ? message.to : message.from;
        if (conversationId == null || conversationId.isEmpty()) {
            return;
        }
        if (message.getBody() instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) message.getBody();
            String imageDir = PathUtil.getInstance().getImagePath().getAbsolutePath();
            String remote = image.remoteUrl == null ? "" : image.remoteUrl;
            String thumbnail = image.thumbnailUrl == null || image.thumbnailUrl.isEmpty() ? remote : image.thumbnailUrl;
            image.localUrl = imageDir + "/" + remote.substring(remote.lastIndexOf('/') + 1);
            try {
                Relay.download(thumbnail, imageDir + "/th" + thumbnail.substring(thumbnail.lastIndexOf('/') + 1),
                        null, null);
            } catch (IOException e) {
                Log.w(TAG, "thumbnail not fetched: " + thumbnail, e);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EMGroup chatGroup = null;
                if (group) {
                    try {
                        chatGroup = EMGroupManager.getInstance().localGroup(conversationId);
                    } catch (EaseMobException impossible) {
                        return;
                    }
                }
                EMConversation conversation = getConversation(conversationId);
                if (conversation.getMessage(message.getMsgId()) != null) {
                    return;
                }
                conversation.addMessage(message);
                Context context = EMChat.getInstance().getAppContext();
                if (!EMChat.getInstance().isAppInited() || context == null
                        || (chatGroup != null && chatGroup.isMsgBlocked())) {
                    return;
                }
                Intent intent = new Intent(getNewMessageBroadcastAction())
                        .putExtra("msgid", message.getMsgId())
                        .putExtra("from", message.getFrom());
                intent.setPackage(context.getPackageName());
                announcements.add(intent);
                if (announcements.size() == 1) {
                    announceNext(context);
                }
            }
        });
    }

    /** On the main thread: one ordered broadcast per turn of the main looper, in arrival order. */
    private void announceNext(Context context) {
        Intent next = announcements.peek();
        if (next == null) {
            return;
        }
        context.sendOrderedBroadcast(next, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                announcements.poll();
                announceNext(EMChat.getInstance().getAppContext());
            }
        });
    }

    private void lookUpGroup(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroupManager groups = EMGroupManager.getInstance();
                try {
                    groups.createOrUpdateLocalGroup(groups.getGroupFromServer(id));
                } catch (EaseMobException notAGroup) {
                    // a one-to-one conversation, or no relay
                }
            }
        }, "chat-group-lookup").start();
    }
}
