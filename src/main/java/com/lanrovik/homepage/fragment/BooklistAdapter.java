/*
 * Adapts a JSONArray of booklist entries to rows built from item_booklist_homepage, showing the
 * cover image, title and page-view count. A ViewHolder bound by ButterKnife is created once for
 * each new row and reused through the view tag.
 */
package com.lanrovik.homepage.fragment;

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

public class BooklistAdapter extends BaseAdapter {

    Context context;
    JSONArray items;

    @Override
    public Object getItem(int position) {
        return getJsonItem(position);
    }

    public BooklistAdapter(Context context, JSONArray jsonArray) {
        super();
        this.context = context;
        this.items = jsonArray;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    /**
     * optJSONObject returns null instead of throwing when the index is out of range or the entry
     * is not an object.
     */
    public JSONObject getJsonItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_booklist_homepage, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover is loaded only when the entry has an images key; otherwise Glide is not called
        // for this row.
        if (getJsonItem(position).has("images")) {
            Glide.with(context).load(getJsonItem(position).optString("images")).into(holder.ivCover);
        }
        holder.tvTitle.setText(getJsonItem(position).optString("title"));
        holder.tvClickCount.setText(getJsonItem(position).optString("pageView"));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_summary)
        TextView tvSummary;
        @BindView(R.id.tv_pageview)
        TextView tvClickCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
