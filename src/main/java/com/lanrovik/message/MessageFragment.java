/*
 * Builds the conversation list from the chat SDK's local conversations each time the fragment
 * resumes or a new-message broadcast arrives. refresh turns every conversation with a last message
 * into a Contact. Notice conversations are named from the parallel NOTICE arrays, and chats from
 * the JSON attribute that peerOf reads off the last message. The rows are then sorted newest first
 * and swapped into the adapter. A row tap goes through openConversation, which uses the same
 * notice lookup and peer JSON to fill the next screen's extras.
 */
package com.lanrovik.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.util.Contact;
import com.lanrovik.util.UnreadCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 会话列表: one row per chat conversation and per notice sender, newest first. A row opens the
 * chat (ChatActivity) or the notices (SystemMsgActivity). unreadTotal is the unread count of the
 * chats, read by UnreadCounter for the message badge.
 */
public class MessageFragment extends Fragment {
    public static int unreadTotal;
    /**
     * NOTICE_IDS, NOTICE_TYPES and NOTICE_NAMES are parallel: the index found for an id picks the
     * type and the name, so all three must keep the same order and length. Two ids share one
     * display name.
     */
    private static final String[] NOTICE_IDS = {"system_inform", "group_inform", "cobber_inform", "book_apply_inform", "report_inform"};
    private static final String[] NOTICE_TYPES = {"systemMsg", "groupMsg", "friendMsg", "bookMsg", "reportMsg"};
    private static final String[] NOTICE_NAMES = {"系统通知", "群通知", "新的好友", "借阅通知", "系统通知"};

    private final List<Contact> contacts = new ArrayList<Contact>();
    private ContactAdapter adapter;
    private View emptyView;

    /** Runs before the app's receivers (priority 2 and 3) and lets the broadcast go on. */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_conversation);
        emptyView = view.findViewById(R.id.tv_no_conversation);
        adapter = new ContactAdapter(getActivity(), R.layout.item_conversation, contacts);
        adapter.setOnContactActionListener(new ContactAdapter.OnContactActionListener() {
            @Override
            public void onItemAction(int position) {
                openConversation(adapter.getContact(position).getUsername());
            }
        });
        listView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(4);
        // Registered here and unregistered in onDestroyView, so the receiver is paired with the
        // view's lifetime.
        getActivity().registerReceiver(newMessageReceiver, filter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(newMessageReceiver);
        super.onDestroyView();
    }

    /** Rebuilds the rows from the chat conversations and updates unreadTotal and the tab badge. */
    void refresh() {
        List<Contact> rows = new ArrayList<Contact>();
        int unread = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            String id = conversation.getUserName();
            EMMessage last = conversation.getLastMessage();
            // Conversations with no message yet, and the two admin ids, never get a row.
            if (last == null || id.equals(UnreadCounter.ADMIN_TOPIC) || id.equals("admin")) {
                continue;
            }
            int notice = noticeIndex(id);
            // Notices have no peer JSON. For chats, an attribute that cannot be read gives an
            // empty object, so the name and avatar become empty strings rather than failing.
            JSONObject peer = notice >= 0 ? null : peerOf(last);
            String name = notice >= 0 ? NOTICE_NAMES[notice] : peer.optString(last.getChatType() == EMMessage.ChatType.GroupChat ? "name" : "nickname");
            if (notice < 0) {
                // Only chat unreads add to unreadTotal; notice rows still show their own unread
                // count.
                unread += conversation.getUnreadMsgCount();
            }
            // an opened notice holds its JSON as its body (SystemMsgActivity): its row shows the kind's name
            String text = textOf(last);
            rows.add(new Contact(id, name, peer == null ? "" : peer.optString("avatar"),
                    notice >= 0 && text.startsWith("{") ? name : text,
                    conversation.getUnreadMsgCount(), last.getMsgTime()));
        }
        Collections.sort(rows, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                // Sorts descending by last message time, so rows at 200 and 100 come out with 200
                // first.
                return Long.compare(b.getLastActiveTime(), a.getLastActiveTime());
            }
        });
        // Set before the adapter check, so the badge count stays current even when no list has
        // been built.
        unreadTotal = unread;
        if (adapter != null) {
            // contacts is the list the adapter was built with; it is refilled in place and then
            // the adapter is notified.
            contacts.clear();
            contacts.addAll(rows);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // The badge is updated only when the host is MainTabActivity.
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).updateMessageBadge(-1, UnreadCounter.countSystemMessages(), 0, 0);
        }
    }

    private void openConversation(String id) {
        Intent intent;
        int notice = noticeIndex(id);
        if (notice >= 0) {
            intent = new Intent(getActivity(), SystemMsgActivity.class);
            intent.putExtra("type", NOTICE_TYPES[notice]);
        } else {
            EMMessage last = EMChatManager.getInstance().getConversation(id).getLastMessage();
            JSONObject peer = peerOf(last);
            intent = new Intent(getActivity(), ChatActivity.class);
            // Group chats pass the group's IM id plus the id, name and avatar from groupPojo;
            // one-to-one chats pass the friend's data instead.
            if (last.getChatType() == EMMessage.ChatType.GroupChat) {
                intent.putExtra("groupImId", id);
                intent.putExtra("groupId", peer.optString("id"));
                intent.putExtra("groupName", peer.optString("name"));
                intent.putExtra("groupAvatar", peer.optString("avatar"));
            } else {
                intent.putExtra("friendImId", id);
                // Prefers the peer's uid and falls back to its id when the JSON has no uid key.
                intent.putExtra("friendUid", peer.has("uid") ? peer.optString("uid") : peer.optString("id"));
                intent.putExtra("nickname", peer.optString("nickname"));
                intent.putExtra("avatarTo", peer.optString("avatar"));
            }
        }
        startActivity(intent);
    }

    /**
     * Linear search over NOTICE_IDS. "group_inform" gives 1, so type "groupMsg" and name "群通知";
     * any other id gives -1, meaning a chat.
     */
    private static int noticeIndex(String id) {
        for (int i = 0; i < NOTICE_IDS.length; i++) {
            if (NOTICE_IDS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The group (groupPojo) of a group message; the other user of a one-to-one message. */
    private static JSONObject peerOf(EMMessage message) {
        // Direction picks the attribute: received messages read userFromPojo and sent ones read
        // userToPojo. Group chats read groupPojo whatever the direction.
        String attribute = message.getChatType() == EMMessage.ChatType.GroupChat ? "groupPojo"
                : message.direct == EMMessage.Direct.RECEIVE ? "userFromPojo" : "userToPojo";
        try {
            return message.getJSONObjectAttribute(attribute);
        } catch (EaseMobException e) {
            return new JSONObject();
        }
    }

    /**
     * Text bodies give their message, and images and locations give a bracketed label. Any other
     * type gives an empty string, which never starts with "{", so a notice row with such a body
     * shows empty text.
     */
    private static String textOf(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case LOCATION:
                return "[位置]";
            default:
                return "";
        }
    }
}
