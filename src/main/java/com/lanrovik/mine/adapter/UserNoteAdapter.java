/*
 * List adapter for book-progress rows. Each row shows a cover, title, last-update time and note
 * count, plus a reading percentage drawn as a bar whose height follows the percentage. setBooks
 * replaces the list, addBooks appends to it, and both redraw. Tapping the row opens
 * BookProgressActivity, with "form" set from isSelf; tapping the cover opens BookActivity. Both
 * taps pass the book's owner uid and id.
 */
package com.lanrovik.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;
import com.lanrovik.view.layout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserNoteAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Book> books = new ArrayList<>();
    private Book selectedBook;
    /**
     * Set by the constructor; picks "self" or "friend" as the "form" extra on row clicks.
     */
    private boolean isSelf = true;

    public UserNoteAdapter(Context context, boolean isSelf){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.isSelf = isSelf;
    }

    public void addBooks(ArrayList<Book> books){
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    public void setBooks(ArrayList<Book> books){
        // Keeps the caller's list itself, so items the caller adds to it later appear after the
        // next notifyDataSetChanged.
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class UserNoteItemHolder{
        private ImageView cover;
        private TextView titleText, timeText, countText, percentText;
        private LinearLayout progressLayout;
        private FrameLayout imageFrame;
        private RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserNoteItemHolder holder;
        // The holder is made once per inflated row and stored as its tag, so recycled rows skip
        // the findViewById calls.
        if(convertView == null){
            holder = new UserNoteItemHolder();
            convertView = inflater.inflate(R.layout.usernote_item, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.gridview_item_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.usernote_item_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.usernote_item_time);
            holder.countText = (TextView) convertView.findViewById(R.id.usernote_item_notecount);
            holder.percentText = (TextView) convertView.findViewById(R.id.gridview_item_tv_how);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.gridview_item_liner_now);
            holder.imageFrame =(FrameLayout) convertView.findViewById(R.id.frame_item_img);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.usernote_item);
            convertView.setTag(holder);
        }else{
            holder = (UserNoteItemHolder) convertView.getTag();
        }

        Book mbook = books.get(position);

        // Without a cover URL Glide is not called, and the ImageView keeps whatever it displayed
        // before.
        if(!TextUtils.isEmpty(mbook.getCoverUrl())){
            Glide.with(context).load(mbook.getCoverUrl())
                    .placeholder(R.drawable.book)
                    .into(holder.cover);
        }

        holder.titleText.setText("《" + mbook.getTitle() + "》");
        // The stored updateTime string is parsed to milliseconds and then formatted for display.
        holder.timeText.setText("最后一次更新：" + DateFormatter.format(new Date(DateUtil.parseToMillis(mbook.getAddTime()))));
        holder.countText.setText(mbook.getSortOrder() + "");

        float howPercent = 0;
        // An empty current page gives 0%; a current page above the total gives 100%. Example: 45
        // of 180 pages gives 0.25, shown as "25.0%".
        if (!mbook.getCurrentPage().equals("")) {
            if (Long.valueOf(mbook.getCurrentPage()) > Long.valueOf(mbook
                    .getTotalPages())) {
                howPercent = 1;
            } else if (Float.parseFloat(mbook.getTotalPages()) > 0) {
                howPercent = Float.parseFloat(mbook.getCurrentPage())
                        / Float.parseFloat(mbook.getTotalPages());
            }
        }
        // "##0" rounds to a whole percent for the bar height, and "##0.0" keeps one decimal for
        // the text. Example: 0.3337 gives "33" and "33.4".
        DecimalFormat df2 = new DecimalFormat("##0");
        String str2 = df2.format(howPercent * 100);
        DecimalFormat df3 = new DecimalFormat("##0.0");
        String str3 = df3.format(howPercent * 100);
        int percent2 = Integer.parseInt(str2);
        holder.percentText.setText(str3 + "%");
        int imagetemphight;

        // Below 30% the bar has a fixed 33dp height; otherwise it is 110dp scaled with integer
        // math. Example: 45% gives 110*45/100 = 49dp.
        if (percent2 < 30)
            imagetemphight = FlowLayout.dpToPx(context, 33.0F);
        else if (percent2 > 100)
            imagetemphight = FlowLayout.dpToPx(context, 110.0F);
        else
            imagetemphight = FlowLayout.dpToPx(context, 110 * percent2 / 100);
        ViewGroup.LayoutParams lp = holder.progressLayout.getLayoutParams();
        // The bar width is fixed at 80dp whatever the percentage.
        int imagetempwidth = FlowLayout.dpToPx(context, 80.0F);
        lp.height = imagetemphight;
        lp.width = imagetempwidth;
        holder.progressLayout.setLayoutParams(lp);

        // New listeners are attached on every bind so that a recycled row sends clicks to its
        // current position.
        holder.itemLayout.setOnClickListener(new UserNoteClickListener(position));
        holder.cover.setOnClickListener(new UserNoteClickListener(position));

        return convertView;
    }

    class UserNoteClickListener implements View.OnClickListener{
        private int position;

        public UserNoteClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // selectedBook is set on each click, before the switch checks which view was tapped.
            selectedBook = books.get(position);
            switch (v.getId()){
                case R.id.usernote_item:
                    Intent intent = new Intent(context, BookProgressActivity.class);
                    AppLogger.verbose("book_id",selectedBook.getBookId() + "#" + selectedBook.getOwnerId() + "#" + MyApplication.instance.getCurrentUser().uid);
                    if(!isSelf){
                        intent.putExtra("form","friend");
                    }else{
                        intent.putExtra("form","self");
                    }
                    // Concatenating with "" turns the values into strings; a null owner or id
                    // becomes "null".
                    intent.putExtra("uid", "" + selectedBook.getOwnerId());
                    intent.putExtra("book_id", "" + selectedBook.getBookId());
                    intent.putExtra("title", selectedBook.getTitle());
                    context.startActivity(intent);
                    break;
                case R.id.gridview_item_img:
                    Intent intent2 = new Intent(context, BookActivity.class);
                    intent2.putExtra("bookId", "" + selectedBook.getBookId());
                    intent2.putExtra("uid", "" + selectedBook.getOwnerId());
                    context.startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }
}
