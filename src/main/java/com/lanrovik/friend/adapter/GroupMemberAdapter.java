/*
 * Lists the members of a group as User rows and marks the creator and the master with a badge,
 * based on the two ids held by the adapter. Changing either id or the user list through the
 * setters calls notifyDataSetChanged, so visible rows rebind with the new badges. getView fills a
 * recycled item_group_member view with the nickname and remark, badge, book count, distance,
 * signature, avatar and preference chips.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.InputValidator;
import com.lanrovik.view.layout.FlowLayout;
import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.List;

/** 群成员Adapter */
public class GroupMemberAdapter extends BaseAdapter {
    Context context;

    ArrayList<User> users = new ArrayList<User>();
    /**
     * Compared with each user's id in getView; the creator check runs first, so a user who is both
     * creator and master gets only the creator badge.
     */
    private int creatorId;
    private int masterId;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public GroupMemberAdapter(Context context, int creatorId, int masterId) {
        this.context = context;
        this.creatorId = creatorId;
        this.masterId = masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
        notifyDataSetChanged();
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
        notifyDataSetChanged();
    }

    public void addUsers(ArrayList<User> addUsers) {
        users.addAll(addUsers);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later addUsers or removeUser calls change that same list.
     */
    public void setUsers(ArrayList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void removeUser(int position) {
        // Removes by index, so every later member moves up one position.
        users.remove(position);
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder;
        if (null == convertView) {
            // Inflated with a null root, so the root element's layout_ attributes are not turned
            // into layout parameters.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_group_member, null);
            holder = new GroupMemberViewHolder();
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.tv_description);
            holder.tagsLayout = (FlowLayout) convertView
                    .findViewById(R.id.fl_preference);
            holder.countView = (TextView)convertView
                    .findViewById(R.id.tv_book_count);
            holder.distanceView = (TextView)convertView
                    .findViewById(R.id.tv_distance);
            holder.tagView = (ImageView) convertView
                    .findViewById(R.id.group_member_img_tag);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }

        User user = users.get(position);
        // When a remark is set it comes first and the nickname follows in brackets, e.g. remark A
        // and nickname B give A(B).
        if (!TextUtils.isEmpty(user.getRemark())) {
            holder.nicknameView.setText(user.getRemark() + "(" + user.getNickname() + ")");
        } else {
            holder.nicknameView.setText(user.getNickname());
        }

        // Each branch sets the badge's visibility because a recycled view may still show another
        // member's badge.
        if(creatorId == user.getUserId()){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.ic_creater);
        } else if(masterId == user.getUserId()){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.ic_master);
        } else{
            holder.tagView.setVisibility(View.GONE);
        }
        AppLogger.verbose("getSign",user.getSign()+user.toString());
        holder.countView.setText(user.getBookCount()+"本");
        // Above 1000 m the distance is floored to one decimal of a kilometre: 1567 gives
        // floor(15.67) = 15, shown as 1.5km. Otherwise whole metres are shown as a double, so
        // 999.7 gives 999.0m.
        if(user.getDistance()>1000.0){
            double dist = Math.floor(user.getDistance()/1000.0*10.0)/10.0;
            holder.distanceView.setText(dist+"km");
        }else{
            holder.distanceView.setText(Math.floor(user.getDistance())+"m");
        }
        holder.descriptionView.setText(user.getSign() + "");
        // The avatar is always requested and circle-cropped, with ic_photo shown until it arrives.
        Glide.with(context).load(user.getAvatar())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(context)})
                .into(holder.avatarView);

        // Chips are rebuilt from the comma-separated preference string on every bind; the old ones
        // are removed first so recycled rows do not pile them up.
        List<String> tags = InputValidator.splitCommaList(user.getPreference());
        holder.tagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            holder.tagsLayout.addView(createTagView(tags.get(i)), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return convertView;
    }


    /**
     * Builds a white, single-line chip 18dp high with 20px side padding and 14dp text, cut with an
     * ellipsis at the end.
     */
    TextView createTagView(String tag) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.selector_tag);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 0, 20, 0);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setHeight(FlowLayout.dpToPx(context, 18));
        view.setText(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setEnabled(false);//不可点击
        return view;
    }

    class GroupMemberViewHolder {
        public ImageView avatarView;
        public ImageView tagView;
        public TextView nicknameView;
        public TextView descriptionView;
        public FlowLayout tagsLayout;
        public TextView countView;
        public TextView distanceView;
    }

}
