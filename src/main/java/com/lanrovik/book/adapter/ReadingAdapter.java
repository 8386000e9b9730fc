/*
 * Shows a user's books in progress as a grid. Each cell gets the title, a percentage read, and a
 * cover frame whose height grows with progress. Tapping a cell opens BookProgressActivity with the
 * book id, the title, the user id, and whether the list belongs to the signed-in user or to a
 * friend. isSelf is fixed in the constructor by comparing the given id with the current user's id,
 * and every click reads it.
 */
package com.lanrovik.book.adapter;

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
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.view.layout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReadingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	//默认为当前登陆用户的UID
	private String userId = MyApplication.instance.getCurrentUser().id;
	private ArrayList<Book> books = new ArrayList<Book>();
	private ReadingViewHolder holder;
	private Book selectedBook;
	/**
	 * Set once in the constructor and read by ItemClickListener for each click.
	 */
	private boolean isSelf = true;
	public void clear() {
		books.clear();
	}
	/**
	 * userid must not be null, because equals is called on it. MyApplication.instance must also
	 * have a current user, both here and in the userId field initializer, which runs before this
	 * body.
	 */
	public ReadingAdapter(Context context,String userid) {
		this.userId = userid ;
		this.context = context;
		if(userid.equals(MyApplication.instance.getCurrentUser().id)){
			this.isSelf = true;
		}else{
			this.isSelf = false ;
		}

		this.inflater = LayoutInflater.from(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs the list size each time a cell is bound.
		AppLogger.verbose("CommunityAdapter", "" + books.size());
		holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_book_reading, parent, false);
			holder = new ReadingViewHolder();
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.gridview_item_liner_now);
			holder.coverView = (ImageView) convertView.findViewById(R.id.gridview_item_img);
			holder.percentView = (TextView) convertView.findViewById(R.id.gridview_item_tv_how);
			holder.titleView = (TextView) convertView.findViewById(R.id.gridview_item_text);
			holder.clickArea = (FrameLayout) convertView.findViewById(R.id.gridview_item_fram);
			convertView.setTag(holder);
		} else {
			holder = (ReadingViewHolder) convertView.getTag();
		}

		Book book = books.get(position);
		holder.titleView.setText("《"+book.getTitle()+"》");
		//百分比保留一位小数
		float scale = 0.0f;
		// With an empty or null currentPage, scale stays 0 and the cell shows 0.0%. Otherwise both
		// page strings must parse as whole numbers, or Long.valueOf throws NumberFormatException.
		if(!TextUtils.isEmpty(book.getCurrentPage())){
			// A current page past the total is capped at full progress; for example, 320 of 300
			// gives 1.0.
			if (Long.valueOf(book.getCurrentPage())>Long.valueOf(book.getTotalPages())){
				scale = 1.0f;
			}else if (Long.valueOf(book.getTotalPages())>0){
				// For example, page 150 of 400 gives 0.375.
				scale = Float.parseFloat(book.getCurrentPage()) / Float.parseFloat(book.getTotalPages());
			}

		}


		// Formats the same percentage twice: a whole number for the height and one decimal place
		// for the text. For 37.5, DecimalFormat's default half-even rounding gives "38" here and
		// "37.5" below.
		String mPercentInt = new DecimalFormat("##0").format(scale*100);
		String mPercentDec = new DecimalFormat("##0.0").format(scale*100);
		// parseInt succeeds because the "##0" pattern has no fraction or grouping separator.
		int percent = Integer.parseInt(mPercentInt);
		holder.percentView.setText(mPercentDec + "%");
		//图书阅读进度百分比
		AppLogger.verbose("bookreadingadpter",""+scale);
		// Glide runs only when a cover URL is present.
		if (book.getCoverUrl()!=null) {
			com.bumptech.glide.Glide.with(context).load(book.getCoverUrl()).placeholder(R.drawable.book).into(holder.coverView);
		}

		int hei;
		// Below 30 percent the frame is a fixed 33 dp; otherwise it is 132 dp scaled by percent.
		if(percent<30){
			hei = FlowLayout.dpToPx(context, 33);
		}else if(percent>100){
			hei = FlowLayout.dpToPx(context, 132);
		}else{
			// The integer division truncates before conversion to pixels: 132*38/100 = 5016/100 =
			// 50 dp.
			hei = FlowLayout.dpToPx(context, 132*percent/100);
		}
		// Width is always 100 dp, whatever the progress.
		int wei = FlowLayout.dpToPx(context, 100);
		ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
		layoutParams.height = hei ;
		layoutParams.width = wei ;
		holder.itemLayout.setLayoutParams(layoutParams);
		// Each bind installs a fresh listener holding the current position, so a recycled cell
		// opens the book now at that position.
		holder.clickArea.setOnClickListener(new ItemClickListener(position));
		return convertView;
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
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return this.books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the cell's child views so recycled cells skip findViewById.
	 */
	public class ReadingViewHolder {
		private LinearLayout itemLayout;
		private TextView titleView;
		private TextView percentView;
		private TextView progressTextView;
		private ImageView coverView;
		private FrameLayout clickArea;

	}
	/**
	 * An inner class, so at click time it reads the adapter's current books, context, userId and
	 * isSelf. If the list changes between bind and click, position refers to whatever book is
	 * there then.
	 */
	class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			selectedBook = books.get(position);
			Intent intent = new Intent(context, BookProgressActivity.class);
			AppLogger.verbose("book_id",selectedBook.getBookId()+"#"+selectedBook.getOwnerId()+"#"+MyApplication.instance.getCurrentUser().id);
			if(!isSelf){
				// The extra key "form" carries "friend" or "self" to tell BookProgressActivity
				// whose list the book came from.
				intent.putExtra("form","friend");
			}else{
				intent.putExtra("form","self");
			}
			intent.putExtra("uid",userId);
			// Prefixing "" turns a null book id into the text "null" instead of a null extra.
			intent.putExtra("book_id",""+selectedBook.getBookId());
			intent.putExtra("title", selectedBook.getTitle());
			context.startActivity(intent);

		}
	}

}
