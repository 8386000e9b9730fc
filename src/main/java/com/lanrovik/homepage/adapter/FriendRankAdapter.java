/*
 * Shows a ranked list of User objects, one row per user in the order of the users list. getView
 * inflates friend_rank_item with the parent's layout params, caches its views in a UserViewHolder
 * tag, and fills the nickname, a rank number, two numeric fields and a circular avatar. The list
 * can be replaced, appended to or cleared, and each of these changes calls notifyDataSetChanged.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.friend.bean.User;

import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;

public class FriendRankAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<User>();

    public FriendRankAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addUsers(ArrayList<User> usersParam) {
        users.addAll(usersParam);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later addUsers or clear also changes
     * that list.
     */
    public void setUsers(ArrayList<User> usersParam) {
        this.users = usersParam;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row; the list view adds the row itself.
            convertView = inflater.inflate(R.layout.friend_rank_item, parent, false);
            holder = new UserViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.friend_rank_item_img_avatar);
            holder.tvRank = (TextView) convertView.findViewById(R.id.friend_rank_item_tv_rank);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.friend_rank_item_tv_nickname);
            holder.tvBookCount = (TextView) convertView.findViewById(R.id.friend_rank_item_tv_bookcount);
            holder.tvPersonCount = (TextView) convertView.findViewById(R.id.friend_rank_item_tv_personcount);
            holder.lineView = convertView.findViewById(R.id.supporter_line);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        User user = users.get(position);
        holder.tvNickname.setText(user.getNickname());
        // Rank is 1-based: position 0 shows "1". Appending "" turns each number into a String, so
        // setText treats it as text and not as a resource id.
        holder.tvRank.setText((position + 1) + "");
        holder.tvBookCount.setText(user.getGender() + "");
        holder.tvPersonCount.setText(user.getLevel() + "");
        Glide.with(context).load(user.getAvatar()).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(context)).into(holder.ivAvatar);
        // With exactly one user the separator line is hidden; with more, every row shows it. It is
        // set on each bind because rows are recycled.
        if (users.size() == 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    public class UserViewHolder {
        private ImageView ivAvatar;
        private TextView tvRank;
        private TextView tvNickname;
        private TextView tvBookCount;
        private TextView tvPersonCount;
        private View lineView;
    }

}
