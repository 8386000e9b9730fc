/*
 * Shows the phone's contacts split into registered users, who can be sent a friend request, and
 * non-users, who can be invited by SMS. Once the contacts permission is granted, a ContactsLoader
 * is handed the activity's handler. That handler fills one list with registered rows first and
 * invitees after, and records the boundary in contactCount. ContactAdapter renders that list and
 * uses contactCount to choose the divider, the tag row and whether tapping the photo opens a
 * profile. Per-row ItemClickListeners send requests through ServerApi and react to the result
 * codes, while a per-row checked map keeps button state across view recycling.
 */
package com.lanrovik.friend.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ContactsLoader;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.view.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactActivity extends BaseActivity {

    /**
     * MSG_LOAD_CONTACTS is the code the activity handler builds the adapter for; the others are
     * the friend-request outcomes that the click listener's result handler switches on.
     */
    public static final int MSG_LOAD_CONTACTS = 101;
    public static final int MSG_ADD_SUCCESS = 102;
    public static final int MSG_ADD_DUPLICATE = 103;
    public static final int MSG_ADD_FAILED = 104;
    public static final int MSG_ADD_SELF = 105;
    public static final int MSG_ADDED_BEFORE = 106;

    ListView listView;
    ContactAdapter adapter;
    /**
     * Set by loadContacts; the handler reads its friend and non-user lists whenever a message
     * arrives.
     */
    ContactsLoader contactLoader;
    // 已注册用户的数量，列表中排在待邀请联系人之前
    int contactCount;

    List<Map<String, Object>> registeredContacts = new ArrayList<Map<String, Object>>();
    /**
     * Rows backing the adapter: registered users at indices 0 to contactCount-1, then invitees.
     * inviteList holds the non-users until they are appended.
     */
    List<Map<String, Object>> contactList = new ArrayList<>();
    List<Map<String, Object>> inviteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();
        // Contacts load only with READ_CONTACTS granted; otherwise request code 1002 comes back
        // through onRequestPermissionsResult, which calls loadContacts on a grant.
        if (PermissionUtils.checkPermission(this, "android.permission.READ_CONTACTS")) {
            loadContacts();
        } else {
            PermissionUtils.requestPermission(this, "android.permission.READ_CONTACTS", 1002);
        }
    }

    /**
     * Every message appends the loader's friends and non-users and recomputes contactCount, but
     * only MSG_LOAD_CONTACTS creates the adapter; for example 4 friends and 10 non-users give
     * contactCount 4 and a 14-row list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            contactList.addAll(contactLoader.getFriends());
            inviteList.addAll(contactLoader.getNonUsers());
            // Taken before invitees are appended, so it counts only registered users and marks
            // where invitee rows start.
            contactCount = contactList.size();
            AppLogger.verbose("AddContanctActivity", contactCount+"@"+inviteList.size());
            contactList.addAll(inviteList);
            switch (msg.what) {
                case MSG_LOAD_CONTACTS:
                    // The adapter copies contactList into its own list, so later changes to
                    // contactList do not reach it.
                    adapter = new ContactAdapter(contactList);
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handing over the handler is what routes the loader's messages back into this activity's list
     * building.
     */
    public void loadContacts() {
        contactLoader = ContactsLoader.getInstance(handler);
    }


    private void initView() {
        setLayoutParams(findViewById(R.id.view_top_my));
        listView = (ListView) findViewById(R.id.listview1);
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送短信邀请好友
     *
     * @param phone 短信接收者的手机号码
     * @param msg   短信的内容
     */
    public void sendInviteSms(String phone, String msg) {
        // Numbers that PhoneNumberUtils rejects are dropped with no feedback; the click listener
        // still toggles the row's invited state afterwards.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the number with
            // the body prefilled; the user still sends it there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", msg);
            startActivity(intent);
        }

    }

    /**
     * Binds contact rows and owns checkedMap, which records per row index whether the button was
     * already used, so that look survives view recycling.
     */
    class ContactAdapter extends BaseAdapter {

        // 记录每一项的按钮是否已点击
        HashMap<Integer, Boolean> checkedMap;
        /**
         * The adapter's own copy of the rows; its indices are the keys of checkedMap and the
         * positions given to ItemClickListener.
         */
        List<Map<String, Object>> data = new ArrayList<>();
        /**
         * Counts getView calls, only for the debug log.
         */
        int viewCount = 0;

        public ContactAdapter(List<Map<String, Object>> data) {
            this.data.addAll(data);
            initCheckedMap();

        }

        public void addData(List<Map<String, Object>> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Puts one false entry for each row present at construction; getView and the listeners
         * unbox these entries, so every bound position needs one.
         */
        private void initCheckedMap() {
            checkedMap = new HashMap<>();

            for (int i = 0; i < data.size(); i++) {
                checkedMap.put(i, false);
            }

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            AppLogger.debug("getView", "" + viewCount++);
            // Inflates and caches the child views once per row view. A reused view keeps its old
            // state, which is why every branch below sets text, colour, background and enabled
            // explicitly.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddContactActivity.this).inflate(
                        R.layout.item_phone_contact, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.button = (Button) convertView.findViewById(R.id.btn);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
                holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.fl_preference);
                holder.line1 = convertView.findViewById(R.id.item_phone_contact_line1);
                holder.line2 = convertView.findViewById(R.id.item_phone_contact_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Records which row this view now shows; the result handler compares it to detect a
            // view rebound to another row.
            holder.position = position;
            AppLogger.verbose("mapSignedList==position", contactCount+"$$"+position);
            // The last registered row shows line2 instead of line1, separating registered users
            // from invitees; with contactCount 3, only row 2 does, and with contactCount 0 no row
            // does.
            if(contactCount-1==position){
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }else{
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            // A uid marks a registered user. Existing friends get a disabled '已添加' label, rows
            // already requested stay disabled, and the rest get an active add button.
            if (data.get(position).containsKey("uid")) {
                if (BookInfoDatabase.isMyFriend((String) data.get(position).get("uid"))) {
                    holder.button.setEnabled(false);
                    holder.button.setText("已添加");
                    holder.button.setTextColor(getResources().getColor(R.color.text_third));
                    holder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                } else if (checkedMap.get(position)) {
                    holder.button.setEnabled(false);
                    holder.button.setText("添加");
                    holder.button.setTextColor(getResources().getColor(R.color.text_third));
                    holder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                } else {
                    holder.button.setEnabled(true);
                    holder.button.setText("添加");
                    holder.button.setTextColor(getResources().getColor(R.color.text_first));
                    holder.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_enterin_send));
                }
                //如果uid等于登陆的uid，不能添加自己
                if (data.get(position).get("uid").equals(MyApplication.instance.getCurrentUser().uid)) {
                    holder.button.setEnabled(false);
                }
            } else {
                // Rows without a uid are invitees: their button stays enabled until checkedMap
                // marks them invited.
                if (!checkedMap.get(position)) {
                    holder.button.setEnabled(true);
                    holder.button.setText("邀请");
                    holder.button.setTextColor(getResources().getColor(R.color.invite));
                    holder.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite));
                } else {
                    holder.button.setEnabled(false);
                    checkedMap.put(position, true);
                    holder.button.setText("邀请");
                    holder.button.setTextColor(getResources().getColor(R.color.text_third));
                    holder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                }
            }

            // A non-empty avatar value is loaded by Glide with a circle crop and a placeholder; an
            // empty or absent value shows the placeholder directly.
            String avatarName = (String) data.get(position).get("avatar");
            if (!TextUtils.isEmpty(avatarName)) {
                Glide.with(AddContactActivity.this)
                        .load(avatarName)
                        .placeholder(R.drawable.ic_photo)
                        .bitmapTransform(new Transformation[]{new CircleTransform(AddContactActivity.this)})
                        .into(holder.photo);
            } else {
                holder.photo.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo));
            }

            holder.descriptionView.setText("" + data.get(position).get("phone"));
            holder.nameView.setText("" + data.get(position).get("name"));
            if (position < contactCount) {
                // String concatenation turns a missing sign into the text "null", which the check
                // below treats as having no tags.
                String sign = "" + data.get(position).get("sign");
                // Cleared first because a recycled view still holds the previous row's tags.
                holder.flowLayout.removeAllViews();
                if (!sign.equals("null")) {
                    List<String> signList = InputValidator.splitCommaList(sign);
                    for (int i = 0; i < signList.size(); i++) {
                        AppLogger.verbose("sign", signList.get(i));
                        holder.flowLayout.addView(createTagView(signList.get(i)), new ViewGroup.MarginLayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                // Invitee rows never show tags, but a recycled view may still carry some.
                holder.flowLayout.removeAllViews();
            }
            // A new listener is made on each bind to capture the current position, so a recycled
            // view never acts on the row it showed before.
            holder.button.setOnClickListener(new ItemClickListener(position));
            holder.photo.setOnClickListener(new ItemClickListener(position));
            return convertView;
        }

        /**
         * 根据文字创建标签TextView
         */
        TextView createTagView(String content) {
            // Builds a white, single-line, end-ellipsized tag 18dp tall with 14dp text; the
            // padding of 20 is in raw pixels.
            TextView tagView = new TextView(AddContactActivity.this);
            tagView.setTextColor(Color.WHITE);
            tagView.setBackgroundResource(R.drawable.selector_tag);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(20, 0, 20, 0);
            tagView.setSingleLine(true);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setHeight(FlowLayout.dpToPx(AddContactActivity.this, 18));
            tagView.setText(content);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            return tagView;
        }

        /**
         * Handles taps on one row's photo and button. The position is fixed at bind time, and
         * clickHolder remembers the tapped holder so that the request result can restyle it.
         */
        class ItemClickListener implements View.OnClickListener {

            /**
             * Result codes come from the friend request. On success the row's checked flag is
             * toggled and the clicked row's button restyled while it still shows that row.
             */
            Handler resultHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ADD_SUCCESS:
                            Toast.makeText(AddContactActivity.this, "已发送好友申请,等待对方同意", Toast.LENGTH_SHORT).show();
                            // The tapped view now shows another row, so only the flag changes;
                            // getView applies the matching look when this row is bound again.
                            if (clickHolder.position != position) {
                                checkedMap.put(position, !checkedMap.get(position));
                                break;
                            }
                            // An unset flag becomes set with the greyed look; a set flag is
                            // cleared and the active add style restored.
                            if (!checkedMap.get(position)) {
                                checkedMap.put(position, true);
                                clickHolder.button.setText("添加");
                                clickHolder.button.setTextColor(getResources().getColor(R.color.text_third));
                                clickHolder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                            } else {
                                checkedMap.put(position, false);
                                clickHolder.button.setText("添加");
                                clickHolder.button.setTextColor(getResources().getColor(R.color.text_first));
                                clickHolder.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_enterin_send));
                            }
                            break;
                        case MSG_ADD_DUPLICATE:
                            Toast.makeText(AddContactActivity.this, "无此用户", Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_ADD_FAILED:
                            Toast.makeText(AddContactActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_ADDED_BEFORE:
                            Toast.makeText(AddContactActivity.this, "已经添加过", Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_ADD_SELF:
                            Toast.makeText(AddContactActivity.this, "不能添加自己", Toast.LENGTH_SHORT).show();
                            // Uses the adapter's shared holder, which is whichever holder getView
                            // or a click assigned last.
                            holder.button.setText("添加");
                            holder.button.setTextColor(getResources().getColor(R.color.text_third));
                            holder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                            break;
                    }
                }
            };

            private int position;
            private ViewHolder clickHolder;

            public ItemClickListener(int position) {
                super();
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Photo and button are told apart by view id. The holder is read from the row
                // view's tag, found two parents up from the photo and three up from the button, so
                // these counts follow the row layout's nesting.
                switch (v.getId()) {
                    case R.id.ivPhoto:

                        View mParent = (View) v.getParent().getParent();
                        holder = (ViewHolder) mParent.getTag();
                        // Only registered rows open a profile; tapping an invitee's photo does
                        // nothing.
                        if (position < contactCount) {
                            Intent intent = new Intent(AddContactActivity.this, FriendUserActivity.class);
                            intent.putExtra("uid", "" + data.get(position).get("uid"));
                            intent.putExtra("form", "contact");
                            startActivity(intent);
                        }
                        break;
                    case R.id.btn:

                        View rParent = (View) v.getParent().getParent().getParent();
                        holder = (ViewHolder) rParent.getTag();
                        clickHolder = holder;
                        // The label decides the action: '添加' sends a friend request, and the other
                        // enabled label, '邀请', starts an SMS invite.
                        if (((Button) v).getText().equals("添加")) {
                            ServerApi.applyCobber((String) data.get(position).get("uid"), resultHandler);
                            // Disabled at once so that repeated taps cannot send several requests
                            // before the reply arrives.
                            holder.button.setEnabled(false);
                        } else {
                            sendInviteSms((String) data.get(position).get("phone"),
                                    "来看看我的书架吧，我的书籍都扫描在《墨林》这个app里面，期待在墨林看到你的书架哦~\n下载链接http://a.app.qq.com/o/simple.jsp?pkgname=com.example.molin");
                            // Each invite tap toggles the flag and the look; the SMS composer
                            // opens regardless of the flag.
                            if (!checkedMap.get(position)) {
                                checkedMap.put(position, true);
                                holder.button.setText("邀请");
                                holder.button.setTextColor(getResources().getColor(R.color.text_third));
                                holder.button.setBackgroundColor(getResources().getColor(R.color.null_color));
                            } else {
                                checkedMap.put(position, false);
                                holder.button.setText("邀请");
                                holder.button.setTextColor(getResources().getColor(R.color.invite));
                                holder.button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite));
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * Shared by getView, onClick and the result handler, each of which overwrites it; it holds
         * the last holder bound or tapped.
         */
        private ViewHolder holder;

        class ViewHolder {
            private TextView nameView;
            private TextView descriptionView;
            private Button button;
            private ImageView photo;
            private FlowLayout flowLayout;
            /**
             * The row index this view was last bound to.
             */
            private int position;
            /**
             * line1 is the usual divider; line2 appears only under the last registered row.
             */
            private View line1;
            private View line2;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1002, sent from onCreate, is handled; a denial leaves the list empty
        // and shows a toast.
        switch (requestCode) {
            case 1002:
                AppLogger.debug("Activity onRequestPermissionsResult", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    Toast.makeText(this, "获取访问通讯录权限失败", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

}
