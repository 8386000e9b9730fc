/*
 * Backs a popup list of plain strings whose row layout depends on mode. In left mode each row also
 * has an icon, a divider and a background that can be highlighted; otherwise a row has only a
 * label. Items can be appended one at a time, from an array or from a list, and can also be
 * replaced or cleared, with each change refreshing the list. In left mode selectedPosition marks
 * the highlighted row, and -1 means no row is highlighted.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.R;

import java.util.ArrayList;

/** 群组区弹出框的Adapter */

public class PopupListAdapter extends BaseAdapter {
    private ArrayList<String> items = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Empty by default, so the one-argument constructor gives label-only rows.
     */
    private String mode = "";
    private int selectedPosition = 0;

    public PopupListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public PopupListAdapter(Context context, String mode, int selectedPosition) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        this.selectedPosition = selectedPosition;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Does not refresh the list; rows follow the new mode only when getView runs again.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 添加对象
     *
     * @param item
     */
    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 添加对象集合
     *
     * @param items
     */
    public void addItems(String items[]) {
        for (String item : items) {
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加对象列表
     *
     * @param items
     */
    public void addItemList(ArrayList<String> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 替换对象列表
     *
     * @param items
     */
    public void setItems(ArrayList<String> items) {
        // Stores the caller's list itself, so a later addItem, addItems, addItemList or clear also
        // changes that list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsWithSelection(ArrayList<String> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public class PopupViewHolder {
        private TextView label;
        private ImageView icon;
        private View divider;
        private RelativeLayout row;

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
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupViewHolder holder = null;
        // A recycled view is reused only when its holder fits the current mode. A holder without
        // an icon came from pop_group_item and is rebuilt in left mode, and a holder with an icon
        // is rebuilt outside it.
        if (convertView == null
                || (((PopupViewHolder) convertView.getTag()).icon == null) == mode.equals("left")) {
            holder = new PopupViewHolder();
            if (mode.equals("left")) {
                convertView = inflater.inflate(R.layout.pop_left_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.pop_group_item_img);
                holder.divider = convertView.findViewById(R.id.pop_group_item_view);
                holder.row = (RelativeLayout) convertView.findViewById(R.id.pop_group_item_rela);
            } else {
                convertView = inflater.inflate(R.layout.pop_group_item, parent, false);
            }
            // Both layouts use this label id, so one lookup serves either mode.
            holder.label = (TextView) convertView.findViewById(R.id.pop_group_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (PopupViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        // Labels containing 书不可 are drawn in text_third and all others in text_first; both
        // branches set a colour because views are recycled.
        if (items.get(position).contains("书不可")) {
            holder.label.setTextColor(context.getResources().getColor(R.color.text_third));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.text_first));
        }
        if (mode.equals("left")) {
            // Only the 群组 entry shows the icon.
            if (items.get(position).equals("群组")) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // The last row hides its divider, so with 4 items the row at position 3 has none.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // A value of -1 gives every row a white background; otherwise only the row at
            // selectedPosition gets solid_bg.
            if (selectedPosition == -1) {
                holder.row.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                if (position == selectedPosition) {
                    holder.row.setBackgroundColor(context.getResources().getColor(R.color.solid_bg));
                } else {
                    holder.row.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
        }
        return convertView;
    }
}
