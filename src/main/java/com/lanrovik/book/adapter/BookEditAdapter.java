/*
 * Shows a grid of books (cover, title in title marks, author) and routes a cover tap by mode. In
 * selection mode a tap toggles the book in selectedBooks, reports the new count to the
 * OnSelectionChangedListener and redraws. Otherwise onBookClicked picks a path. Pick mode returns
 * the book's bookUserId to the calling Activity with result code 2. Add mode asks for
 * confirmation, then returns bookId with RESULT_OK. In any other case it opens BookActivity. Pick
 * mode is tested before add mode, so it wins when both are set, and both need the context to be an
 * Activity because they cast and finish it.
 */
package com.lanrovik.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

public class BookEditAdapter extends BaseAdapter {
    private ArrayList<Book> books = new ArrayList<Book>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * editMode is only stored and read back through isEditMode; pickMode and addMode steer
     * onBookClicked.
     */
    private boolean editMode = false;
    private boolean pickMode = false;
    private boolean addMode = false;

    private OnSelectionChangedListener selectionListener;

    public BookEditAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public BookEditAdapter(Context context, ArrayList<Book> books) {
        this.books = books;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The flag turns add mode on for the adapter's lifetime; no setter changes it later.
     */
    public BookEditAdapter(Context context, boolean flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        addMode = flag;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private boolean selectMode = false;
    /**
     * Holds Book references; contains and remove here rely on Book.equals to match rows.
     */
    private ArrayList<Book> selectedBooks = new ArrayList<Book>();

    /**
     * Switching the mode either way drops the current selection and redraws, so no check marks
     * carry over.
     */
    public void setSelectMode(boolean isSelecting) {
        selectMode = isSelecting;
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles.
     */
    public ArrayList<Book> getSelectedBooks() {
        return selectedBooks;
    }

    /**
     * Collects bookUserIds in the order the books were selected.
     */
    public ArrayList<String> getSelectedBookIds() {
        ArrayList<String> bookUserIds = new ArrayList<String>();
        for (int i = 0; i < selectedBooks.size(); i++) {
            bookUserIds.add(selectedBooks.get(i).getBookUserId());
        }
        return bookUserIds;
    }

    /**
     * clearBooks and removeBooks do not notify; callers must call notifyDataSetChanged themselves
     * for the grid to redraw.
     */
    public void clearBooks() {
        books.clear();
    }

    public void removeBooks(ArrayList<Book> removeBooks) {
        books.removeAll(removeBooks);
    }

    public void appendBooks(ArrayList<Book> appendBooks) {
        books.addAll(appendBooks);

        notifyDataSetChanged();

    }

    public void replaceBooks(ArrayList<Book> books) {
        // Adopts the caller's list object itself, then redraws.
        this.books = books;

        notifyDataSetChanged();
    }

    private ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sortbook_edit_item, parent, false);
            holder = new ViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.gridview_item_img);
            holder.authorView = (TextView) convertView.findViewById(R.id.gridview_item_tv_zuoze);
            holder.titleView = (TextView) convertView.findViewById(R.id.gridview_item_text);
            holder.tagView = (ImageView) convertView.findViewById(R.id.sortbookedit_item_tv_tag);
            holder.selectView = (ImageView) convertView.findViewById(R.id.sortbookedit_item_img_selete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position must be below getCount. getBookStatus must not be null, or the equals call
        // below throws.
        final Book book = books.get(position);
        holder.titleView.setText("《" + book.getTitle() + "》");
        holder.authorView.setText(book.getAuthor());
        com.bumptech.glide.Glide.with(context).load(book.getImage()).placeholder(R.drawable.book).into(holder.coverView);

        if (book.getBookStatus().equals("TO_BORROW")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.icon_borrowout);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The borrow tag is always hidden in the end
        holder.tagView.setVisibility(View.GONE);
        // The row is first reset to the unselected look and then marked selected below if its book
        // is in selectedBooks. The reset is needed because a recycled view still shows the
        // previous row's state.
        if (selectMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.coverView.setColorFilter(null);
            holder.selectView.setImageResource(R.drawable.picture_unselected);
            // A tap toggles membership, swaps the icon and overlay, reports the new size, then
            // redraws every row from selectedBooks.
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedBooks.contains(book)) {
                        selectedBooks.remove(book);
                        holder.selectView.setImageResource(R.drawable.picture_unselected);
                        holder.coverView.setColorFilter(null);
                    } else {
                        selectedBooks.add(book);
                        AppLogger.verbose("seleteList", selectedBooks.size() + "");
                        holder.selectView.setImageResource(R.drawable.pictures_selected);
                        holder.coverView.setColorFilter(Color.parseColor("#77000000"));
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionCountChanged(selectedBooks.size());
                    }
                    notifyDataSetChanged();
                }
            });

            if (selectedBooks.contains(book)) {
                holder.selectView.setImageResource(R.drawable.pictures_selected);
                holder.coverView.setColorFilter(Color.parseColor("#77000000"));
            }

        } else {
            // Outside selection mode the overlay and selection icon are cleared, and a tap goes to
            // onBookClicked.
            holder.coverView.setColorFilter(null);
            holder.selectView.setVisibility(View.GONE);
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBookClicked(book);

                }
            });

        }

        return convertView;
    }

    private void onBookClicked(final Book book) {
        if (pickMode) {
            // getBookStatus must not be null here. A TO_BORROW book, or one with a null or empty
            // bookUserId, only shows a toast, and the Activity stays open.
            if (book.getBookStatus().equals("TO_BORROW")) {
                Toast.makeText(context, "外借中的书不可添加", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(book.getBookUserId())){
                Toast.makeText(context, "该书数据异常，暂不可添加", Toast.LENGTH_SHORT).show();
            } else {
                Intent bookIntent = new Intent();
                bookIntent.putExtra("bookUserId", book.getBookUserId());
                ((Activity) context).setResult(2, bookIntent);
                ((Activity) context).finish();
            }

        } else if (addMode) {
            // The dialog's listener builds the result with the book's bookId and finishes the
            // Activity.
            AlertDialogUtils.showConfirmDialog(context, "是否添加《" + book.getTitle() + "》到在读的书？", "确定", "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("bookId", book.getBookId());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            });


        } else {
            Intent intent = new Intent(context, BookActivity.class);

            // Both the "uid" and "bookUid" extras carry getBookUid.
            intent.putExtra("uid", book.getBookUid());
            intent.putExtra("bookUid", book.getBookUid());
            intent.putExtra("bookId", book.getBookId());
            context.startActivity(intent);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Receives the selection size after each toggle in selection mode.
     */
    public interface OnSelectionChangedListener {
        void onSelectionCountChanged(int count);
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



    public class ViewHolder {
        private ImageView coverView, tagView, selectView;
        private TextView authorView, titleView;
    }

}
