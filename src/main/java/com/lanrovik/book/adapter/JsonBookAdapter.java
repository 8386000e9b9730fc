/*
 * Shows books held in a JSONArray as grid cells, each with its title, author and a cover loaded
 * from the image URL. Items come from the constructor or from setItems. clearItems swaps in an
 * empty array without notifying the list.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBookAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    JSONArray jsonItems;


    @Override
    public Object getItem(int position) {
        return getJsonItem(position);
    }

    /**
     * With this constructor jsonItems stays null, so setItems must run before the list calls
     * getCount.
     */
    public JsonBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public JsonBookAdapter(Context context, JSONArray items) {
        this.context = context;
        this.jsonItems = items;
        inflater = LayoutInflater.from(context);
    }


    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bookgrid_item, parent, false);
            holder = new ViewHolder();

            holder.coverView = (ImageView) convertView.findViewById(R.id.gridview_item_img);
            holder.authorView = (TextView) convertView.findViewById(R.id.gridview_item_tv_zuoze);
            holder.titleView = (TextView) convertView.findViewById(R.id.gridview_item_text);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = getJsonItem(position);
        // optString yields an empty string for a missing key, so a field that is absent shows as
        // blank rather than failing.
        holder.titleView.setText(item.optString("title"));
        holder.authorView.setText(item.optString("author"));
        com.bumptech.glide.Glide.with(context).load(item.optString("image")).placeholder(R.drawable.book).into(holder.coverView);


        return convertView;
    }

    public void clearItems() {
        // Callers must notify afterwards for the grid to show the empty array.
        jsonItems = new JSONArray();
    }

    public void setItems(JSONArray items) {
        jsonItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jsonItems.length();
    }

    public JSONObject getJsonItem(int position) {
        // optJSONObject returns null for an index out of range or an element that is not an
        // object. getView then calls optString on that null, so every element must be a JSON
        // object.
        return jsonItems.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        private ImageView coverView;
        private TextView authorView, titleView;
    }

}
