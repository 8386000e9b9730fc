/*
 * Shows a JSON array of books as list rows, each with a cover image, title and summary. getView
 * inflates a row only when the list offers no recycled one and keeps its ViewHolder in the view
 * tag. bindHolder then fills that holder from the JSON object at the row's position. Covers load
 * through Glide, with a book drawable shown until the image arrives.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BookAdapter extends BaseAdapter {

    Context context;
    JSONArray items;

    @Override
    public Object getItem(int i) {
        return getBookJson(i);
    }

    public BookAdapter(Context context, JSONArray bookList) {
        super();
        this.context = context;
        // A null list is replaced by an empty array, so getCount and getBookJson never dereference
        // null and the adapter shows zero rows.
        if (bookList == null) {
            items = new JSONArray();
        } else {
            items = bookList;
        }
    }

    @Override
    public int getCount() {
        return items.length();
    }

    public JSONObject getBookJson(int position) {
        // optJSONObject gives null for an index out of range or for an element that is not an
        // object, so bindHolder needs every element to be a JSON object.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_newsfeed_book, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the branch above, so casting the
            // tag avoids a second view lookup.
            holder = (ViewHolder) view.getTag();
        }
        bindHolder(holder, i);
        return view;
    }

    private void bindHolder(ViewHolder holder, int i) {
        Glide.with(context)
                .load(getBookJson(i)
                        .optString("image"))
                .placeholder(R.drawable.book)
                .into(holder.ivBookImage);
        holder.tvBookName.setText(getBookJson(i).optString("title"));
        holder.tvBookDescription.setText(getBookJson(i).optString("summary"));
    }

    class ViewHolder {

        @BindView(R.id.iv_book_image)
        ImageView ivBookImage;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindView(R.id.tv_book_description)
        TextView tvBookDescription;
        @BindView(R.id.layout_book)
        LinearLayout layoutBook;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
