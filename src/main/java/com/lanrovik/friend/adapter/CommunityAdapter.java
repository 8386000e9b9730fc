/*
 * Feeds a ListView with Community posts. Callers replace, append to or empty the backing list, and
 * each of those calls notifyDataSetChanged. getView then binds one post per row into a recycled
 * marklist_item_layout view. Each row shows the name, the post time reformatted through DateUtil
 * and DateFormatter, the content text, and the avatar loaded by Glide and cropped to a circle.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.find.bean.Community;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;
import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for community list
 */
public class CommunityAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before any setItems call; addItems and clear change whichever
     * list is held here.
     */
    private ArrayList<Community> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public CommunityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<Community> items) {
        // Keeps the caller's list itself rather than a copy, so a later addItems or clear also
        // changes the caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Community> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different post after setItems or clear.
        return position;
    }

    public class CommunityViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView avatarView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityViewHolder holder = null;

        // A row view is inflated only when none is offered for reuse; its child lookups are cached
        // in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new CommunityViewHolder();
            convertView = inflater.inflate(R.layout.marklist_item_layout, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.marklist_item_tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.marklist_item_img_avatar);
            holder.timeView = (TextView) convertView.findViewById(R.id.marklist_item_tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.marklist_item_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CommunityViewHolder) convertView.getTag();
        }

        Community item = items.get(position);
        holder.nameView.setText(item.getName());
        // The raw time is parsed to epoch millis by DateUtil, wrapped in a Date, and then turned
        // into display text by DateFormatter.
        holder.timeView.setText(DateFormatter.formatDate(new Date(DateUtil.parseToMillis(item.getTime()))));
        holder.contentView.setText(item.getContent());
        // Glide keeps the last placeholder set on the request, so ic_group_avatar is what shows
        // while the circle-cropped avatar loads.
        Glide.with(context).load(item.getAvatar())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(context)})
                .placeholder(R.drawable.ic_group_avatar)
                .into(holder.avatarView);
        return convertView;
    }
}
