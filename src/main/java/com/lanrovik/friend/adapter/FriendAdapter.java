/*
 * Presents a JSON array of friend objects as list rows. getView inflates a row only when no
 * recycled view is offered, and it keeps the row's views in a ViewHolder stored as the view tag.
 * It then fills the name, signature, round avatar, book count and distance from the object at that
 * position. setData swaps the array without notifying the list, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAdapter extends BaseAdapter {
    JSONArray data;
    Context context;

    public FriendAdapter(JSONArray data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero rows, so the list can be shown before any data arrives.
        if (data == null || data.length() == 0) {
            return 0;
        }
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        return getJsonObject(i);
    }

    public JSONObject getJsonObject(int index) {
        if (data.length() == 0) {
            return null;
        } else {
            // optJSONObject yields null for an index past the end or for an entry that is not an
            // object.
            return data.optJSONObject(index);
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_friend, parent, false);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject j = getJsonObject(position);
        holder.friendItemName.setText(j.optString("nickname"));
        holder.friendItemDescibe.setText(j.optString("sign"));
        // The avatar URL is loaded with a placeholder and cropped to a circle.
        Glide.with(context).load(j.optString("avatar"))
                .placeholder(R.drawable.photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).into(holder.friendItemPhoto);
        holder.friendItemBookcounts.setText(j.optString("bookCount"));
        // Missing coordinates reach the formatter as NaN, since optDouble returns NaN for absent
        // keys.
        holder.friendItemDistance.setText(ViewUtils.formatDistanceToMe(j.optDouble("latitude"), j.optDouble("longitude")));

        // The holder is stored as the tag on every bind, which keeps it available the next time
        // this view is recycled.
        convertView.setTag(holder);

        return convertView;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    static class ViewHolder {

        @BindView(R.id.friend_item_photo)
        ImageView friendItemPhoto;
        @BindView(R.id.friend_item_name)
        TextView friendItemName;
        @BindView(R.id.friend_item_bookcounts_unit)
        TextView friendItemBookcountsUnit;
        @BindView(R.id.friend_item_bookcounts)
        TextView friendItemBookcounts;
        @BindView(R.id.item_friend_view)
        View itemFriendView;
        @BindView(R.id.friend_item_distance)
        TextView friendItemDistance;
        @BindView(R.id.friend_item_descibe)
        TextView friendItemDescibe;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
