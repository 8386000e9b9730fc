/*
 * Lists supporters, each a User, in rows built from supporter_item with a circular avatar, a
 * nickname and a book count. Rows are recycled through a SupporterViewHolder kept as the view's
 * tag. setUsers, addUsers and clear each change the backing list and then call
 * notifyDataSetChanged so the list redraws.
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

public class SupporterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<User>();

    public SupporterAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addUsers(ArrayList<User> usersParam) {
        users.addAll(usersParam);
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, so clear and addUsers afterwards act on the caller's list too.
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
        SupporterViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.supporter_item, parent, false);
            holder = new SupporterViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.supporter_item_photo);
            holder.tvCount = (TextView) convertView.findViewById(R.id.supporter_tv_count);
            holder.tvName = (TextView) convertView.findViewById(R.id.supporter_item_name);
            holder.lineView = convertView.findViewById(R.id.supporter_line);
            convertView.setTag(holder);
        } else {
            holder = (SupporterViewHolder) convertView.getTag();
        }
        User user = users.get(position);
        holder.tvName.setText(user.getNickname());
        // Concatenating "" makes the count a String; passing the int alone would call the setText
        // overload that looks up a string resource.
        holder.tvCount.setText(user.getBookCount() + "");
        Glide.with(context).load(user.getAvatar()).placeholder(R.drawable.ic_photo)
            .bitmapTransform(new CircleTransform(context)).into(holder.ivPhoto);
        // A single supporter gets no separator line. Otherwise the line is shown, and it is set on
        // every bind because a recycled row may have hidden it.
        if (users.size() == 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    public class SupporterViewHolder {
        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvCount;
        private View lineView;
    }

}
