/*
 * Shows users in a list, each row with avatar, nickname, signature, distance, last active time and
 * up to three book covers from the user's "bookPojoList", plus a tile that shows the total count.
 * setData replaces the JSONArray and the reference coordinates together and refreshes the list.
 * getView reads both to build each row and turns the coordinates into text with
 * ViewUtils.formatDistance. Tapping a cover opens BookActivity with that book's id and the user's
 * "userId".
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.util.ViewUtils;

import image.transform.shape.circle.CircleTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserWithBookAdapter extends BaseAdapter {

    JSONArray users;
    Context context;

    /**
     * Reference point for the distance text; both stay null until setData assigns them.
     */
    Double latitude,longitude;

    /**
     * Non-static, so each holder keeps a reference to its adapter; ButterKnife.bind fills the
     * fields in the constructor.
     */
    class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.tv_last_active_time)
        TextView tvLastActiveTime;
        @BindView(R.id.iv_book1)
        ImageView ivBook1;
        @BindView(R.id.iv_book2)
        ImageView ivBook2;
        @BindView(R.id.iv_book3)
        ImageView ivBook3;
        @BindView(R.id.tv_book_count)
        TextView tvBookCount;
        @BindView(R.id.layout_books)
        LinearLayout layoutBooks;
        @BindView(R.id.parent)
        RelativeLayout parent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public UserWithBookAdapter(Context context) {
        this.context = context;
        // Starts with an empty array so getCount returns 0 before setData runs.
        users = new JSONArray();
    }

    @Override
    public int getCount() {
        return users.length();
    }

    /**
     * Rows read from users directly, so this returns null for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so no listener or
        // visibility from an earlier user carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_with_book, null);
        ViewHolder holder = new ViewHolder(view);
        // optJSONObject returns null for a non-object entry, and the lines below read user without
        // a check, so every entry must be a JSON object.
        final JSONObject user = users.optJSONObject(position);
        holder.tvName.setText(user.optString("nickname"));
        Glide.with(context)
                .load(user.optString("avatar"))
                .bitmapTransform(new CircleTransform(context))
                .placeholder(R.drawable.photo)
                .into(holder.ivAvatar);

        ViewGroup.LayoutParams p1 = holder.ivBook1.getLayoutParams();
        ViewGroup.LayoutParams p2 = holder.ivBook2.getLayoutParams();
        // Each cover takes a quarter of the screen width after subtracting the dpToPx(100) result,
        // with the height in a 192:256 ratio. If the screen width is 1080 and dpToPx returns 300,
        // the width is (1080 - 300) / 4 = 195 and the height is 195 * 256 / 192 = 260.
        int width = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 100.0F)) / 4;
        int height = width * 256 / 192;
        p1.width = width;
        p1.height = width * 256 / 192;
        p2.width = width;
        p2.height = width * 256 / 192;
        holder.ivBook1.setLayoutParams(p1);
        holder.ivBook2.setLayoutParams(p2);
        // ivBook3 and tvBookCount receive the same p2 object as ivBook2, so all three share that
        // size.
        holder.ivBook3.setLayoutParams(p2);
        holder.tvBookCount.setLayoutParams(p2);
        // A missing "bookPojoList" counts as empty. Without a first book, ivBook1 loads no cover and
        // gets no click action.
        final JSONArray array = user.optJSONArray("bookPojoList") != null ? user.optJSONArray("bookPojoList") : new JSONArray();
        final JSONObject firstBook = array.optJSONObject(0);
        // An empty "image" string skips the load, leaving ivBook1 showing whatever the layout
        // gives it.
        if (firstBook != null && !firstBook.optString("image").isEmpty()) {
            Glide.with(context)
                    .load(firstBook.optString("image"))
                    .placeholder(R.drawable.book)
                    .into(holder.ivBook1);
        }
        if (firstBook != null) holder.ivBook1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookActivity.class).putExtra("bookId", firstBook.optString("bookId")).putExtra("uid", user.optString("userId")));
            }
        });
        // Covers two and three load and get a click action only when the list holds that many
        // entries.
        if (array.length() >= 2) {
            final JSONObject secondBook = array.optJSONObject(1);
            Glide.with(context)
                    .load(secondBook.optString("image"))
                    .placeholder(R.drawable.book)
                    .into(holder.ivBook2);
            holder.ivBook2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BookActivity.class).putExtra("bookId", secondBook.optString("bookId")).putExtra("uid", user.optString("userId")));
                }
            });
        }
        if (array.length() >= 3) {
            final JSONObject thirdBook = array.optJSONObject(2);
            Glide.with(context)
                    .load(thirdBook.optString("image"))
                    .placeholder(R.drawable.book)
                    .into(holder.ivBook3);
            holder.ivBook3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BookActivity.class).putExtra("bookId", thirdBook.optString("bookId")).putExtra("uid", user.optString("userId")));
                }
            });
        }
        // Visibility follows the list length: 1 shows one cover, 2 shows two, and 3 shows all
        // three plus the count tile unless "bookCount" is 3. For example, bookCount 7 with three
        // covers shows the tile. For 0 or more than 3 entries no case matches and the visibilities
        // stay as inflated.
        switch (array.length()) {
            case 1:
                holder.ivBook1.setVisibility(View.VISIBLE);
                holder.ivBook2.setVisibility(View.GONE);
                holder.ivBook3.setVisibility(View.GONE);
                holder.tvBookCount.setVisibility(View.GONE);
                break;
            case 2:
                holder.ivBook1.setVisibility(View.VISIBLE);
                holder.ivBook2.setVisibility(View.VISIBLE);
                holder.ivBook3.setVisibility(View.GONE);
                holder.tvBookCount.setVisibility(View.GONE);
                break;
            case 3:
                holder.ivBook1.setVisibility(View.VISIBLE);
                holder.ivBook2.setVisibility(View.VISIBLE);
                holder.ivBook3.setVisibility(View.VISIBLE);
                if (user.optInt("bookCount") == 3) {
                    holder.tvBookCount.setVisibility(View.GONE);
                } else {
                    holder.tvBookCount.setVisibility(View.VISIBLE);
                }

                break;
        }
        String distance = ViewUtils.formatDistance(user.optDouble("latitude"),user.optDouble("longitude"),latitude, longitude);
        holder.tvDescription.setText(user.optString("sign"));
        holder.tvDistance.setText("[" + distance + "]");
        holder.tvBookCount.setText("查看全部\n" + user.optString("bookCount") + "本");
        // A failure while formatting "activeTime" is only logged, and the row is still returned
        // with the last-active text as inflated.
        try {
            holder.tvLastActiveTime.setText(TimeFormatUtil.formatTime(user.optString("activeTime")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Replaces the data and the reference point together and then calls notifyDataSetChanged, so
     * the list rebuilds its rows with both in place.
     */
    public void setData(JSONArray users,double latitude, double longitude) {
        this.users = users;
        this.latitude = latitude;
        this.longitude = longitude;
        this.notifyDataSetChanged();
    }
}
