/*
 * Feeds a list view with book rows read from a JSONArray of objects, one row per array entry.
 * getView inflates item_book_map_list once per new row, caches its five child views in a
 * BookViewHolder stored as the view's tag, then fills cover, title, author, summary and rating
 * from the entry that getBook returns. setBooks swaps in a whole new array and calls
 * notifyDataSetChanged so the list redraws. The position field is only stored and returned through
 * its setter and getter.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMapAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty array so getCount returns 0 until setBooks or the two-argument
     * constructor supplies data.
     */
    private JSONArray books = new JSONArray();
    private int position;

    @Override
    public Object getItem(int position) {

        return getBook(position);
    }

    public BookMapAdapter(Context context) {

        super();
        this.context = context;
    }

    public BookMapAdapter(Context context, JSONArray jsonArray) {
        super();
        this.context = context;
        this.books = jsonArray;
    }

    public void setBooks(JSONArray books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its child views looked up only when the list hands in no recycled
        // view; a recycled row reuses the holder kept in its tag, so each bind below only sets
        // content.
        BookViewHolder holder = null;
        if (convertView == null) {
            holder = new BookViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_map_list, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.tvRating = (TextView) convertView.findViewById(R.id.tv_rating);
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }
        // Glide shows the book drawable until the image at the entry's image URL has loaded.
        Glide.with(context).load(getBook(position).optString("image")).placeholder(R.drawable.book)
            .into(holder.cover);
        holder.tvTitle.setText(getBook(position).optString("title"));
        holder.tvAuthor.setText(getBook(position).optString("author"));
        holder.tvSummary.setText(getBook(position).optString("summary") + "");
        holder.tvRating.setText(getBook(position).optString("doubanRating"));
        return convertView;
    }

    /**
     * Returns the JSONObject at position, or null after printing the stack trace when that entry
     * is out of range or is not an object.
     */
    public JSONObject getBook(int position) {
        JSONObject object = null;
        try {
            object = books.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int getCount() {
        return books.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class BookViewHolder {
        ImageView cover;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvSummary;
        TextView tvRating;
    }

}
