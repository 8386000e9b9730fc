/*
 * Shows books in a grid, each cell holding the cover, the author and the title in 《 》 brackets.
 * setBooks replaces the whole list and addBooks extends it, and both refresh the grid. Cells are
 * recycled through a GridViewHolder stored as each view's tag, so child lookups happen only when a
 * cell is first inflated.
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
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

public class BookGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The one-argument constructor keeps this empty list. The two-argument one holds the caller's
	 * list itself, so clear and addBooks then change the caller's list too.
	 */
	private ArrayList<Book> books = new ArrayList<Book>();
	private GridViewHolder holder;

	/**
	 * Empties the list without calling notifyDataSetChanged; the grid shows the change on its next
	 * refresh.
	 */
	public void clear() {
		books.clear();	
	}
	public BookGridAdapter(Context context, ArrayList<Book> books) {
		this.books = books;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	public BookGridAdapter(Context context) {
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
		// The id is just the position, so it changes whenever items before it are inserted or
		// removed.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLogger.verbose("CommunityAdapter", "" + books.size());

		// holder is a field reused across calls, and it is valid only for the cell being bound in
		// this call.
		holder = null;
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the layout parameters from the XML
			// without attaching the view; the grid attaches it.
			convertView = inflater.inflate(R.layout.bookgrid_item, parent, false);
			holder = new GridViewHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.gridview_item_img);
			holder.authorView = (TextView) convertView.findViewById(R.id.gridview_item_tv_zuoze);
			holder.titleView = (TextView) convertView.findViewById(R.id.gridview_item_text);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		Book book = books.get(position);
		// A null title shows as 《null》.
		holder.titleView.setText("《"+book.getTitle()+"》");
		holder.authorView.setText(book.getAuthor());
		// Glide loads the cover in the background and shows the book drawable until the load
		// finishes. Loading into a recycled ImageView replaces the request that view had before.
		com.bumptech.glide.Glide.with(context).load(book.getCoverUrl()).placeholder(R.drawable.book).into(holder.coverView);

		return convertView;
	}

	public class GridViewHolder {
		private TextView titleView ;
		private TextView authorView ;
		private ImageView coverView ;
	}

}
