/*
 * Turns a JSON array of friends' reading progress into list rows with avatar, last read time, note
 * count and a progress bar with a percentage. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, reads the item at the position and hands its page counts to
 * bindProgress, which sizes the bar against the screen width. The array is used as given and read
 * directly by getCount and getItem.
 */
package com.lanrovik.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.TimeFormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsReadProgressAdapter extends BaseAdapter {

    Context context;
    JSONArray data;

    @Override
    public Object getItem(int position) {
        return getJsonItem(position);
    }

    public FriendsReadProgressAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    public JSONObject getJsonItem(int position) {
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated and bound only once; recycled rows carry their holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friends_read_progress, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject item = getJsonItem(i);


        Glide.with(context)
                .load(item.optString("avatar"))
                .bitmapTransform(new CircleTransform(context))
                .placeholder(R.drawable.ic_photo)
                .into(holder.ivAvatar);

        holder.tvLastReadTime.setText(TimeFormatUtil.formatTime(item.optString("progressTime")));
        holder.tvNoteCount.setText(item.optString("notesCount") + "条笔记");

        // 140 dp is taken off the screen width before the ratio is applied.
        bindProgress(holder.viewProgress, holder.tvReadPercent, context, item.optInt("pages"), item.optInt("totalPages"), 140);

        return view;
    }

    public static void bindProgress(View viewProgress, TextView tvReadPercent, Context context, int pages, int totalPages, int horizontalInterval) {
        // Example: pages 50 of 200 gives ratio 0.25, a bar a quarter of (screen width minus
        // horizontalInterval dp); totalPages 0 gives ratio 0 instead of dividing by zero.
        float ratio = totalPages > 0 ? (float) pages / totalPages : 0F;
        int progressWidth = (int) ((ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, horizontalInterval)) * ratio);
        // The bar is never narrower than 20 dp, so 0% still shows a stub; its height is fixed at
        // 20 dp too.
        if (progressWidth < ViewUtils.dpToPx(context, 20.0F))
            progressWidth = ViewUtils.dpToPx(context, 20.0F);
        // RelativeLayout params mean the bar's parent must be a RelativeLayout.
        viewProgress.setLayoutParams(new RelativeLayout.LayoutParams(progressWidth, ViewUtils.dpToPx(context, 20.0F)));

        tvReadPercent.setText(ViewUtils.formatPercent(ratio));
    }

    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.view_progress_back)
        View viewProgressBack;
        @BindView(R.id.view_progress)
        View viewProgress;
        @BindView(R.id.tv_read_percent)
        TextView tvReadPercent;
        @BindView(R.id.tv_last_read_time)
        TextView tvLastReadTime;
        @BindView(R.id.tv_note_count)
        TextView tvNoteCount;
        @BindView(R.id.btn_remind)
        Button btnRemind;

        /**
         * ButterKnife.bind reaches FriendsReadProgressAdapter$ViewHolder_ViewBinding by name to
         * fill these fields.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
