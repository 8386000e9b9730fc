/*
 * Fills a list of book rows with a cover, a title and a score shown both as text and as stars. The
 * score is taken from each book's getIsbn value. Cover loading, list replacement and
 * position-based ids work as in BookGridAdapter, and each row keeps its holder in the view tag.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.book.Book;

import java.util.ArrayList;

public class BookHeadAdapter extends BaseAdapter {
	private ArrayList<Book> books = new ArrayList<Book>();

	private Context context;
    private BookItemHolder holder;
    private LayoutInflater inflater;

	public BookHeadAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Like setBooks, this constructor keeps the caller's list rather than a copy.
	 */
	public BookHeadAdapter(Context context, ArrayList<Book> books) {
		this.books = books;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder is a field reused by each call and only refers to the current row while getView
		// runs.
		holder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.commu_book_headview_item, parent, false);
        	holder = new BookItemHolder();
        	holder.cover = (ImageView) convertView.findViewById(R.id.commu_ietm_book_img_one);
        	holder.title = (TextView) convertView.findViewById(R.id.commu_item_book_tv_title);  //实例化控件
        	holder.ratingText = (TextView) convertView.findViewById(R.id.commu_item_book_tv_rating);
        	holder.ratingBar = (RatingBar) convertView.findViewById(R.id.commi_item_book_rating);
        	convertView.setTag(holder);
        } else {
            holder = (BookItemHolder) convertView.getTag();
        }
        Book item = books.get(position);  //取出对象
        Glide.with(context)
        	.load(item.getCoverUrl())
        	.placeholder(R.drawable.book)
        	.into(holder.cover);

        // A non-empty value is shown as written and halved for the stars; for example, "8.6" gives
        // 4.3 stars. Float.valueOf throws NumberFormatException for text that is not a number. An
        // empty or null value gives zero stars and a fixed no-rating text.
        if (!TextUtils.isEmpty(item.getIsbn())) {
        	holder.ratingText.setText(item.getIsbn());
        	holder.ratingBar.setRating((float) (Float.valueOf(item.getIsbn()) / 2));
        } else {
        	holder.ratingBar.setRating(0);
        	holder.ratingText.setText("暂无评分");
        }
        holder.title.setText(item.getTitle());

		return convertView;
	}

	/**
	 * Clearing does not notify the list, so old rows stay on screen until a later change calls
	 * notifyDataSetChanged.
	 */
	public void clearBooks() {
		this.books.clear();
	}

	public void addBooks(ArrayList<Book> books) {
		this.books.addAll(books);
		notifyDataSetChanged();
	}

	public void setBooks(ArrayList<Book> books) {
		this.books = books;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.books.size();
	}

	@Override
	public Object getItem(int position) {
		return this.books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	public class BookItemHolder {
        private ImageView cover;
        private TextView title;
        private TextView ratingText;
        private RatingBar ratingBar;
    }
}
