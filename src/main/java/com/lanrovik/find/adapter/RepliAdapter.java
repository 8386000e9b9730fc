/*
 * Adapts one comment's list of Replies to repli_item rows. Each row shows one line of HTML-styled
 * text with the sender's name in colour and, when the reply is addressed to someone, that person's
 * name in colour too. Clicks on the two name views open FriendUserActivity for the matching user
 * id, using the row position captured in a ReplyClickListener. The currentReply field is
 * overwritten both while binding and while handling a click, so it holds only the reply last
 * touched by either.
 */
package com.lanrovik.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.find.bean.Replies;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

public class RepliAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Replies> replies;
    private Context context;
    private Replies currentReply;

    /**
     * The list is held by reference and is never changed here; getCount reads its size on each
     * call.
     */
    public RepliAdapter(Context context, ArrayList<Replies> replies) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepliHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.repli_item, parent, false);
            holder = new RepliHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.repli_item_tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.repli_item_tv_content);
            holder.replyView = (TextView) convertView.findViewById(R.id.repli_item_tv_repli);
            holder.replyNameView = (TextView) convertView.findViewById(R.id.repli_item_tv_name2);
            convertView.setTag(holder);
        } else {
            holder = (RepliHolder) convertView.getTag();
        }
        currentReply = replies.get(position);
        String toName = currentReply.getToName();
        String name = currentReply.getName();
        AppLogger.verbose("RepliAdapter", toName);
        String s = null;
        // Highlighted sender name, plus the addressee's name when the reply targets someone
        if (toName.equals("")) {
            s = "<font color='#76a4b3'>" + name + "</font>" + ":" + currentReply.getContent();
        } else {
            s = "<font color='#76a4b3'>" + name + "</font>" + "回复" + "<font color='#76a4b3'>" + toName + "</font>" + ":" + currentReply.getContent();
        }
        // Html.fromHtml turns the font tags into coloured spans; the content is placed inside the
        // markup as is.
        holder.contentView.setText(Html.fromHtml(s));
        // A new listener on each bind carries this row's position, so a recycled row never opens
        // the user from the position it held before.
        holder.nameView.setOnClickListener(new ReplyClickListener(position));
        holder.replyNameView.setOnClickListener(new ReplyClickListener(position));
        return convertView;
    }

    public class RepliHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView replyView;
        private TextView replyNameView;
    }

    class ReplyClickListener implements View.OnClickListener {
        private int position;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        /**
         * Looks the reply up again by the captured position. The view id decides whose uid is sent
         * as a string extra, and any other id starts the activity with no uid extra. The context
         * must be an Activity, or the cast before startActivity throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            currentReply = replies.get(position);
            Intent intent = new Intent(context, FriendUserActivity.class);
            intent.putExtra("form", "link");
            switch (v.getId()) {
                case R.id.repli_item_tv_name:
                    intent.putExtra("uid", "" + currentReply.getUid());
                    break;
                case R.id.repli_item_tv_name2:
                    intent.putExtra("uid", "" + currentReply.getToUid());
                    break;
            }
            ((Activity) context).startActivity(intent);
        }
    }
}
