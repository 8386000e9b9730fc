/*
 * Lists books near the current user, each row showing a cover, title, summary, the owner's avatar
 * and nickname, a formatted active time and the distance from the user. The rows come from a JSON
 * array that updateData can swap out together with a sort type; notifyDataSetChanged then makes
 * the list call getView again. getView reuses the ViewHolder kept in a recycled row's tag. On
 * every call it reads the current user's coordinates from MyApplication.instance, so that user
 * must be set before the list draws.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.util.TimeFormatUtil;
import image.transform.shape.circle.CircleTransform;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByBooksAdapter extends BaseAdapter {

    int sortType = 0;
    Context context;
    JSONArray items;

    @Override
    public Object getItem(int i) {
        return getBookJson(i);
    }

    public NearByBooksAdapter(Context context, JSONArray bookList, int sortType) {
        super();
        this.context = context;
        // Unlike BookAdapter, there is no substitute for a null list here, so bookList must be
        // non-null before getCount runs.
        this.items = bookList;
        this.sortType = sortType;
    }

    public void updateData(JSONArray data, int sortType) {
        this.items = data;
        this.sortType = sortType;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_nearbybook_homepage, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field below comes from this one object, so each element of the array must be a
        // JSON object.
        JSONObject data = getBookJson(i);

        // DistanceUtil returns the distance in metres between the user and the book's coordinates.
        // optDouble yields NaN for a missing coordinate; NaN fails the 1000 test below and the int
        // cast turns it into 0m.
        double distance = DistanceUtil.getDistance(
                new LatLng(MyApplication.instance.getCurrentUser().latitude,
                        MyApplication.instance.getCurrentUser().longitude),
                new LatLng(data.optDouble("latitude"), data.optDouble("longitude")));
        // Distances above 1000 m are shown in km with one decimal
        String distanceStr;
        if (distance > 1000) {
            // For 1234.5 m, the float quotient 1.2345 formats as 1.2km; exactly 1000 m takes the
            // else branch and shows 1000m.
            distanceStr = (new DecimalFormat("##0.0").format((float) distance / 1000)) + "km";
        } else {
            // The cast truncates, so 850.9 m shows as 850m.
            distanceStr = (int) distance + "m";
        }

        Glide.with(context)
                .load(data.optString("image"))
                .placeholder(R.drawable.book)
                .into(holder.ivBook);
        Typeface tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        holder.tvBookName.setText(data.optString("title"));
        holder.tvBookName.setTypeface(tf);
        holder.tvBookSummary.setText(data.optString("summary"));

        String time;
        try {
            time = TimeFormatUtil.formatTime(data.optString("activeTime"));
        } catch (Exception e) {
            e.printStackTrace();
            time = "null";
        }
        holder.tvTime.setText(time);
        holder.tvDistance.setText(distanceStr);
        // CircleTransform crops the avatar to a circle, and a photo drawable is shown until it
        // loads.
        Glide.with(context)
                .load(data.optString("avatar"))
                .bitmapTransform(new CircleTransform(context))
                .placeholder(R.drawable.photo)
                .into(holder.ivAvatar);
        holder.tvNickname.setText(data.optString("nickname"));
        return view;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    public JSONObject getBookJson(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class ViewHolder {

        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindView(R.id.tv_book_rating)
        TextView tvBookRating;
        @BindView(R.id.tv_book_summary)
        TextView tvBookSummary;
        @BindView(R.id.layout_book)
        RelativeLayout layoutBook;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
