/*
 * Lists community posts, one row each with content, nickname, distance from the post's
 * coordinates, a rating from its score and a circular avatar. addCommunities appends,
 * prependCommunity inserts at the top and clearCommunities empties the list; each of them notifies
 * the list to redraw.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.find.bean.Community;
import com.lanrovik.util.DistanceFormatter;

import java.util.ArrayList;

public class CommunityAdapter extends BaseAdapter {
    private ArrayList<Community> communities = new ArrayList<Community>();
    private Context context;
    private LayoutInflater inflater;

    public CommunityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void addCommunities(ArrayList<Community> tempCommunities) {
        communities.addAll(tempCommunities);

        notifyDataSetChanged();
    }

    public void clearCommunities() {
        communities.clear();
        notifyDataSetChanged();
    }

    public void prependCommunity(Community community) {
        // Inserting at index 0 shifts every existing item down one position, and since item ids
        // are positions, their ids shift too.
        communities.add(0, community);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A local holder is used per call; a recycled row supplies its own holder from the view
        // tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.booktalk_item, parent, false);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.booktalk_item_tv_content);
            holder.distanceView = (TextView) convertView.findViewById(R.id.booktalk_item_tv_distance);
            holder.nameView = (TextView) convertView.findViewById(R.id.booktalk_item_tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.booktalk_item_img_avatar);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.booktalk_item_rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Community community = communities.get(position);

        // Empty content collapses the text view with GONE instead of showing a blank line.
        // Visibility is set in both branches because a recycled row may arrive still hidden.
        if (!TextUtils.isEmpty(community.getContent())) {
            holder.contentView.setText(community.getContent());
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        holder.nameView.setText(community.getNickname());
        holder.distanceView.setText(DistanceFormatter.formatDistance(community.getLatitude(), community.getLongitude()));
        // The score goes through Float.valueOf before it reaches the rating bar.
        holder.ratingBar.setRating(Float.valueOf(community.getScore()));
        // Glide loads the avatar with a placeholder and crops it to a circle.
        com.bumptech.glide.Glide.with(context).load(community.getAvatar()).placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).into(holder.avatarView);

        return convertView;
    }

    public class ViewHolder {
        private TextView contentView, distanceView, nameView, spareView;
        private ImageView avatarView;
        private RatingBar ratingBar;
    }
}
