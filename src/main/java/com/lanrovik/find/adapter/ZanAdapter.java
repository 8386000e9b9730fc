/*
 * Shows a list of Comments as zan_item rows that hold only a nickname and a round portrait. It
 * uses the same tag-cached holder recycling as the comment list. addComment and removeComment edit
 * the held list in place and then call notifyDataSetChanged so the view redraws.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.find.bean.Comments;

import java.util.ArrayList;

public class ZanAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Comments> comments;
    private Context context;

    /**
     * The caller's list is held by reference, so addComment and removeComment also change that
     * list as the caller sees it.
     */
    public ZanAdapter(Context context, ArrayList<Comments> comments) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = comments;
    }

    public void addComment(Comments comments) {
        this.comments.add(comments);
        notifyDataSetChanged();
    }

    /**
     * position is an index into the list; any index outside 0 to size minus one makes
     * ArrayList.remove throw IndexOutOfBoundsException.
     */
    public void removeComment(int position) {
        comments.remove(position);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZanHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zan_item, parent, false);
            holder = new ZanHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.zan_item_tv_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.zan_item_img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ZanHolder) convertView.getTag();
        }
        Comments comment = comments.get(position);
        holder.nameView.setText(comment.getNickname());
        // Glide loads the portrait into the reused image view, shows ic_photo until the image
        // arrives, and passes it through CircleTransform.
        Glide.with(context)
                .load(comment.getPortrait())
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)})
                .into(holder.iconView);
        return convertView;
    }

    public class ZanHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
