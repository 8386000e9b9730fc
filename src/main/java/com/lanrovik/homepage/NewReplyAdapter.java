/*
 * Lists the replies under one comment. Each row shows the replier's nickname, then the
 * 'replyNickname' followed by a colon, then the reply text. The commentId passed in is stored once
 * and used for every row. Tapping any reply therefore sets the reply target on the hosting
 * NewsFeedDetailActivity or EssayActivity to that comment, with the tapped reply's nickname and
 * uid.
 */
package com.lanrovik.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.activity.NewsFeedDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewReplyAdapter extends BaseAdapter {

    Context context;
    JSONArray replies;
    /**
     * Id of the parent comment. No id from the reply JSON is ever read.
     */
    int commentId;

    public NewReplyAdapter(Context context, JSONArray array, int commentId){
        this.context = context;
        this.replies = array;
        this.commentId = commentId;
    }

    @Override
    public int getCount() {
        // replies must not be null. NewCommentAdapter only builds this adapter with a non-empty
        // array.
        return replies.length();
    }

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }

    public JSONObject getReply(int position){
        return replies.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            // Inflated with no parent. The row's holder is kept in its tag for reuse.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_reply,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Held as final so the listener reads this row's reply. A new listener replaces the old
        // one on each call, so a reused row never answers for its previous reply.
        final JSONObject reply = getReply(position);
        holder.tvName1.setText(reply.optString("nickname"));
        holder.tvName2.setText(reply.optString("replyNickname") + ":");
        holder.tvReplyText.setText(reply.optString("content"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other Context the tap does nothing.
                if(context instanceof NewsFeedDetailActivity){     // 判断属于哪个界面
                    ((NewsFeedDetailActivity)context).setReplyTarget(1, commentId, reply.optString("nickname"), reply.optInt("uid"));
                }else if(context instanceof EssayActivity){
                    ((EssayActivity)context).setReplyTarget(1, commentId, reply.optString("nickname"), reply.optInt("uid"));
                }
            }
        });
        return convertView;
    }

    /**
     * Holder whose four TextViews are bound by ButterKnife in the constructor.
     */
    static class ViewHolder{
        @BindView(R.id.tv_name1)
        TextView tvName1;
        @BindView(R.id.tv_reply)
        TextView tvReply;
        @BindView(R.id.tv_name2)
        TextView tvName2;
        @BindView(R.id.tv_reply_text)
        TextView tvReplyText;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
