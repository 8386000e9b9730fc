/*
 * Shows one category of notification messages from an EaseMob conversation as a list of cards,
 * newest first, and lets the user open or act on each one; the "type" extra picks the category.
 * onCreate picks the conversation and loads the ten newest messages. onLoadMore then pages in
 * older ones, first from memory and then from the local database. Each message carries a JSON
 * attribute "attr1" whose "result" code decides how its card is drawn and which screen a tap
 * opens. Read, dealt and agreed state lives in message attributes, written by the static
 * markMessageRead and markMessageDealt against the shared conversationName, and the adapter
 * redraws from those attributes.
 */
package com.lanrovik.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;
import image.transform.GrayscaleTransform;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.api.ServerApi;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.BorrowDetailActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendRequestActivity;
import com.lanrovik.friend.bean.Group;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ContactsLoader;
import com.lanrovik.util.DateFormatter;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's load listener. Only onLoadMore does any work, since pull-to-refresh is
 * switched off in onCreate.
 */
public class SystemMsgActivity extends BaseActivity implements PullMyListView.IXListViewListener {
    protected static final String TAG = "SystemMsgActivity";
    PullMyListView listView;
    /**
     * Rebuilt by loadInitialMessages. It holds messages newest first, so adapter index 0 is the
     * last in-memory message of the conversation.
     */
    MessageAdapter adapter;
    EMConversation conversation;
    /**
     * Phone contacts as maps, filled from contactsLoader when message 101 arrives. 0008 cards
     * search each map's values for the sender's username and show its "name" entry. It stays null
     * for other types, which skips the search.
     */
    List<Map<String, Object>> contacts;
    ContactsLoader contactsLoader;
    private static final int REQUEST_CODE = 1;
    /**
     * Set as the result just before finishing, when the user confirms the update prompt shown for
     * an unlisted result code.
     */
    private static final int RESULT_CODE_FINISH = 305;
    /**
     * Conversation index of the last tapped message, derived from the row position in onItemClick
     * and passed on as the "item" extra.
     */
    private int messageIndex;

    private TextView titleView;
    /**
     * Static, so it is shared by every instance and by the static helpers below. Each onCreate
     * and onResume overwrites it, so markMessageDealt and markMessageRead act on the conversation
     * of the most recently opened or resumed screen. It holds "admin" until the first onCreate.
     */
    static String conversationName = "admin";
    /**
     * After loadInitialMessages this is one below the oldest loaded index, or -1 when every
     * in-memory message was loaded. onLoadMore works from the adapter and conversation counts
     * instead.
     */
    int nextMsgIndex = 0; // 上一条消息位置
    int stateFlag = 1;

