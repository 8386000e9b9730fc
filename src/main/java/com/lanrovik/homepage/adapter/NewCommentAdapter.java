/*
 * Shows a JSON array of comments, each row with a circular avatar, nickname, text, formatted time
 * and, when present, a nested list of replies. getView reuses a recycled row's ViewHolder, and
 * bindHolder fills it. The field names for the reply list and the comment id differ between the
 * two hosting activities, so bindHolder checks the Context type to pick them. Tapping a row passes
 * the comment's id, nickname and uid to the hosting activity's setReplyTarget.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.activity.NewsFeedDetailActivity;
import com.lanrovik.homepage.NewReplyAdapter;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.view.listview.MyListView;
import image.transform.shape.circle.CircleTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommentAdapter extends BaseAdapter {

    private Context context;
    JSONArray comments;

    @Override
    public Object getItem(int i) {
        return getCommentJson(i);
    }

    public NewCommentAdapter(Context context, JSONArray comments) {
        this.context = context;
        // comments is stored without a null check, so getCount needs a non-null array.
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.length();
    }

    public JSONObject getCommentJson(int position) {
        return comments.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindHolder(position, holder, view);
        return view;
    }

    private void bindHolder(final int position, ViewHolder holder, View view) {
        // The listener below captures this comment as final. Each bind therefore replaces any
        // listener a recycled row held, and a tap always refers to the comment now shown.
        final JSONObject comment = getCommentJson(position);
        Glide.with(context)
                .load(comment.optString("avatar"))
                .bitmapTransform(new CircleTransform(context)).into(holder.ivAvatar);
        holder.tvNickname.setText(comment.optString("nickname"));
        holder.tvCommentText.setText(comment.optString("content"));
        holder.tvTime.setText(TimeFormatUtil.formatTime(comment.optString("commentTime")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each activity keeps the comment id under a different field: id for
                // NewsFeedDetailActivity and articleCommentId for EssayActivity. With any other
                // Context, a tap does nothing.
                if (context instanceof NewsFeedDetailActivity) {
                    ((NewsFeedDetailActivity) context).setReplyTarget(1,
                            comment.optInt("id"), comment.optString("nickname"), comment.optInt("uid"));
                } else if (context instanceof EssayActivity) {
                    ((EssayActivity) context).setReplyTarget(1,
                            comment.optInt("articleCommentId"), comment.optString("nickname"),
                            comment.optInt("uid"));
                }
            }
        });
        // Reply list key and comment id field depend on the hosting activity
        String key = "";
        if (context instanceof NewsFeedDetailActivity) {
            key = "topicReplies";
        } else if (context instanceof EssayActivity) {
            key = "articleReplyPojoList";
        }
        JSONArray replies = comment.optJSONArray(key);
        // A missing array and an empty one both hide the reply container, so a recycled row that
        // showed replies before gets hidden.
        if (replies != null && replies.length() > 0) {
            holder.layoutReply.setVisibility(View.VISIBLE);
            int id = 0;
            if (context instanceof NewsFeedDetailActivity) {
                id = comment.optInt("id");
            } else if (context instanceof EssayActivity) {
                id = comment.optInt("articleCommentId");
            }
            // Each bind builds a fresh NewReplyAdapter from the same replies array and the comment
            // id chosen just above, replacing the adapter a recycled row had.
            NewReplyAdapter adapter = new NewReplyAdapter(context, comment.optJSONArray(key), id);
            holder.lvReply.setAdapter(adapter);
        } else {
            holder.layoutReply.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_comment_text)
        TextView tvCommentText;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.lv_reply)
        MyListView lvReply;
        @BindView(R.id.layout_reply)
        LinearLayout layoutReply;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
