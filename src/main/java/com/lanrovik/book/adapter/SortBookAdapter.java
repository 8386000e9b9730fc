/*
 * Shows book categories as rows, each with a title, a count and a single-row grid of that
 * category's books. getView binds the category and hands its books to setupBookGrid, which sizes
 * the grid from the book count and the screen density and opens BookActivity when a book is
 * tapped. The editMode flag, changed through setEditMode, is read both while binding and at click
 * time. In edit mode, book taps are ignored and editable categories show a delete icon whose tap
 * goes to the OnBookEditListener. The constructor must receive an Activity, because it casts the
 * context to read display metrics.
 */
package com.lanrovik.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.book.Book;
import com.lanrovik.book.BookType;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.find.adapter.BookGridAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.MyGridView;

import java.util.ArrayList;

public class SortBookAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Categories in display order. setBooks swaps in the caller's list itself, while addBooks,
     * addBook and removeBook change whichever list is current.
     */
    private ArrayList<BookType> books = new ArrayList<>();
    private String sortType;
    private boolean editMode = false;
    String tag = "SortBookAdapter";

    public void addBooks(ArrayList<BookType> bs) {
        this.books.addAll(bs);
        notifyDataSetChanged();
    }


    public void addBook(BookType book) {
        // Inserts at index 1, after the first category, so the list must already hold at least one
        // entry or add throws IndexOutOfBoundsException.
        books.add(1, book);
        notifyDataSetChanged();
    }

    /**
     * 设置列表的内容
     */
    public void setBooks(ArrayList<BookType> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * 删除一本书
     */
    public void removeBook(BookType book) {
        // Removes the first entry that equals book, or nothing if none matches.
        books.remove(book);
        notifyDataSetChanged();
    }

    /**
     * 获取所有的书本
     */
    public ArrayList<BookType> getBooks() {
        // Returns the live list, so changes made to it reach the adapter without notifying the
        // list view.
        return books;
    }

    /**
     * 清空所有书本
     */
    public void clearBooks() {
        // Unlike the other mutators, this does not call notifyDataSetChanged, so the visible rows
        // stay until the next notification.
        books.clear();
    }

    /**
     * 进行书本编辑
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    private OnBookEditListener editListener;

    public SortBookAdapter(Context context, String type) {
        this.context = context;
        this.sortType = type;
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortBookViewHolder holder;
        if (null == convertView) {
            holder = new SortBookViewHolder();
            convertView = inflater.inflate(R.layout.sortbook_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.sortbook_item_tv_title);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.sortbook_item_gridview);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.sortbook_item_tv_more);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.sortbook_item_img);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.sortbook_item_liner_edit);
            convertView.setTag(holder);

        } else {
            holder = (SortBookViewHolder) convertView.getTag();
        }


        BookType book = books.get(position);

        // The title is the name followed by the count in parentheses, for example Novels(3).
        holder.title.setText(book.getName() + "(" + book.getBookCount() + ")");
        setupBookGrid(book.getBooks(), holder.gridView);


        // Every branch sets the background, the listener and the icon, so a recycled row never
        // keeps the edit state of its earlier category.
        if (!editMode) {
            holder.editLayout.setBackground(null);
            holder.editLayout.setOnClickListener(null);
            holder.coverImage.setImageResource(R.drawable.ic_more_green);
        } else {
            /** 分类编号为 -1 或 0 的分组不可编辑 */
            if ((!book.getCategoryCode().equals("-1")) && (!book.getCategoryCode().equals("0"))) {
                holder.editLayout.setBackground(context.getResources().getDrawable(R.drawable.more_bookinfo));
                holder.editLayout.setOnClickListener(new SortBookEditClickListener(book));
                holder.coverImage.setImageResource(R.drawable.icon_delete);

            } else {
                holder.editLayout.setBackground(null);
                holder.editLayout.setOnClickListener(null);
                holder.coverImage.setImageResource(R.drawable.ic_more_green);
            }
        }

        return convertView;
    }



    class SortBookEditClickListener implements View.OnClickListener {
        private String key;
        private String value;
        private BookType book;

        public SortBookEditClickListener(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public SortBookEditClickListener(BookType book) {
            this.book = book;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sortbook_item_liner_edit:

                    // With no listener set, the tap is ignored.
                    if (null != editListener) {
                        editListener.onBookEdit(book);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    float density;

    private void setupBookGrid(final ArrayList<Book> books, MyGridView gridView) {
        // Each book gets 70 dp of width. With 3 books at density 2.0 the grid is 3 × 140 = 420
        // pixels wide; with no books it is 0.
        int gridWid = (int) (books.size() * (70 * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWid, LinearLayout.LayoutParams.MATCH_PARENT);
        if (books.size() == 0) {
            params.bottomMargin = 0;
        } else {
            // A 5 dp bottom margin, 10 pixels at density 2.0, is kept only when there are books.
            params.bottomMargin = (int) (5 * density);
        }
        gridView.setLayoutParams(params);
        // One column per book keeps every book in a single row.
        gridView.setNumColumns(books.size());
        BookGridAdapter adapter = new BookGridAdapter(context, books);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // editMode is read when the tap happens, not when the row was bound, so switching
                // modes takes effect without rebinding.
                if (!editMode) {
                    Intent bookIntent = new Intent(context, BookActivity.class);
                    // The owner id is sent under both uid and bookUid, next to the book's id.
                    bookIntent.putExtra("uid", books.get(position).getOwnerId());
                    bookIntent.putExtra("bookId", books.get(position).getBookId());
                    bookIntent.putExtra("bookUid", books.get(position).getOwnerId());
                    AppLogger.debug(tag, "bookUid" + books.get(position).getOwnerId());
                    context.startActivity(bookIntent);
                }
            }
        });
    }

    public void setOnBookEditListener(OnBookEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Receives the category whose edit area was tapped in edit mode. Only categories whose code is
     * neither -1 nor 0 can trigger it.
     */
    public interface OnBookEditListener {
        public void onBookEdit(BookType book);
    }


    public class SortBookViewHolder {
        private TextView title;
        private MyGridView gridView;
        private LinearLayout moreLayout;
        private ImageView coverImage;
        private LinearLayout editLayout;
    }
}
