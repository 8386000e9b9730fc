/*
 * Lists group search results from a JSON array in two styles. An object without an "applyGroupId"
 * key is shown as a found group, with a round image avatar and a member count. An object with that
 * key is shown as a pending application, with a one-letter text avatar, an apply button and an
 * applicant count. setData replaces the array and refreshes the list at once.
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

public class SearchGroupAdapter extends BaseAdapter {

    Context context;
    JSONArray data;

    public SearchGroupAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;

    }

    public void setData(JSONArray data){
        this.data = data;
        // Unlike FriendAdapter and GroupAdapter, this adapter redraws the list right after the
        // swap.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // data must be non-null; the row count is the array length.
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
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_search_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject object = getJsonObject(position);
        // Each branch sets the visibility of both avatars and the apply button, so a recycled row
        // never keeps the other style.
        if (!object.has("applyGroupId")) {
            holder.ivAvatar.setVisibility(View.VISIBLE);
            holder.tvAvatar.setVisibility(View.GONE);
            Glide.with(context).load(object.optString("avatar")).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)}).into(holder.ivAvatar);
            holder.tvName.setText(object.optString("name"));
            // A count of 12 shows as "12人". The colour is set on every bind because the other
            // branch changes it.
            holder.tvPeopleCount.setText(object.optString("count") + "人");
            holder.tvPeopleCount.setTextColor(context.getResources().getColor(R.color.text_third));
            String distance = ViewUtils.formatDistanceToMe(object.optDouble("latitude"), object.optDouble("longitude"));
            holder.tvDistance.setText(distance);
            holder.tvLocation.setText(object.optString("location"));
            holder.btnApply.setVisibility(View.GONE);
        } else {
            holder.ivAvatar.setVisibility(View.GONE);
            holder.btnApply.setVisibility(View.VISIBLE);
            holder.tvAvatar.setVisibility(View.VISIBLE);
            // The text avatar is the first character of the name; an empty name makes substring(0,
            // 1) throw.
            holder.tvAvatar.setText(object.optString("name").substring(0, 1));
            holder.tvName.setText(object.optString("name"));
            // In this style the same count field gets the applicant suffix and the main colour.
            holder.tvPeopleCount.setText(object.optString("count") + "人申请中");
            holder.tvPeopleCount.setTextColor(context.getResources().getColor(R.color.main_color));
            String distance = ViewUtils.formatDistanceToMe(object.optDouble("latitude"), object.optDouble("longitude"));
            holder.tvDistance.setText(distance);
            holder.tvLocation.setText(object.optString("location"));
        }
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_avatar)
        TextView tvAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_people_count)
        TextView tvPeopleCount;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.btn_apply)
        TextView btnApply;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
