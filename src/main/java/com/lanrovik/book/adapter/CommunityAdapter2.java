/*
 * Shows community posts as list rows and opens the poster's profile when an avatar is tapped.
 * Posts accumulate through addCommunities and are dropped by clearCommunities, and each call tells
 * the list to redraw. getView fills a recycled or newly inflated walkbook_list_item from the post
 * at that position. Every bound avatar gets a fresh click listener that carries that post's user
 * id, which FriendUserActivity receives as a string extra.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.view.view.WalkbookitemLineView;

import java.util.ArrayList;

public class CommunityAdapter2 extends BaseAdapter {

    /**
     * Owned by the adapter. addCommunities adds the given posts to this list rather than keeping
     * the caller's list.
     */
    ArrayList<Community> communities = new ArrayList<>();
    /**
     * Reassigned on every getView call, so it holds only the row being bound at that moment.
     */
    CommunityViewHolder holder;
    Context context;

    @Override
    public Object getItem(int position) {
        return getCommunity(position);
    }

    public CommunityAdapter2(Context context) {
        this.context = context;
    }

    public void addCommunities(ArrayList<Community> communities) {
        // Appends after the existing posts, so successive calls add rows at the end. A null
        // argument throws.
        this.communities.addAll(communities);
        notifyDataSetChanged();
    }

    public void clearCommunities() {
        communities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    public Community getCommunity(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row's views are inflated and looked up only for a new row; a recycled row brings its
        // holder back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.walkbook_list_item, null);
            holder = new CommunityViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.walkbook_item_img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.walkbook_item_tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.walkbook_item_tv_content);
            holder.distance = (TextView) convertView.findViewById(R.id.walkbook_item_tv_distance);
            holder.time = (TextView) convertView.findViewById(R.id.walkbook_item_tv_time);
            holder.topLine = (WalkbookitemLineView) convertView.findViewById(R.id.walkbook_item_topline);
            convertView.setTag(holder);
        } else {
            holder = (CommunityViewHolder) convertView.getTag();
        }

        // Hides the divider above the first row only. Both branches are needed because a recycled
        // row may come from either case.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        Community c = communities.get(position);

        holder.name.setText(c.getUserName());
        // The distance text comes from DistanceFormatter, given the post's latitude and longitude.
        String distance = DistanceFormatter.formatDistance(c.getLatitude(), c.getLongitude());
        holder.distance.setText(distance);
        // Glide shows ic_photo until the avatar loads and crops the image to a circle.
        com.bumptech.glide.Glide.with(context).load(c.getAvatarUrl())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).into(holder.avatar);
        // An empty or null time clears the text, so a reused row does not keep the earlier
        // item's time.
        if (!TextUtils.isEmpty(c.getTime())) {
            holder.time.setText(DateUtil.getMonthAndDay(c.getTime()));
        } else {
            holder.time.setText("");
        }
        holder.content.setText(c.getContent());
        // A new listener on each bind replaces the one left from the row's previous post, so a tap
        // opens the user now shown.
        holder.avatar.setOnClickListener(new AvatarClickListener(c.getUid()));
        return convertView;
    }

    class CommunityViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView content;
        public TextView time;
        public TextView distance;
        private WalkbookitemLineView topLine;
    }

    class AvatarClickListener implements View.OnClickListener {
        private int userId;

        public AvatarClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only taps on the avatar view are handled; any other id falls through to default.
                case R.id.walkbook_item_img_avatar:
                    if (!TextUtils.isEmpty("" + userId)) {
                        Intent friend = new Intent(context, FriendUserActivity.class);
                        // The user id is sent as a decimal string under the key uid.
                        friend.putExtra("uid", "" + userId);
                        context.startActivity(friend);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
