/*
 * Shows each entry of a JSON array as one list row holding only that entry's "name" text. The
 * adapter keeps the array it was given and reads it again on every call.
 */
package com.lanrovik.amain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.R;

import org.json.JSONArray;

public class MapGroupAdapter extends BaseAdapter {



    Context context;
    JSONArray groups;
    public MapGroupAdapter(Context context, JSONArray groups) {

        this.context = context;
        this.groups = groups;
    }
    @Override
    public int getCount() {
        return groups.length();
    }

    @Override
    public Object getItem(int position) {
        return groups.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.line_item_mine_group_on_map,null);
        TextView tvGroupName = (TextView) view.findViewById(R.id.tv_name);
        // optString gives an empty string when the object has no "name" key.
        tvGroupName.setText(groups.optJSONObject(position).optString("name"));


        return view;
    }
}
