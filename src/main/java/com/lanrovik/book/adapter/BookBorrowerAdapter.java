/*
 * Lists the users who can lend one given book. Each row shows an avatar, nickname, address with
 * formatted distance, preference tags and a borrow button whose look and enabled state come from a
 * per-position status map. addUsers and setUsers rebuild that map from each user's borrow status
 * before notifying the list, and getView and the click handler read it by position.
 * BorrowerClickListener serves both the borrow button and the avatar, telling them apart by view
 * id.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BorrowActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.util.InputValidator;
import com.lanrovik.view.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookBorrowerAdapter extends BaseAdapter {
    ArrayList<User> users = new ArrayList<User>();
    Context context;
    /**
     * One Book instance shared by every row; a borrow click writes the tapped user into its owner
     * fields before handing it on, so it keeps the last tapped user.
     */
    private Book book;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public BookBorrowerAdapter(Context context, Book book) {
        this.context = context;
        this.book = book;
    }

    /**
     * Maps row position to the borrow status copied from each User by initButtonStates. getView
     * and onClick look statuses up here by position, so the map must hold a key for every position
     * in users.
     */
    HashMap<Integer, String> buttonStates = new HashMap<Integer, String>();

    /**
     * Fills keys 0 to itemCount-1 from users, so itemCount must not exceed users.size() or
     * users.get throws. Clearing first keeps keys from an earlier, longer list from surviving.
     */
    private void initButtonStates(int itemCount) {

        buttonStates.clear();
        for (int i = 0; i < itemCount; i++) {
            buttonStates.put(i, users.get(i).getBorrowStatus());
            AppLogger.verbose("initBtnMap", buttonStates.get(i));
        }

    }

    public void addUsers(ArrayList<User> tempUsers) {
        // Appends, then rebuilds statuses for the whole list: with 3 existing users and 2 new
        // ones, keys 0 to 4 are written.
        users.addAll(tempUsers);
        initButtonStates(users.size());
        notifyDataSetChanged();
    }

    public void setUsers(ArrayList<User> tempUsers) {
        // Adopts the caller's list object itself, so later changes the caller makes to it show up
        // in this adapter.
        users = tempUsers;
        initButtonStates(users.size());
        notifyDataSetChanged();
    }

    public void clearUsers() {
        // Only users is emptied; buttonStates keeps its entries until the next addUsers or
        // setUsers rebuilds it.
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call; each row's own holder is stored as its view tag, which is
     * what a recycled row reads back.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up child views only when no recycled row is offered; otherwise the
        // cached holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.liner_booker_item, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.preferenceLayout = (FlowLayout) convertView.findViewById(R.id.fl_preference);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.borrowButton = (Button) convertView.findViewById(R.id.book_activity_btn_borrow);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final User user = users.get(position);

        holder.nicknameView.setText(user.getNickname());
        // Distance is computed from the user's coordinates and shown after the address, separated
        // by two spaces.
        String distance = DistanceFormatter.formatDistance(user.getLatitude(), user.getLongitude());
        holder.distanceView.setText(user.getAddress() + "  " + distance);

        com.bumptech.glide.Glide.with(context).load(user.getAvatar()).placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).into(holder.avatarView);

        // The preference string is split on commas into tags. The old tag views are removed first
        // because a recycled row still holds the previous user's tags, which would otherwise pile
        // up.
        List<String> tags = InputValidator.splitCommaList(user.getPreference());
        holder.preferenceLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            holder.preferenceLayout.addView(createTagView(tags.get(i)),
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (buttonStates != null) {
            // A switch on a String throws NullPointerException when the status is null. CAN_BORROW
            // and any unrecognised status get the enabled borrow style. The other three named
            // statuses disable the button with grey text and a null_color background and differ
            // only in label.
            switch (buttonStates.get(position)) {
                case "CAN_BORROW":
                    holder.borrowButton.setEnabled(true);
                    holder.borrowButton.setText("借阅");
                    holder.borrowButton.setTextColor(context.getResources().getColor(R.color.bookboorow));
                    holder.borrowButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_activity_btn_boorow));
                    break;
                case "NO_CAN_BORROW":
                    holder.borrowButton.setEnabled(false);
                    holder.borrowButton.setText("不可借");
                    holder.borrowButton.setTextColor(context.getResources().getColor(R.color.text_third));
                    holder.borrowButton.setBackgroundColor(context.getResources().getColor(R.color.null_color));
                    break;
                case "TO_BORROW":
                    holder.borrowButton.setEnabled(false);
                    holder.borrowButton.setText("外借中");
                    holder.borrowButton.setTextColor(context.getResources().getColor(R.color.text_third));
                    holder.borrowButton.setBackgroundColor(context.getResources().getColor(R.color.null_color));
                    break;
                case "DELETE":
                    holder.borrowButton.setEnabled(false);
                    holder.borrowButton.setText("已删除");
                    holder.borrowButton.setTextColor(context.getResources().getColor(R.color.text_third));
                    holder.borrowButton.setBackgroundColor(context.getResources().getColor(R.color.null_color));
                    break;
                default:
                    holder.borrowButton.setEnabled(true);
                    holder.borrowButton.setText("借阅");
                    holder.borrowButton.setTextColor(context.getResources().getColor(R.color.bookboorow));
                    holder.borrowButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_activity_btn_boorow));
            }
        }
        // Each binding makes fresh listeners that capture this position, so a click reads
        // whichever user sits at that position when it fires.
        holder.borrowButton.setOnClickListener(new BorrowerClickListener(position));
        holder.avatarView.setOnClickListener(new BorrowerClickListener(position));
        return convertView;
    }

    /**
     * Builds a non-interactive pill for one tag: white, single-line, end-ellipsized text at 14sp,
     * 20px horizontal padding, and an 18dp height converted through FlowLayout.dpToPx.
     */
    TextView createTagView(String tag) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.selector_tag);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20, 0, 20, 0);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setHeight(FlowLayout.dpToPx(context, 18.0F));
        tv.setText(tag);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setEnabled(false);
        return tv;
    }

    class ViewHolder {
        public ImageView avatarView;
        public TextView nicknameView, spareView, spareView2, distanceView;
        public FlowLayout preferenceLayout;
        private Button borrowButton;
    }

    class BorrowerClickListener implements View.OnClickListener {
        private int position;

        public BorrowerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            AppLogger.verbose("MyAdapterListener", "" + position);
            User user = null;
            // Dispatches on the clicked view's id, since the same listener class is attached to
            // both the borrow button and the avatar.
            switch (view.getId()) {
                case R.id.book_activity_btn_borrow:
                    user = users.get(position);
                    // The owner is assigned before the status check, so the shared Book carries
                    // this user even when no activity is started.
                    book.setOwner(user);
                    book.setOwnerId(user.getUid() + "");
                    if (buttonStates.get(position).equals("CAN_BORROW")) {
                        Intent borrowIntent = new Intent();
                        borrowIntent.setClass(context, BorrowActivity.class);
                        Bundle bund = new Bundle();
                        // The book travels as a Parcelable under "book", with its deposit as a
                        // separate extra.
                        bund.putParcelable("book", book);
                        borrowIntent.putExtras(bund);
                        borrowIntent.putExtra("deposit", book.getDeposit());
                        context.startActivity(borrowIntent);
                    }
                    break;
                case R.id.iv_avatar:
                    user = users.get(position);

                    int id = user.getUid();
                    Intent userIntent = new Intent(context, FriendUserActivity.class);
                    // The numeric uid is turned into a String by concatenation before it is
                    // passed.
                    userIntent.putExtra("uid", id + "");
                    context.startActivity(userIntent);
                    break;
            }
        }
    }

}