    /**
     * Created on the main thread, so callbacks sent by ContactsLoader run there and may touch the
     * adapter. Returning false passes the message on to the plain Handler's own handleMessage,
     * which does nothing.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The refresh lets friend request rows show the matching contact name once
                // contacts arrive. contactsLoader is set only for friendMsg.
                case 101: // 联系人已加载
                    contacts = contactsLoader.getContacts();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        // Only the presence of "finishLast" matters; its value is never read. The previous
        // activity on the stack is closed before this screen lays out.
        if (getIntent().hasExtra("finishLast"))
            ActivityStack.getInstance().finishLastActivity();
        setLayoutParams(findViewById(R.id.view_top_my));
        titleView = (TextView) findViewById(R.id.tab_friend_message);

        // Each known type fixes the static conversationName and the title. An unknown type calls
        // finish(), but onCreate keeps running below with conversationName still holding its
        // earlier value.
        switch (getIntent().getStringExtra("type")) {
            case "systemMsg":
                conversationName = "system_inform";
                titleView.setText("系统通知");
                break;
            case "groupMsg":
                conversationName = "group_inform";
                titleView.setText("群通知");
                break;
            case "friendMsg":
                conversationName = "cobber_inform";
                contactsLoader = ContactsLoader.getInstance(messageHandler); // 获得好友联系人
                titleView.setText("新的好友");
                break;
            case "bookMsg":
                conversationName = "book_apply_inform";
                titleView.setText("借阅通知");
                break;
            case "reportMsg":
                conversationName = "report_inform";
                titleView.setText("系统通知");
                break;
            default:
                Toast.makeText(this, "请更新客户端版本", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        // Cancels the status bar notification posted under this conversation's name as tag and 1
        // as id, so opening the list dismisses it.
        if (MyApplication.notificationManager != null)
            MyApplication.notificationManager.cancel(conversationName, 1);// 需要通知编号和tag
        // Looked up by the name chosen above. The static helpers use that same name until another
        // instance of this screen changes it.
        conversation = EMChatManager.getInstance().getConversation(conversationName);
        listView = (PullMyListView) findViewById(R.id.list);
        // Only loading older messages is offered; onRefresh is empty.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);
        // Must run after conversation and listView are set, because it builds a new adapter,
        // attaches it to listView and reads the conversation.
        loadInitialMessages();
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance of this screen may have changed the shared name since onCreate. Taking
        // it back from this conversation makes markMessageDealt and markMessageRead act on the
        // list shown here again.
        conversationName = conversation.getUserName();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 列表加载数据监听器
     */
    @Override
    public void onLoadMore() {
        AppLogger.verbose("onLoadMore", conversation.getAllMsgCount() + "*" + conversation.getMsgCount());
        int unloaded, position;
        // Two sources are tried in order: messages already in the conversation's memory but not
        // yet in the adapter, then older messages that exist only in the local database.
        if (adapter.getCount() < conversation.getMsgCount()) {
            // The adapter holds the newest adapter.getCount() in-memory messages, so conversation
            // indices below unloaded are the unshown ones. The loop walks down from unloaded-1 and
            // stops after ten or at index 0. Example: 25 in memory and 10 shown gives unloaded 15
            // and adds indices 14 to 5. The next call has 20 shown and unloaded 5, and adds 4 to
            // 0.
            unloaded = position = conversation.getMsgCount() - adapter.getCount();
            for (int i = position; i > 0 && i != unloaded - 10; i--)
                adapter.addMessage(conversation.getMessage(i - 1));
        } else {
            List<EMMessage> messages = null;
            // In this branch every in-memory message is already shown. The stored total minus the
            // in-memory count is what is left in the database.
            unloaded = conversation.getAllMsgCount() - conversation.getMsgCount();// 未加载数目
            // The oldest in-memory message is the anchor from which earlier messages are loaded.
            String msgId = conversation.getMessage(0).getMsgId();
            // With nothing left, the load footer is disabled so further pulls stop. Otherwise at
            // most ten are requested: 4 remaining asks for 4, and 23 remaining asks for 10.
            if (unloaded == 0) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                listView.setPullLoadEnable(false);
            } else if (unloaded < 10) {
                AppLogger.verbose("loadfromDB", "loadfromDB" + unloaded);
                messages = conversation.loadMoreMsgFromDB(msgId, unloaded);
            } else {
                AppLogger.verbose("loadfromDB", "loadfromDB" + 10);
                messages = conversation.loadMoreMsgFromDB(msgId, 10);
            }
            // The batch is added from its last element to its first, mirroring the downward walk
            // in the in-memory branch.
            if (messages != null && messages.size() > 0) {
                position = messages.size();
                for (int i = position; i > 0; i--)
                    adapter.addMessage(messages.get(i - 1));
            }
        }
        // Runs on every path so the footer leaves its loading state, even when nothing was added.
        listView.stopLoadMore();
    }

    /**
     * Counts by the app's own "isRead" attribute, not by the SDK's unread flag. A message
     * therefore stays unread until markMessageRead or markMessageDealt sets the attribute. Only
     * in-memory messages (getMsgCount, not getAllMsgCount) are checked.
     */
    public static int countUnread(String key) {
        int num = 0;
        EMConversation conversation = EMChatManager.getInstance().getConversation(key);
        for (int i = 0; i < conversation.getMsgCount(); i++) {
            if (!conversation.getMessage(i).getBooleanAttribute("isRead", false))
                num++;
        }
        return num;
    }

    /**
     * Records the outcome of an agree or refuse on message msgId, in the conversation named by the
     * static conversationName. Both arguments must be non-empty or nothing happens. An id not
     * found in memory is still marked read through the SDK but gets no attributes. Otherwise
     * message is added as a new text body, isRead, isDeal and isAgree are set, and
     * updateMessageBody writes the message back; the adapter's status labels read these attributes
     * on the next redraw.
     */
    public static void markMessageDealt(String msgId, String message, boolean isAgree) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(msgId)) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(conversationName);
            AppLogger.verbose("addMsgDealState", msgId + "&" + message);
            conversation.markMessageAsRead(msgId);
            TextMessageBody body = new TextMessageBody(message); // 消息的body
            EMMessage received = conversation.getMessage(msgId); // 对于收到的消息
            if (received != null) {
                received.addBody(body);
                received.setAttribute("isRead", true);
                received.setAttribute("isDeal", true);
                received.setAttribute("isAgree", isAgree);
                received.setReceipt(conversationName);
                conversation.addMessage(received);
                conversation.markMessageAsRead(received.getMsgId());

                AppLogger.verbose("addMsgDealState", received.isUnread() + "");
                EMChatManager.getInstance().updateMessageBody(received);
            }
        }
    }

    /**
     * The message object must be fetched before conversation.removeMessage, because the adapter
     * removes by object and the lookup would find nothing after removal. An unknown id hands null
     * to the adapter, whose list then finds nothing to remove.
     */
    public void removeMessage(String msgId) {
        EMMessage message = conversation.getMessage(msgId);
        adapter.removeMessage(message);
        conversation.removeMessage(msgId);
    }

    /**
     * Follows the same steps as markMessageDealt but sets only isRead, leaving isDeal and isAgree
     * as they were. It expects msgId to be present in the conversation's memory. onItemClick calls
     * it on every tap, passing the message's own attr1 JSON as the text.
     */
    public static void markMessageRead(String msgId, String message) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(msgId)) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(conversationName);
            AppLogger.verbose("MarkMsgRead",msgId + "&" + message);
            conversation.markMessageAsRead(msgId);
            TextMessageBody body = new TextMessageBody(message); // 消息的body
            EMMessage received = conversation.getMessage(msgId); // 对于收到的消息
            received.addBody(body);
            received.setAttribute("isRead", true);
            received.setReceipt(conversationName);
            conversation.addMessage(received);
            conversation.markMessageAsRead(received.getMsgId());

            AppLogger.verbose("MarkMsgRead", received.isUnread() + "");
            EMChatManager.getInstance().updateMessageBody(received);
        }
    }
    /**
     * 加载初始消息
     */
    public void loadInitialMessages() {
        // A fresh adapter replaces any earlier one, so calling this again restarts the list from
        // the newest message.
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        // Walks down from the newest in-memory message and takes at most ten. Example: 25 in
        // memory adds indices 24 to 15 and leaves nextMsgIndex at 14; 3 in memory adds 2, 1 and 0
        // and leaves -1.
        nextMsgIndex = conversation.getMsgCount() - 1;
        AppLogger.verbose("getAllMsgCount", nextMsgIndex + "");
        int nextLoadNum = 10;
        for (int i = 0; nextMsgIndex >= 0 && i < nextLoadNum; i++) {
            adapter.addMessage(conversation.getAllMessages().get(nextMsgIndex));
            nextMsgIndex--;
        }
        AppLogger.verbose("getAllMsgCount", adapter.getCount() + "");//setAdapter会执行getCount方法
        // Load-more stays enabled unless the adapter already holds every stored message, including
        // those still only in the database.
        if (adapter.getCount() == conversation.getAllMsgCount())
            listView.setPullLoadEnable(false);
    }

    /**
     * 详细块监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The first message row arrives as position 1, and the shifted value is the adapter
            // index. The adapter is newest first, so conversation index = count - adapterIndex -
            // 1. Example: with 12 messages in memory, position 1 gives adapter index 0 and
            // messageIndex 11, the newest; position 3 gives 2 and 9.
            position = position - 1;
            clickedIndex = position;
            int num = conversation.getMsgCount();
            messageIndex = num - position - 1;
            AppLogger.debug("onItemClick", "num" + num + "click" + messageIndex + "position" + position);
            // A position past the in-memory messages gives a negative index and the tap is
            // ignored. For example, 12 messages and position 13 give -1.
            if (messageIndex < 0)
                return;
            EMMessage message = conversation.getAllMessages().get(messageIndex);
            try {
                // A missing or unreadable attr1 throws EaseMobException, and a missing "result"
                // throws JSONException. Both are caught below, and the tap then does nothing more.
                JSONObject jsonObject = message.getJSONObjectAttribute("attr1");
                boolean isDeal = message.getBooleanAttribute("isDeal", false);
                boolean isRead = message.getBooleanAttribute("isRead", false);
                String msgData = jsonObject.toString();
                AppLogger.debug("onItemClick", messageIndex + "$" + msgData + "&" + isDeal + "*" + isRead);
                String resultType = jsonObject.getString("result");
                // Marking read happens before the switch, for every code including ignored and
                // unlisted ones. The card shows as read on its next redraw; only codes that open a
                // screen get that redraw through onActivityResult.
                markMessageRead(message.getMsgId(), msgData);

                // Borrowing codes open BorrowDetailActivity, 0008 opens FriendRequestActivity,
                // 0012 and 0014 open GroupMsgDealActivity, and 0013, 0015 and 0021 open
                // RefuseAddGroupActivity. 0016 and 0018 to 0020 are only marked read. Every opened
                // screen receives the raw JSON text and the message id.
                switch (resultType) {
                    case "0001":
                    case "0002":
                    case "0003":
                    case "0007":
                    case "0005":
                    case "0023":
                    case "0024": {
                        Intent intent = new Intent(SystemMsgActivity.this, BorrowDetailActivity.class);
                        intent.putExtra("bookApplyId", jsonObject.optString("bookApplyId"));
                        // Sent here as an int, while the 0008 branch sends "item" as a String.
                        intent.putExtra("item", messageIndex);
                        intent.putExtra("message", msgData);
                        intent.putExtra("result", jsonObject.optString("result"));
                        intent.putExtra("msgId", message.getMsgId());
                        startActivityForResult(intent, 2);
                        break;
                    }
                    case "0016": // 不做处理
                    case "0018":
                    case "0019":
                    case "0020":
                        break;
                    case "0008": // 加好友申请消息
                        Intent intent = new Intent(SystemMsgActivity.this, FriendRequestActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        intent.putExtra("item", messageIndex + "");
                        // isAgree is added only for dealt messages; undealt ones carry no isAgree
                        // extra at all.
                        if (isDeal)
                            intent.putExtra("isAgree", message.getBooleanAttribute("isAgree", false));
                        startActivityForResult(intent, 1);
                        break;
                    case "0012": // 入群邀请消息
                        intent = new Intent(SystemMsgActivity.this, GroupMsgDealActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        if (isDeal)
                            intent.putExtra("isAgree", message.getBooleanAttribute("isAgree", false));
                        startActivityForResult(intent, 3);
                        break;
                    case "0013": // 拒绝入群邀请
                        intent = new Intent(SystemMsgActivity.this, RefuseAddGroupActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        // The refusal-style screens get the dealt flag itself, under the lowercase
                        // key "isdeal", rather than an isAgree extra.
                        intent.putExtra("isdeal", isDeal);
                        startActivityForResult(intent, 4);
                        break;
                    case "0014": // 入群申请
                        intent = new Intent(SystemMsgActivity.this, GroupMsgDealActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        if (isDeal)
                            intent.putExtra("isAgree", message.getBooleanAttribute("isAgree", false));
                        startActivityForResult(intent, 3);
                        break;
                    case "0015": // 拒绝入群申请
                        intent = new Intent(SystemMsgActivity.this, RefuseAddGroupActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        intent.putExtra("isdeal", isDeal);
                        startActivityForResult(intent, 4);
                        break;
                    case "0021": // 群成员被踢出
                        intent = new Intent(SystemMsgActivity.this, RefuseAddGroupActivity.class);
                        intent.putExtra("message", msgData);
                        intent.putExtra("msgId", message.getMsgId());
                        intent.putExtra("isdeal", isDeal);
                        startActivityForResult(intent, 4);
                        break;
                    // Codes not listed above get a prompt offering an update. Confirming it sets
                    // RESULT_CODE_FINISH and closes this screen.
                    default: //更新提示信息
                        AlertDialogUtils.showConfirmDialog(SystemMsgActivity.this, "是否更新版本?", "更新", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_CODE_FINISH);
                                finish();
                            }
                        });
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Every returning screen triggers a redraw, whatever the request or result code, so cards pick
     * up attributes changed while that screen was open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter index of the last tapped row, or -1 until the first tap.
     */
    private int clickedIndex = -1;

    /**
     * 消息适配器
     */
    public class MessageAdapter extends BaseAdapter {

        /**
         * Kept in the order messages were added. Callers add newest first, and onItemClick relies
         * on that order when it maps a row back to a conversation index.
         */
        private List<EMMessage> messages = new ArrayList<>();
        /**
         * A single holder field is reused by every getView call. It points at the row being bound
         * only while that call runs.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 添加消息
         */
        public void addMessage(EMMessage message) {
            // Each add triggers a redraw, so loading ten messages sends ten notifications.
            messages.add(message);
            notifyDataSetChanged();
        }

        /**
         * 替换消息
         *
         * @param position 要替换的item位置
         * @param message  新的消息对象
         */
        public void setMessage(int position, EMMessage message) {
            // Replaces in place; position is an adapter index, counted newest first.
            messages.set(position, message);
            notifyDataSetChanged();
        }

        public void removeMessage(EMMessage message) {
            // Removes by object. A message not in the list leaves the list unchanged but still
            // triggers a redraw.
            messages.remove(message);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            try {
                // A recycled view brings its holder in its tag. A new view is inflated once, and
                // its child views are looked up once and stored in the holder.
                if (convertView != null)
                    holder = (ViewHolder) convertView.getTag();
                else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.card_borrow_out, null);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
                    holder.bookTitleView = (TextView) convertView.findViewById(R.id.tv_book_title);
                    holder.applyTimeView = (TextView) convertView.findViewById(R.id.tv_apply_time);
                    holder.msgTitleView = (TextView) convertView.findViewById(R.id.tv_msg_title);
                    holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.card_borrow_out);
                    holder.lookButton = (TextView) convertView.findViewById(R.id.card_borrrow_out_btn_look);
                    holder.readStateView = (TextView) convertView.findViewById(R.id.card_borrow_out_tv_readed);
                    holder.normalCard = (RelativeLayout) convertView.findViewById(R.id.card_nomal);
                    holder.errorCard = (LinearLayout) convertView.findViewById(R.id.card_error);
                    holder.lookLayout = (LinearLayout) convertView.findViewById(R.id.card_borrow_out_liner_look);
                    holder.dealLayout = (LinearLayout) convertView.findViewById(R.id.card_borrow_out_liner_deal);
                    holder.agreeButton = (TextView) convertView.findViewById(R.id.card_borrrow_out_tv_agree);
                    holder.refuseButton = (TextView) convertView.findViewById(R.id.card_borrrow_out_tv_refuse);
                    convertView.setTag(holder);
                }

                EMMessage message = messages.get(position);
                // If attr1 can't be read, the EaseMobException is caught at the end and the view
                // is returned as it stands. A recycled row may then still show its previous
                // message.
                JSONObject jsonObject = message.getJSONObjectAttribute("attr1");
                AppLogger.verbose("attr1", jsonObject.toString());
                String resultType = jsonObject.optString("result");
                String avatarUrl = null;
                // 0012, 0015 and 0021 cards show groupAvatar. Every other code shows avatar,
                // including 0013 and 0014, which also name a group.
                if (resultType.equals("0012") || resultType.equals("0015") || resultType.equals("0021"))
                    avatarUrl = jsonObject.optString("groupAvatar");
                else
                    avatarUrl = jsonObject.optString("avatar");
                // Read and unread rows load the same URL with different transformations: read rows
                // are greyed before the circle crop. An empty URL shows the placeholder.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    if (message.getBooleanAttribute("isRead", false)) {
                        Glide.with(SystemMsgActivity.this).load(avatarUrl).placeholder(R.drawable.ic_photo).bitmapTransform(new GrayscaleTransform(SystemMsgActivity.this), new CircleTransform(SystemMsgActivity.this)).into(holder.avatar);
                    } else
                        Glide.with(SystemMsgActivity.this).load(avatarUrl).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(SystemMsgActivity.this)).into(holder.avatar);
                } else {
                    Glide.clear(holder.avatar);
                    holder.avatar.setImageResource(R.drawable.ic_photo);
                }
                AppLogger.debug("SystemMsgAdapter", position + jsonObject.toString());
                // Recycled rows keep state from their last message, so these five views are reset
                // before every bind. A case that changes any other view has to set it on every
                // path.
                holder.errorCard.setVisibility(View.GONE);
                holder.normalCard.setVisibility(View.VISIBLE);
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.dealLayout.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
                // The branches below share a pattern: read cards get the msgdeal background and a
                // visible status label, while unread ones hide the label and use msgnomal or
                // msgtimeout. The label and colour depend on the code; for example, a read 0001
                // shows 已处理 if dealt and 已读 otherwise, while a read 0007 always shows 已读.
                switch (resultType) {
                    case "0001": // 借书申请
                        holder.msgTitleView.setText("借书申请");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("《" + jsonObject.optString("title") + "》");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isDeal", false))
                                holder.readStateView.setText("已处理");
                            else
                                holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        break;
                    case "0002":
                        // Only an exact "同意" in bookApplyStatus counts as approval. Any other
                        // value, including a missing one, takes the refusal branch, which uses
                        // msgtimeout when unread.
                        if (jsonObject.optString("bookApplyStatus").equals("同意")) {
                            holder.msgTitleView.setText("同意申请");
                            if (message.getBooleanAttribute("isRead", false)) {
                                holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                                holder.readStateView.setVisibility(View.VISIBLE);
                                if (message.getBooleanAttribute("isDeal", false))
                                    holder.readStateView.setText("已处理");
                                else
                                    holder.readStateView.setText("已读");
                            } else {
                                holder.readStateView.setVisibility(View.INVISIBLE);
                                holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                            }
                        } else {
                            holder.msgTitleView.setText("拒绝申请");
                            if (message.getBooleanAttribute("isRead", false)) {
                                holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                                holder.readStateView.setVisibility(View.VISIBLE);
                                if (message.getBooleanAttribute("isDeal", false))
                                    holder.readStateView.setText("已处理");
                                else
                                    holder.readStateView.setText("已读");
                            } else {
                                holder.readStateView.setVisibility(View.INVISIBLE);
                                holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                            }
                        }
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("《" + jsonObject.optString("title") + "》");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        break;
                    case "0003":
                        holder.msgTitleView.setText("书已借出");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("《" + jsonObject.optString("title") + "》");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isDeal", false))
                                holder.readStateView.setText("已处理");
                            else
                                holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        break;
                    case "0005":
                        holder.msgTitleView.setText("书已归还");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("《" + jsonObject.optString("title") + "》");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isDeal", false))
                                holder.readStateView.setText("已处理");
                            else
                                holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        break;
                    case "0007":
                        holder.msgTitleView.setText("还书提醒");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("《" + jsonObject.optString("title") + "》");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                        }
                        break;
                    case "0008": // 好友申请
                        // For username u and empty remarks, the text is 来自手机联系人:u, then (name) if
                        // a contact map holds u as a value, then a new line with 备注：无.
                        String phoneNum = "来自手机联系人:" + jsonObject.optString("username");
                        String mark = "\n备注：" + jsonObject.optString("remarks");
                        String contactsName = "";
                        if (TextUtils.isEmpty(jsonObject.optString("remarks")))
                            mark = "\n备注：无";
                        // contacts stays null until the loader's 101 message, so early binds show
                        // no contact name and the redraw in messageHandler adds it. The match uses
                        // getString, so a missing username ends the bind at the JSONException
                        // catch.
                        if (contacts != null) {
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i).containsValue(jsonObject.getString("username"))) {
                                    contactsName = "(" + contacts.get(i).get("name") + ")";
                                    break;
                                }
                            }
                        }
                        holder.bookTitleView.setText(phoneNum + contactsName + mark);
                        holder.lookButton.setVisibility(View.GONE);
                        holder.msgTitleView.setText("好友申请");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        // Dealt requests show the agree or refuse result and hide the buttons;
                        // undealt ones show the buttons. These into() calls replace the
                        // isRead-based avatar load above on the same view, so greying here follows
                        // isDeal instead of isRead.
                        if (message.getBooleanAttribute("isDeal", false)) {
                            holder.dealLayout.setVisibility(View.GONE);
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isAgree", false))
                                holder.readStateView.setText("已同意");
                            else
                                holder.readStateView.setText("已拒绝");
                            Glide.with(SystemMsgActivity.this).load(avatarUrl).placeholder(R.drawable.ic_photo).bitmapTransform(new GrayscaleTransform(SystemMsgActivity.this), new CircleTransform(SystemMsgActivity.this)).into(holder.avatar);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                        } else {
                            Glide.with(SystemMsgActivity.this).load(avatarUrl).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(SystemMsgActivity.this)).into(holder.avatar);
                            holder.readStateView.setText("已读");
                            holder.dealLayout.setVisibility(View.VISIBLE);
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        // A new listener per bind ties both buttons to the message now in this
                        // row, so a recycled view never acts on the message it showed before.
                        holder.agreeButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        holder.refuseButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        break;
                    case "0012": // 入群邀请
                        holder.lookButton.setVisibility(View.GONE);
                        holder.msgTitleView.setText("入群邀请");
                        holder.nicknameView.setText(jsonObject.optString("groupName"));
                        // nickname uses getString here, so a missing value ends the bind at the
                        // JSONException catch.
                        holder.bookTitleView.setText(jsonObject.getString("nickname") + "邀请你加入此群");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isDeal", false)) {
                            holder.dealLayout.setVisibility(View.GONE);
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isAgree", false))
                                holder.readStateView.setText("已同意");
                            else
                                holder.readStateView.setText("已拒绝");
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                        } else {
                            holder.readStateView.setText("已读");
                            holder.dealLayout.setVisibility(View.VISIBLE);
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        holder.agreeButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        holder.refuseButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        break;
                    case "0013": // 拒绝邀请消息
                        holder.msgTitleView.setText("拒绝邀请");
                        holder.nicknameView.setText(jsonObject.optString("groupName"));
                        holder.bookTitleView.setText(jsonObject.getString("nickname") + "拒绝了你的加群邀请");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            if (message.getBooleanAttribute("isDeal", false))
                                holder.readStateView.setText("已处理");
                            else
                                holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        break;
                    case "0014": // 入群申请
                        holder.lookButton.setVisibility(View.GONE);
                        // Only this branch sets the agree button's text.
                        holder.agreeButton.setText("同意");
                        holder.msgTitleView.setText("申请入群");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("申请加入“" + jsonObject.optString("groupName") + "”");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isDeal", false)) {
                            holder.dealLayout.setVisibility(View.GONE);
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isAgree", false))
                                holder.readStateView.setText("已同意");
                            else
                                holder.readStateView.setText("已拒绝");
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                        } else {
                            holder.readStateView.setText("已读");
                            holder.dealLayout.setVisibility(View.VISIBLE);
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        holder.agreeButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        holder.refuseButton.setOnClickListener(new ActionClickListener(message.getMsgId(), jsonObject));
                        break;
                    case "0015": // 拒绝入群申请
                        holder.msgTitleView.setText("拒绝入群申请");
                        holder.nicknameView.setText(jsonObject.optString("groupName"));
                        holder.bookTitleView.setText("管理员拒绝了你的入群申请");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            if (message.getBooleanAttribute("isDeal", false))
                                holder.readStateView.setText("已处理");
                            else
                                holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                        }
                        break;
                    case "0016":
                    case "0018":
                    case "0019":
                    case "0020":
                        // These codes are plain announcements: no avatar, and the title, sender
                        // and body come straight from the JSON's title, nickname and content.
                        holder.avatar.setVisibility(View.GONE);
                        holder.msgTitleView.setText(jsonObject.optString("title"));
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText(jsonObject.optString("content"));
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                        }
                        break;
                    case "0021": // 群成员被踢出
                        holder.msgTitleView.setText("移除此群");
                        holder.nicknameView.setText(jsonObject.optString("groupName"));
                        holder.bookTitleView.setText("管理员已将你移除此群");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                        }
                        break;
                    case "0023": // 借阅通知（漂流书已借出）
                        holder.msgTitleView.setText("漂流书已借出");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("你申请的漂流书《" + jsonObject.optString("title") + "》已被别人借走");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgtimeout));
                        }
                        break;
                    case "0024": // 漂流书可再借
                        holder.msgTitleView.setText("漂流书已可借");
                        holder.nicknameView.setText(jsonObject.optString("nickname"));
                        holder.bookTitleView.setText("你申请的漂流书《" + jsonObject.optString("title") + "》可以再借了");
                        holder.applyTimeView.setText(DateFormatter.format(new Date(message.getMsgTime())));
                        if (message.getBooleanAttribute("isRead", false)) {
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                            holder.readStateView.setVisibility(View.VISIBLE);
                            holder.readStateView.setText("已读");
                        } else {
                            holder.readStateView.setVisibility(View.INVISIBLE);
                            holder.cardLayout.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        }
                        break;
                    default:
                        // Unlisted codes swap the normal card for the error card. The reset above
                        // swaps them back when the view is reused for a listed code.
                        holder.errorCard.setVisibility(View.VISIBLE);
                        holder.normalCard.setVisibility(View.GONE);
                        if (message.getBooleanAttribute("isRead", false))
                            holder.errorCard.setBackgroundColor(getResources().getColor(R.color.msgdeal));
                        else
                            holder.errorCard.setBackgroundColor(getResources().getColor(R.color.msgnomal));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            // Returned even after a caught exception, so the list always gets a view for the
            // position.
            return convertView;
        }

        private class ViewHolder {
            ImageView avatar;
            TextView nicknameView;
            TextView bookTitleView;
            TextView applyTimeView;
            TextView msgTitleView;
            TextView lookButton, readStateView;
            TextView agreeButton, refuseButton;
            LinearLayout cardLayout, errorCard, lookLayout, dealLayout;
            RelativeLayout normalCard;
        }

        /**
         * Handles the agree and refuse buttons of one bound card. The constructor parses the
         * card's JSON into fields at bind time. A click sends the matching request, and
         * resultHandler later reports the reply and marks the message dealt.
         */
        class ActionClickListener implements View.OnClickListener {

            private String action,  resultType, groupId, description, nickname, groupName, uid, msgId, avatarUrl, groupAvatarUrl, sign, pushTime, remarks;
            private JSONObject msgData;
            /**
             * Blocks further clicks while a request is pending: onClick clears it and any
             * resultHandler reply sets it back. Each bind installs a new listener, so the block
             * covers only the card's current binding.
             */
            private boolean enabled = true;

            public ActionClickListener(String msgId, JSONObject msgData) {
                this.msgId = msgId;
                this.msgData = msgData;
                parseFields(msgData);
            }

            private void parseFields(JSONObject msgData) {
                // optString returns an empty string for a missing key, so resultType and the ids
                // are never null when compared or sent.
                resultType = msgData.optString("result");
                avatarUrl = msgData.optString("avatar");
                groupAvatarUrl = msgData.optString("groupAvatar");
                uid = msgData.optString("uid");
                nickname = msgData.optString("nickname");
                groupId = msgData.optString("groupId");
                groupName = msgData.optString("groupName");
                description = msgData.optString("description");
                sign = msgData.optString("sign");
                pushTime = msgData.optString("pushTime");
                remarks = msgData.optString("remarks");
            }

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(msgData.toString()) && enabled) {
                    switch (v.getId()) {
                        case R.id.card_borrrow_out_tv_agree:
                            action = "agree";
                            // Maps the card's code to a request kind: 0008 (friend request) is 2,
                            // 0012 (group invite) is 0 and 0014 (group application) is 1. Any
                            // other code stays -1 and sends nothing.
                            int type = -1;
                            switch (resultType) {
                                case "0008": // 好友申请
                                    type = 2;
                                    break;
                                case "0012": // 入群邀请消息
                                    type = 0;
                                    break;
                                case "0014": // 入群申请
                                    type = 1;
                                    break;
                            }
                            switch (type) {
                                case 0:  // 入群邀请消息
                                    GroupApi.dealInvite(action, groupId, uid, resultHandler);
                                    break;
                                case 1:  // 入群申请
                                    GroupApi.dealApply(action, groupId, uid, resultHandler);
                                    break;
                                case 2:  // 好友申请
                                    // Agreeing to a friend request calls addFriend with the
                                    // sender's uid. The reply comes back through resultHandler, as
                                    // for the group calls.
                                    ServerApi.addFriend("ONEWAY", uid, resultHandler, false);
                                    break;
                            }
                            break;
                        case R.id.card_borrrow_out_tv_refuse:
                            action = "refuse";
                            type = -1;
                            switch (resultType) {
                                case "0008": // 好友申请
                                    type = 2;
                                    break;
                                case "0012": // 入群邀请消息
                                    type = 0;
                                    break;
                                case "0014": // 入群申请
                                    type = 1;
                                    break;
                            }
                            switch (type) {
                                case 0:  // 入群邀请消息
                                    GroupApi.dealInvite(action, groupId, uid, resultHandler);
                                    break;
                                case 1:  // 入群申请
                                    GroupApi.dealApply(action, groupId, uid, resultHandler);
                                    break;
                                case 2:  // 好友申请
                                    // Refusing a friend request sends no request. The message is
                                    // marked dealt with isAgree false at once and the list
                                    // redrawn. enabled stays false on this listener, but the
                                    // redraw binds a new listener and the dealt card hides its
                                    // buttons.
                                    if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(msgData.toString()))
                                        markMessageDealt(msgId, msgData.toString(), false);
                                    notifyDataSetChanged();
                                    break;
                            }
                            break;
                    }
                    // Set after any click, even one that sent nothing. Only a resultHandler reply
                    // sets it back on this listener.
                    enabled = false;
                }
            }

            /**
             * Built while getView runs on the main thread, so this Handler uses the main looper
             * and its callbacks may show toasts and redraw the list.
             */
            public Handler resultHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Codes 1 to 3 are group outcomes, and their toasts pick text by resultType
                    // and action. A 1 for a friend request shows no toast but still marks the
                    // message dealt below.
                    switch (msg.what) {
                        case 1: // 处理成功
                            if (resultType.equals("0012")) {
                                if (action.equals("agree")) {
                                    Toast.makeText(SystemMsgActivity.this, "你已成功加入该群", Toast.LENGTH_SHORT).show();
                                    // Accepting an invite stores the group locally and flags the
                                    // group data as changed. Accepting a 0014 application only
                                    // flags the change.
                                    BookInfoDatabase.insertGroup(new Group(groupId, groupName));
                                    MyApplication.instance.markGroupsChanged(true);
                                } else
                                    Toast.makeText(SystemMsgActivity.this, "你拒绝了加入该群", Toast.LENGTH_SHORT).show();
                            } else if (resultType.equals("0014")) {
                                if (action.equals("agree")) {
                                    Toast.makeText(SystemMsgActivity.this, "你已同意该申请", Toast.LENGTH_SHORT).show();
                                    MyApplication.instance.markGroupsChanged(true);
                                } else
                                    Toast.makeText(SystemMsgActivity.this, "你拒绝了该申请", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2: // 处理失败
                            if (action.equals("agree"))
                                Toast.makeText(SystemMsgActivity.this, "加群失败", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(SystemMsgActivity.this, "拒绝失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 3: // 已在群中
                            // A 3 for a refused 0012 invite shows no toast but still counts as
                            // dealt, with isAgree false.
                            if (resultType.equals("0012")) {
                                if (action.equals("agree")) {
                                    Toast.makeText(SystemMsgActivity.this, "该群已添加", Toast.LENGTH_SHORT).show();
                                }
                            } else if (resultType.equals("0014")) {
                                Toast.makeText(SystemMsgActivity.this, "当前用户已是该群成员", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 7: // 添加好友成功
                            Toast.makeText(SystemMsgActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 8: // 显示返回的提示
                            // msg.obj must be a String here, because it is cast and shown as the
                            // toast text.
                            Toast.makeText(SystemMsgActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Every reply re-enables the buttons. Every reply except the failures (2 for a
                    // group, 8 for a friend request) then marks the message dealt, with isAgree
                    // true exactly when the action was agree.
                    enabled = true;
                    if (msg.what != 2 && msg.what != 8 && !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(msgData.toString())) {
                        if (action.equals("agree"))
                            markMessageDealt(msgId, msgData.toString(), true);
                        else
                            markMessageDealt(msgId, msgData.toString(), false);
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }
    }
}
