/*
 * Fills a grid with book covers. Each cell shows only the cover, loaded through Glide, with a book
 * drawable shown until the image arrives. The backing list can be replaced, appended to or
 * cleared, and an item's position doubles as its id.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.book.Book;

import java.util.ArrayList;

public class BookGridAdapter extends BaseAdapter { //GridView适配器
	private ArrayList<Book> books = new ArrayList<Book>();
	private Context context;
    private GridItemHolder holder;
    private LayoutInflater inflater;

	public BookGridAdapter(Context context) {  //构造函数
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * This constructor keeps the caller's list itself rather than a copy, so clearBooks and
	 * addBooks later change that same list.
	 */
	public BookGridAdapter(Context context, ArrayList<Book> books) {  //构造函数
		this.books = books;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder is a field shared by every getView call, so it only holds the current row's
		// holder while that call runs.
		holder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.commubook_item, parent, false);   //item布局
        	holder = new GridItemHolder();
        	holder.cover = (ImageView) convertView.findViewById(R.id.gridview_item_img);  //实例化控件
        	convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        Book item = books.get(position);  //取出对象
        Glide.with(context)
        	.load(item.getCoverUrl())
        	.placeholder(R.drawable.book)
        	.into(holder.cover); //加载控件

		return convertView;
	}

	/**
	 * clearBooks does not call notifyDataSetChanged, so the grid keeps its old cells until another
	 * change notifies it.
	 */
	public void clearBooks() {
		this.books.clear();
	}

	public void addBooks(ArrayList<Book> books) {
		this.books.addAll(books);
		notifyDataSetChanged();
	}

	/**
	 * setBooks also stores the caller's list as given, so later edits made on either side show up
	 * in this adapter.
	 */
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
    
	public class GridItemHolder {
        private ImageView cover;
    }
}
