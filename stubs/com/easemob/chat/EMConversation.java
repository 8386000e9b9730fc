// Stand-in for the EaseMob chat SDK 2.x: the messages exchanged with one peer or in one group,
// kept in memory. "stored" holds every message (the SDK's database), getAllMessages() the loaded
// part of it (the newest ones, extended backwards by loadMoreMsgFromDB). A message id is kept once.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();
    private boolean groupMessages;

    public EMConversation(String username) {
        this.username = username;
    }

    /** Adds a message once per id; a repeat of an id replaces the kept message in place. */
    public synchronized void addMessage(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            groupMessages = true;
        }
        int storedAt = indexOf(stored, message.getMsgId());
        if (storedAt < 0) {
            stored.add(message);
            loaded.add(message);
            return;
        }
        stored.set(storedAt, message);
        int loadedAt = indexOf(loaded, message.getMsgId());
        if (loadedAt >= 0) {
            loaded.set(loadedAt, message);
        }
    }

    /** The loaded messages, oldest first; the list itself, so it follows later changes. */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public String getUserName() {
        return username;
    }

    /** The newest kept message, or null. */
    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    /** Keeps only the newest keep messages loaded. */
    synchronized void unload(int keep) {
        loaded.subList(0, Math.max(0, loaded.size() - keep)).clear();
    }

    public synchronized EMMessage getMessage(int position) {
        return loaded.get(position);
    }

    /** The kept message with this id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        int at = indexOf(stored, msgId);
        return at < 0 ? null : stored.get(at);
    }

    public synchronized int getMsgCount() {
        return loaded.size();
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message != null) {
            message.unread = false;
        }
    }

    public synchronized void removeMessage(String msgId) {
        int at = indexOf(stored, msgId);
        if (at >= 0) {
            stored.remove(at);
        }
        at = indexOf(loaded, msgId);
        if (at >= 0) {
            loaded.remove(at);
        }
    }

    /**
     * Loads up to count stored messages older than startMsgId in front of the loaded ones and
     * returns them, oldest first (empty when the id is not kept).
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
        List<EMMessage> older = new ArrayList<>();
        int start = indexOf(stored, startMsgId);
        for (int i = Math.max(0, start - count); i < start; i++) {
            if (indexOf(loaded, stored.get(i).getMsgId()) < 0) {
                older.add(stored.get(i));
            }
        }
        loaded.addAll(0, older);
        return older;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int count) {
        return loadMoreMsgFromDB(startMsgId, count);
    }

    /** A group conversation: its id is a known group, or it holds group messages of a group not dissolved. */
    public synchronized boolean isGroup() {
        return groupMessages && !EMGroupManager.getInstance().isDissolved(username)
                || EMGroupManager.getInstance().getGroup(username) != null;
    }

    private static int indexOf(List<EMMessage> messages, String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
