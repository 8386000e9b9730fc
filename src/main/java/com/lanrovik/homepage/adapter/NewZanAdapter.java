/*
 * Lists people from a JSONArray, each row showing a circular avatar and a nickname, and opens
 * FriendUserActivity with the entry's "uid" when a row is tapped. getView reuses rows through a
 * ViewHolder tag and rebinds both the content and the click listener each time. The click path
 * casts the context to NewsFeedDetailActivity, so the adapter must be built with that activity as
 * its context.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.homepage.activity.NewsFeedDetailActivity;

import image.transform.shape.circle.CircleTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewZanAdapter extends BaseAdapter {
    private Context context;
    JSONArray items;

    public NewZanAdapter(Context context,JSONArray items) {
        super();
        this.context = context;
        this.items=items;
    }


    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {

        return getItemJson(position);
    }

    public JSONObject getItemJson(int position) {
        // optJSONObject yields null for an out-of-range index or a non-object entry, so every
        // position shown must hold a JSON object.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null) {
            // Inflated with no parent, so the layout attributes on the row's root element have
            // nothing to resolve against and are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.zan_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final JSONObject item=getItemJson(position);
        Glide.with(context).load(item.optString("avatar")).bitmapTransform(new CircleTransform(context)).into(viewHolder.zanItemImgIcon);
        viewHolder.zanItemTvName.setText(item.optString("nickname"));
        // Set again on every call so a recycled row opens the person it now shows, not the one it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendUserActivity.class);
                intent.putExtra("uid", item.optString("uid"));
                ((NewsFeedDetailActivity)context).startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.zan_item_img_icon)
        ImageView zanItemImgIcon;
        @BindView(R.id.zan_item_tv_name)
        TextView zanItemTvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
