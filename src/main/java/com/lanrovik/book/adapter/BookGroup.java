/*
 * Lists borrow records. Each row shows the book cover, the owner's round avatar and nickname, the
 * title, the creation time, and an icon for borrowed in or lent out. setBooks replaces the list
 * and addBooks appends to it, and both refresh the list. Rows are recycled through a
 * RecordViewHolder kept as each view's tag.
 */
package com.lanrovik.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.book.Book;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;

import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.Date;

/***
 * bookcorner
 *
 */
public class BookGroup extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty. After setBooks it is the caller's own list, so a later addBooks appends into
     * that list.
     */
    private ArrayList<Book> books= new ArrayList<Book>();
    private Book currentBook;
    public BookGroup(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addBooks(ArrayList<Book> books) {
        this.books.addAll(books);
        notifyDataSetChanged();
    }
    public void setBooks(ArrayList<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }
    public int getCount() {
        return books.size();
    }
    public Object getItem(int position) {
        return this.books.get(position);
    }

    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        if (convertView == null) {
            holder = new RecordViewHolder();
            // Inflated against parent without attaching, so the XML layout parameters apply and
            // the list view attaches the row itself.
            convertView = inflater.inflate(R.layout.bookcorner_record_item, parent, false);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_record_item_img_book);
            holder.avatar = (ImageView)convertView.findViewById(R.id.book_record_item_img_avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.book_record_item_tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.book_record_item_tv_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.book_record_item_tv_name);
            holder.borrowIcon = (ImageView)convertView.findViewById(R.id.book_record_item_tv_outorin);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // Each book must have a non-null owner, because the avatar and nickname below both call
        // getOwner().
        Book book = books.get(position);
        com.bumptech.glide.Glide.with(context).load(book.getCoverUrl()).placeholder(R.drawable.book).into(holder.bookCover);
        // CircleTransform crops the avatar to a circle. ic_photo shows until the image arrives,
        // and a recycled ImageView drops its earlier request.
        com.bumptech.glide.Glide.with(context).load(book.getOwner().getAvatar()).placeholder(R.drawable.ic_photo)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(context)}).into(holder.avatar);
        holder.titleView.setText("《" + book.getTitle() + "》");
        // createTime must be in a form DateUtil.parseToMillis accepts.
        holder.timeView.setText("时间:" + DateFormatter.format(new Date(DateUtil.parseToMillis(book.getCreateTime()))));
        holder.nameView.setText(book.getOwner().getNickname());
        // Only STATE_READING gets the borrowed-in icon. Every other readState value, including the
        // default 0, gets the lent-out icon.
        if(book.getReadState()==Book.STATE_READING){
            holder.borrowIcon.setImageResource(R.drawable.ic_borrow_in);
        }else{
            holder.borrowIcon.setImageResource(R.drawable.ic_borrow_out);
        }
        return convertView;
    }
    /**
     * Caches the row's six child views so getView skips findViewById for recycled rows.
     */
    public class RecordViewHolder {
        private ImageView bookCover ;
        private ImageView avatar ;
        private ImageView borrowIcon ;
        private TextView titleView;
        private TextView nameView ;
        private TextView timeView;

    }

}
