/*
 * Shows a JSON array of groups as list rows, each with a name, description, book count, member
 * count and round avatar. getView recycles rows through a ViewHolder kept as the view tag and
 * reads the group object at the row's position. setData replaces the array without notifying the
 * list, so the caller must refresh it.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    JSONArray data;

    public GroupAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Requires data to be set; the row count is simply the array length.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return getJsonObject(position);
    }

    public JSONObject getJsonObject(int index) {
        return data.optJSONObject(index);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, parent, false);
            holder = new ViewHolder(convertView);
            // The tag is set only when the row is first inflated; recycled views already carry it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = getJsonObject(position);
        // optString returns an empty string for missing keys, so absent fields show as blank text.
        holder.tvName.setText(jsonObject.optString("name"));
        holder.tvSummary.setText(jsonObject.optString("description"));
        holder.tvBookCount.setText(jsonObject.optString("bookCount"));
        holder.tvMemberCount.setText(jsonObject.optString("count"));
        // The avatar is loaded into a circle crop, with a placeholder shown until the image
        // arrives.
        Glide.with(context).load(jsonObject.optString("avatar")).placeholder(R.drawable.ic_photo).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).placeholder(R.drawable.ic_group_avatar).into(holder.ivAvatar);
        return convertView;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_summary)
        TextView tvSummary;
        @BindView(R.id.tv_member_count)
        TextView tvMemberCount;
        @BindView(R.id.tv_book_count)
        TextView tvBookCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
