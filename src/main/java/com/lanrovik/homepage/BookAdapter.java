/*
 * Shows a JSON array of books as list rows, each with an image, a title and a summary. getView
 * inflates a row the first time and stores a ViewHolder in the row's tag. When the list hands the
 * row back, it reuses that holder. bindViewHolder then fills the holder from the JSONObject at
 * that position. A null array is replaced by an empty one, so the list simply has zero rows.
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
import com.lanrovik.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookAdapter extends BaseAdapter {
    Context context;
    JSONArray books;

    public BookAdapter(Context context, JSONArray books){
        this.context = context;
        if(books == null){
            this.books = new JSONArray();
        } else{
            this.books = books;
        }
    }

    @Override
    public int getCount() {
        return books.length();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public JSONObject getBook(int position){
        // optJSONObject gives null for an index outside the array or for an element that is not an
        // object. Callers here pass a position below getCount that holds an object.
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_newsfeed_book, null);

            holder = new ViewHolder(convertView);
            // The tag keeps the holder with the row, so a recycled row skips both inflating and
            // the id lookups in ButterKnife.bind.
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, position);

        return convertView;
    }

    private void bindViewHolder(ViewHolder holder, int position){
        // 获取图书信息
        l.c(context).a(getBook(position).optString("image")).d(R.drawable.book).a(holder.ivBookImage);
        holder.tvBookName.setText(getBook(position).optString("title"));
        holder.tvBookDescription.setText(getBook(position).optString("summary"));
    }

    /**
     * Holds the four row views. Its constructor fills them through ButterKnife, which uses the
     * binder with these same field names.
     */
    class ViewHolder {
        @Bind(R.id.layout_book)
        LinearLayout layoutBook;
        @Bind(R.id.iv_book_image)
        ImageView ivBookImage;
        @Bind(R.id.tv_book_name)
        TextView tvBookName;
        @Bind(R.id.tv_book_description)
        TextView tvBookDescription;

        ViewHolder(View convertView){
            ButterKnife.bind(this, convertView);
        }
    }
}
