/*
 * Shows a list of tag strings, one text row per tag, and reuses recycled rows through a holder
 * kept in the row's tag. On construction it also builds selectionMap, setting every index from 0
 * to the tag count minus one to false. A click listener can be stored through
 * setOnTagClickListener, and its interface takes the tag text.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TagAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> tags = new ArrayList<>();
    private HashMap<Integer, Boolean> selectionMap;
    private OnTagClickListener tagClickListener;

    public TagAdapter(Context context, ArrayList<String> tags) {
        this.context = context;
        // Keeps the caller's list rather than a copy. A null list throws in initSelection.
        this.tags = tags;
        inflater = LayoutInflater.from(context);

        initSelection();
    }

    /**
     * 状态初始化
     */
    private void initSelection() {
        selectionMap = new HashMap<>();

        // The map is sized once from the tags present now, so tags added to the list later have no
        // entry; for example, three tags give keys 0, 1 and 2.
        for (int i = 0; i < tags.size(); i++) {
            selectionMap.put(i, false);
        }
    }

    @Override
    public int getCount() {

        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sortbook_tag_item, parent, false);
            holder = new TagViewHolder();
            holder.tagText = (TextView) convertView.findViewById(R.id.sortbook_tag_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        String tagInfo = tags.get(position);
        holder.tagText.setText(tagInfo);

        return convertView;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface OnTagClickListener {
        public void onTagClick(String tag);
    }

    public class TagViewHolder {
        private TextView tagText;
    }
}
