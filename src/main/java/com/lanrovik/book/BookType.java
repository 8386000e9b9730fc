package com.lanrovik.book;

import java.util.ArrayList;

/**
 * 图书信息
 *
 */
public class BookType {
	/**
	 * 未分类
	 */
	public final static String GROUP_UNCLASSIFIED = "UNCLASSIFIED";
	/**
	 * 已分类
	 */
	public final static String GROUP_IS_CLASSIFIED = "ISCLASSIFIED";
	/**
	 * 自建书馆
	 */
	public final static String GROUP_LIBRARY = "LIBRARY";


	/**
	 * Name and categoryCode default to an empty string rather than null, so constructors that skip
	 * them still give "".
	 */
	private String name = "";
	private String categoryCode = "";
	private ArrayList<Book> books = new ArrayList<Book>();
	/**
	 * Set on its own and not derived from books.size(), so the two can differ.
	 */
	private int bookCount  = 0 ;


	public BookType(String name, String categoryCode) {
		super();
		this.name = name;
		this.categoryCode = categoryCode;
	}

	public BookType() {
		super();
	}


	public BookType(String name) {
		super();
		this.name = name;
	}


	public int getBookCount() {
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	/**
	 * @return the books
	 */
	public ArrayList<Book> getBooks() {
		// Returns the live list; changes made through it affect this BookType.
		return books;
	}

	/**
	 * @param books the books to set
	 */
	public void setBooks(ArrayList<Book> books) {
		this.books = books;
	}

	/**
	 * @return the categoryCode
	 */
	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * @param categoryCode the categoryCode to set
	 */
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** The type id; the same field as categoryCode. */
	public String getTypeId() {
		return categoryCode;
	}

	public void setTypeId(String typeId) {
		this.categoryCode = typeId;
	}

	/** The type name; the same field as name. */
	public String getTypeName() {
		return name;
	}

	public void setTypeName(String typeName) {
		this.name = typeName;
	}

	/** The number of books in the type; the same field as bookCount. */
	public void setTotalCount(int totalCount) {
		this.bookCount = totalCount;
	}

	/** For a new type, the number of books the server matched into it; the same field as bookCount. */
	public int getMatchCount() {
		return bookCount;
	}
}
