/*
 * Shows a JSON array of comments as rows with avatar, nickname, text and formatted time. Under
 * each comment that has replies it nests a reply list. Row views are reused through a ViewHolder
 * kept in the tag. The hosting Context decides which JSON keys are read and where a tap goes. A
 * NewsFeedDetailActivity uses 'id' and 'topicReplies', and an EssayActivity uses
 * 'articleCommentId' and 'articleReplyPojoList'. Tapping a row passes the comment's id, nickname
 * and uid to that activity's setReplyTarget.
 */
package com.lanrovik.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.l;
import com.bumptech.glide.load.g;
import com.lanrovik.R;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.util.TimeFormatter;
import com.lanrovik.view.listview.MyListView;

import d.a.a.a.d_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommentAdapter extends BaseAdapter {

    JSONArray comments;
    private Context context;

    public NewCommentAdapter(Context context, JSONArray array){
        this.context = context;
        // The array is stored as given. getCount reads its length, so it must not be null.
        this.comments = array;
    }

    @Override
    public int getCount() {
        return comments.length();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public JSONObject getComment(int position){
        return comments.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_comment,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        bindView(position, holder, convertView);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder, View convertView){

        // Fetched once and held as final, so the click listener below reads the same comment this
        // binding shows.
        final JSONObject comment = getComment(position);
        l.c(context).a(comment.optString("avatar")).a(new g[]{new d_2(context)}).a(holder.ivAvatar);
        holder.tvNickname.setText(comment.optString("nickname"));
        holder.tvCommentText.setText(comment.optString("content"));
        holder.tvTime.setText(TimeFormatter.format(comment.optString("commentTime")));

        // A new listener replaces any listener on a reused row, so each tap refers to the comment
        // currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context instanceof NewsFeedDetailActivity){     // 判断属于哪个界面
                    ((NewsFeedDetailActivity)context).setReplyTarget(1, comment.optInt("id"), comment.optString("nickname"), comment.optInt("uid"));
                }else if(context instanceof EssayActivity){
                    ((EssayActivity)context).setReplyTarget(1, comment.optInt("articleCommentId"), comment.optString("nickname"), comment.optInt("uid"));
                }
            }
        });
            // 获取评论回复lv
        String tagKey = "";     // 各个界面存储回复的key
        // The same two instanceof tests pick the id key below, so the two lists of activities must
        // stay in step.
        if(context instanceof NewsFeedDetailActivity){     // 判断属于哪个界面
            tagKey = "topicReplies";
        }else if(context instanceof EssayActivity){
            tagKey = "articleReplyPojoList";
        }
        // A comment without a replies array under tagKey is shown without replies.
        JSONArray replies = comment.optJSONArray(tagKey);
        if(replies != null && replies.length() > 0) {    // 如果有评论回复
            // Visibility is set in both branches because a reused row may still show the previous
            // comment's replies.
            holder.layoutReply.setVisibility(View.VISIBLE);
            int resourceId = 0;
            if(context instanceof NewsFeedDetailActivity){     // 判断属于哪个界面
                // resourceId is the parent comment's id. NewReplyAdapter passes it for every reply
                // tap, so a reply to a reply still targets this comment.
                resourceId = comment.optInt("id");
            }else if(context instanceof EssayActivity){
                resourceId = comment.optInt("articleCommentId");
            }
            // A fresh adapter is built on every bind. The array is read again by tagKey, which
            // yields the same array already held in replies.
            NewReplyAdapter adapter = new NewReplyAdapter(context, comment.optJSONArray(tagKey), resourceId);
            holder.lvReply.setAdapter(adapter);
        }else {
            holder.layoutReply.setVisibility(View.GONE);
        }
    }

    /**
     * lvReply holds the nested reply list, and layoutReply wraps it so it can be shown or hidden.
     */
    static class ViewHolder{
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_nickname)
        TextView tvNickname;
        @Bind(R.id.tv_comment_text)
        TextView tvCommentText;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.lv_reply)
        MyListView lvReply;
        @Bind(R.id.layout_reply)
        LinearLayout layoutReply;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
