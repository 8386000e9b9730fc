/*
 * Shows a list of books held in a JSONArray, one row per array element with a cover image loaded
 * through Glide, a title and an author. Tapping a row opens BookActivity, passing the book's
 * bookId, bookUid and isbn fields as extras. setBooks only swaps the array reference and does not
 * notify the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.lanrovik.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.book.activity.BookActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListAdapter extends BaseAdapter {

    /**
     * Holds the row's view lookups; getView builds one per row and reads the three child views
     * from it.
     */
    public class BookViewHolder {
        public final View rootView;
        public final TextView titleView;
        public final TextView authorView;
        public final ImageView coverView;

        public BookViewHolder(View view) {
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.authorView = (TextView) view.findViewById(R.id.tv_summary);
            this.coverView = (ImageView) view.findViewById(R.id.iv_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }

    private JSONArray books;
    Context context;

    public BookListAdapter(JSONArray books, Context context) {
        this.books = books;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is read from the current array each time, so it follows whatever array
        // setBooks last stored.
        return books.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setBooks(JSONArray books){
        this.books = books;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_booklist,null);
        final BookViewHolder holder = new BookViewHolder(rootView);
        // Starts from an empty object so that if reading the element fails, every optString below
        // returns an empty string and the row shows blanks instead of throwing.
        JSONObject json = new JSONObject();
        try {
            json = books.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Glide.with(context).load(json.optString("image")).into(holder.coverView);
        holder.titleView.setText(json.optString("title"));
        holder.authorView.setText(json.optString("author"));
        // json is reassigned in the try block, so the anonymous listener captures this final copy
        // instead.
        final JSONObject book = json;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookActivity.class)
                .putExtra("bookId",book.optString("bookId"))
                .putExtra("bookUid",book.optString("bookUid"))
                .putExtra("ISBN",book.optString("isbn")));
            }
        });
        return rootView;
    }
}
