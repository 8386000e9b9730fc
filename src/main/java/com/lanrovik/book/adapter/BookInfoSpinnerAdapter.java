/*
 * Supplies the rows of a list or spinner from a list of strings, one text row per string. getView
 * inflates item_bookinfo_spinner only when no recycled row is given. It caches the row's TextView
 * in a holder stored as the row's tag and reads that holder back when the row is reused.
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

public class BookInfoSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> items = new ArrayList<>();
    private BookInfoViewHolder holder;
    private Context context;

    public BookInfoSpinnerAdapter(ArrayList<String> items, Context context) {
        // Keeps the caller's list rather than a copy, so later changes to it show after the
        // adapter is notified. A null list fails in getCount.
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookinfo_spinner, parent, false);
            holder = new BookInfoViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_bookinfo_spinner_tv);
            convertView.setTag(holder);
        } else {
            holder = (BookInfoViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));
        return convertView;
    }


    public class BookInfoViewHolder {
        TextView textView;
    }
}
