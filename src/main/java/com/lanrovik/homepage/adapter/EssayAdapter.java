/*
 * Binds essay entries from a JSONArray to list rows built from item_homepage_essay. getView
 * recycles rows through an EssayViewHolder kept in the view tag, then reads the entry at the row's
 * position to set a circular avatar, an optional cover image, the title, author, comment and
 * praise counts, and a liked or unliked icon. Each visual choice is made in both branches of an
 * if, because a recycled row still carries whatever the previous entry set. setEssays replaces the
 * array without calling notifyDataSetChanged, so the caller has to trigger the refresh.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;

import image.transform.shape.circle.CircleTransform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayAdapter extends BaseAdapter {

    Context context;
    JSONArray essays;

    public EssayAdapter(Context context) {
        this.context = context;
        essays = new JSONArray();
    }

    public void setEssays(JSONArray essays) {
        this.essays = essays;
    }

    @Override
    public int getCount() {
        return essays.length();
    }

    /**
     * Returns null, after printing the stack trace, when position holds no JSON object.
     */
    @Override
    public Object getItem(int position) {
        JSONObject object = null;
        try {
            object = essays.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EssayViewHolder holder = null;
        if (convertView == null) {
            holder = new EssayViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_essay, null);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.tvLikedCount = (TextView) convertView.findViewById(R.id.tv_liked_count);
            holder.layoutDivide = (RelativeLayout) convertView.findViewById(R.id.layout_divide);
            convertView.setTag(holder);
        } else {
            holder = (EssayViewHolder) convertView.getTag();
        }
        try {
            // With a non-empty articleAvatar URL the image is loaded and cropped to a circle by
            // CircleTransform, with ic_photo shown while it loads.
            if (!TextUtils.isEmpty(essays.getJSONObject(position).optString("articleAvatar"))) {
                Glide.with(context).load(essays.getJSONObject(position).optString("articleAvatar"))
                    .placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(context))
                    .into(holder.ivAvatar);
            } else {
                // Clearing cancels any Glide request still pending for this recycled row, so a
                // late avatar from an earlier entry can't replace the placeholder set next.
                Glide.clear(holder.ivAvatar);
                holder.ivAvatar.setImageResource(R.drawable.ic_photo);
            }
            // An entry with images gets the cover shown and the title drawn in white over
            // bg_text_on_image, with the divider hidden; without one, the cover is removed from
            // layout, the title returns to text_first on null_color and the divider shows.
            if (!TextUtils.isEmpty(essays.getJSONObject(position).optString("images"))) {
                holder.ivCover.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvTitle.setBackgroundColor(
                    context.getResources().getColor(R.color.bg_text_on_image));
                holder.layoutDivide.setVisibility(View.INVISIBLE);
                Glide.with(context).load(essays.getJSONObject(position).optString("images"))
                    .placeholder(R.drawable.img_defaut_essay_cover).into(holder.ivCover);
            } else {
                holder.ivCover.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_first));
                holder.tvTitle.setBackgroundColor(
                    context.getResources().getColor(R.color.null_color));
                holder.layoutDivide.setVisibility(View.VISIBLE);
            }
            holder.tvTitle.setText(essays.getJSONObject(position).optString("title"));
            holder.tvNickname.setText(essays.getJSONObject(position).optString("author"));
            holder.tvCommentCount.setText(essays.getJSONObject(position).optString("commentCount"));
            holder.tvLikedCount.setText(essays.getJSONObject(position).optString("praiseCount"));
            // Unlike the optString reads above, getString throws when isPraise is missing, which
            // jumps to the catch after the texts are already set. Only the exact string "0" picks
            // the unliked icon; any other value shows ph_icon.
            if (essays.getJSONObject(position).getString("isPraise").equals("0")) {
                holder.ivLike.setImageResource(R.drawable.ic_like_nor);
            } else {
                holder.ivLike.setImageResource(R.drawable.ph_icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class EssayViewHolder {
        ImageView ivCover;
        ImageView ivAvatar;
        ImageView ivLike;
        TextView tvTitle;
        TextView tvNickname;
        TextView tvCommentCount;
        TextView tvLikedCount;
        RelativeLayout layoutDivide;
    }
}
