/*
 * Binds a list of Comments to ListView rows, one talk_item row per comment, showing the nickname,
 * a round portrait and the text. Each comment's replies appear in a nested ListView driven by a
 * fresh RepliAdapter. Rows are recycled: the first bind of a row inflates it and caches its child
 * views in a CommentHolder stored as the row's tag, and later binds reuse that holder. Data comes
 * in through the constructors, addComments or replaceComments, and both methods end in
 * notifyDataSetChanged so the list redraws.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.find.bean.Comments;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

public class CommentAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Comments> comments;
    private Context context;
    private RepliAdapter replyAdapter;
    private CommentHolder holder;

    public CommentAdapter2(Context context) {
        this.context = context;
        comments = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later addComments appends into that same
     * list.
     */
    public CommentAdapter2(Context context, ArrayList<Comments> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    public void addComments(ArrayList<Comments> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference and leaves the old list untouched; later addComments
     * calls append to this new list.
     */
    public void replaceComments(ArrayList<Comments> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever items are added or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // A null convertView means no recycled row is available, so findViewById runs only here;
        // the tag carries the lookups to later binds of the same row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, parent, false);
            holder = new CommentHolder();
            holder.repliesView = (ListView) convertView.findViewById(R.id.talk_item_listview);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.talk_item_tv_nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.talk_item_tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.talk_item_tv_talk);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.talk_item_img_portrait);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Each field below is rewritten on every bind, because a recycled row still shows the
        // previous comment's values.
        Comments comment = comments.get(position);
        holder.nicknameView.setText(comment.getNickname());
        Glide.with(context)
                .load(comment.getPortrait())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)})
                .into(holder.portraitView);
        holder.contentView.setText(comment.getContent());
        AppLogger.verbose("TalkAdapter", comment.getContent());
        // A null or empty replies list hides the inner list.
        if(comment.getReplies()!=null) {
            if (comment.getReplies().size()>0) {
                AppLogger.verbose("TalkAdapter", comment.getReplies().get(0).getContent());
                AppLogger.verbose("TalkAdapter", comment.getReplies().size() + "");
                // Set explicitly because a recycled row may have been hidden while it showed an
                // earlier comment with no replies.
                holder.repliesView.setVisibility(View.VISIBLE);
                // A new RepliAdapter is built on every bind, so the nested list shows this
                // comment's replies rather than those of the row's earlier occupant.
                replyAdapter = new RepliAdapter(context, comment.getReplies());
                holder.repliesView.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                holder.repliesView.setAdapter(replyAdapter);
            } else {
                holder.repliesView.setVisibility(View.GONE);
            }
        } else {
            holder.repliesView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class CommentHolder {
        private ListView repliesView;
        private TextView timeView;
        private TextView contentView;
        private TextView nicknameView;
        private ImageView portraitView;
    }
}
