/*
 * Shows nearby groups in a ListView, where each group is a Map whose keys name, count, raidus,
 * description, avatar and tag supply the row's texts, circle avatar and tag chips. setData swaps
 * the backing list and addData appends to it, and both refresh the list. getView inflates
 * item_group_3line once per row view and keeps its children in a GroupViewHolder tag. It also
 * formats the distance in metres or kilometres from the raidus value.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.InputValidator;
import com.lanrovik.view.layout.FlowLayout;
import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 附近的群组列表的Adapter */
public class GroupListAdapter extends BaseAdapter {
    /**
     * Starts empty; setData and the two-argument constructor replace it with the caller's list,
     * and addData then appends to that list.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private LayoutInflater inflater;
    /**
     * Shared across calls and reassigned at the top of each getView, so it only refers to the row
     * being bound right now.
     */
    private GroupViewHolder holder;
    private Context context;

    public GroupListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public GroupListAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<Map<String, Object>> datas) {
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public class GroupViewHolder {
        private RelativeLayout row;
        private TextView nameView;
        private TextView countView;
        private TextView distanceView;
        private TextView descriptionView;
        private ImageView avatarView;
        private LinearLayout tagContainer;
        private FlowLayout tagsLayout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            // The parent is passed without attaching, so the root's layout_ attributes become
            // layout parameters while the ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_3line, parent, false);
            holder = new GroupViewHolder();
            holder.row = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_link);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tagContainer = (LinearLayout) convertView.findViewById(R.id.item_group_liner);
            holder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.group_ietm_flow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = data.get(position);
        // Concatenating with an empty string turns a missing value into the text null instead of
        // throwing.
        holder.nameView.setText(itemMap.get("name") + "");
        // The count is followed by 人, so 12 becomes 12人.
        holder.countView.setText(itemMap.get("count") + "人");
        // An empty-string raidus leaves the distance text untouched; any other value is cast to
        // Double and read as metres.
        if (!itemMap.get("raidus").equals("")) {
            double dis = (Double) itemMap.get("raidus");
            // Above 1000 m the value is cut down to one decimal of a kilometre: 2345 becomes
            // 23.45, floors to 23, and shows as 2.3km. At or below 1000 the raw double is printed,
            // e.g. 850.0m.
            if (dis > 1000) {
                dis = dis / 1000 * 10;
                dis = Math.floor(dis);
                dis = dis / 10;
                holder.distanceView.setText(dis + "km");
            } else {
                holder.distanceView.setText(dis + "m");
            }
        }
        holder.descriptionView.setText(itemMap.get("description") + "");
        // An empty avatar string clears any pending Glide load on the reused ImageView and falls
        // back to ic_photo; otherwise the value is loaded as a string.
        if (!itemMap.get("avatar").equals("")) {
            Glide.with(context).load(itemMap.get("avatar") + "")
                    .placeholder(R.drawable.ic_photo)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(context)})
                    .into(holder.avatarView);
        } else {
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.ic_photo);
        }
        // A non-null tag string shows the container and rebuilds its chips from the
        // comma-separated list; without one the whole container is hidden, so old chips are not
        // seen.
        if (itemMap.get("tag") != null) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            holder.tagsLayout.removeAllViews();
            List<String> taglist = InputValidator.splitCommaList((String) itemMap.get("tag"));
            AppLogger.verbose("taglist", taglist.size() + "");
            for (int i = 0; i < taglist.size(); i++) {
                holder.tagsLayout.addView(createTagView(taglist.get(i)), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Same chip style as the other lists, but 20dp tall with 3px of vertical padding and 10dp
     * text.
     */
    TextView createTagView(String tag) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.selector_tag);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 3, 20, 3);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setHeight(FlowLayout.dpToPx(context, 20));
        view.setText(tag);
        view.setEnabled(false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        return view;
    }

}
