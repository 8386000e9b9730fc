/*
 * Holds one book record: catalogue data, the owner's copy, and its reading and lending details.
 * The record travels between Android components as a Parcelable. Several accessor pairs share one
 * field under two names (getImage and getCoverUrl, getPubTime and getPublishDate, setBookUid and
 * setOwnerId), so writing through either name changes both. writeToParcel and the Parcel
 * constructor must list the same fields in the same order and type. readState, walkBookNo,
 * translator and doubanUrl are not in that list, so a copy rebuilt from a Parcel holds 0 or null
 * for them.
 */
package com.lanrovik.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrovik.friend.bean.User;

/**
 * bean - book
 *
 */
public class Book implements Parcelable {
	/**
	 * Compared against the STATE_* codes. Nothing here checks that a stored value is one of them,
	 * and a Book rebuilt from a Parcel always has 0 (STATE_NONE) here.
	 */
	private int readState;

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}


	/**拥有者信息**/
	private User owner;

	/**阅读状态**/
	public final static int STATE_NONE = 0;//未读
	/**
	 * Plain int codes compared with ==. BookGroup tests only STATE_READING and treats every other
	 * value alike.
	 */
	public final static int STATE_READING = 1; //在读
	public final static int STATE_FINISHED = 2; //已读
	public final static int STATE_WISH = 3; //愿望
	public final static int STATE_PAUSED = 4;  //暂停



	/**借阅状态**/
	public final static String LEND_STATUS_CAN_BORROW = "CAN_BORROW";
	/**
	 * These are String codes, so compare them with equals and not ==.
	 */
	public final static String LEND_STATUS_NO_CAN_BORROW = "NO_CAN_BORROW";
	public final static String LEND_STATUS_PRIVATE = "PRIVATE";
	public final static String LEND_STATUS_TO_BORROW = "TO_BORROW";
	public final static String LEND_STATUS_DELETE = "DELETE";
	/**
	 * Ends in a slash, so an ISBN can be appended directly.
	 */
	public static final String DOUBAN_ISBN_URL = "http://api.douban.com/v2/book/isbn/";



	/**
	 * The numbers do not follow the order of the names: FREE is 3 while SHORT and LONG are 1 and
	 * 2. Compare against the constants and not against numeric order.
	 */
	public static final int BORROW_MODE_NONE = 0;
	public static final int BORROW_MODE_FREE = 3;
	public static final int BORROW_MODE_SHORT = 1;
	public static final int BORROW_MODE_LONG = 2;

	/**阅读状态**/
	public final static String READ_STATUS_TOREAD = "TOREAD";
	public final static String READ_STATUS_TOTHINK = "TOTHINK";
	public final static String READ_STATUS_INREAD = "INREAD";
	public final static String READ_STATUS_MANUAL = "MANUALLY_OPERATION";
	public final static String READ_STATUS_AUTOMATIC = "AUTOMATIC";

	/**
	 * Not final, so it is one value shared by every Book and any code can reassign it.
	 */
	public static int DEFAULT_VALUE = -1;
	public String getTitle() {
		return title;
	}


	public String getId() {
		return id;
	}


	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getAuthor() {
		return author;
	}


	public String getSubtitle() {
		return subtitle;
	}


	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}


	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}


	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}


	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}


	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}


	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}


	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}


	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * These fields are public, so other code can read and write them directly as well as through
	 * the accessors.
	 */
	public String id;
	public String title;
	public String publisher;
	public String author;
	public String isbn;
	public String coverUrl;
	public String thumbnail;
	public String subtitle;
	public String summary;
	public String publishDate;
	public String price;
	public String binding;
	public String totalPages;
	/**
	 * ReadingAdapter parses currentPage and totalPages as whole numbers to draw reading progress,
	 * so they must hold numeric text when currentPage is non-empty.
	 */
	private String currentPage;
	public String catalog;
	public String notes;
	public String review;

	private String rating;

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}


	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	private String ownerId;

	/**
	 * 该书的id
	 */
	private String bookId;
	/*** 所属类别* **/
	private String categoryId;
	/**
	 * 借出归还状态
	 */
	private int borrowStatus;
	/***该书所属的书库***/
	private String libraryName;
	/**
	 * 所有者状态
	 */
	private int ownerStatus;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 还书时间
	 */
	private String returnTime;
	/**
	 * 借书时间
	 */
	private String borrowDate;
	/*** 借阅状态**/
	private int lendState;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public int getOwnerStatus() {
		return ownerStatus;
	}

	public void setOwnerStatus(int ownerStatus) {
		this.ownerStatus = ownerStatus;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}
	/**
	 * Title comes first and id fourth, so the argument order differs from the field order. Every
	 * field not listed below starts as null or 0.
	 */
	public Book(String title, String doubanId, String alt, String id,
				String authorIntro, String subtitle, String coverUrl, String thumbnail,
				String isbn, String author, String publisher,
				String summary, String publishDate, String price, String binding, String totalPages, String catalog, String notes) {
		super();
		this.id = id;
		this.title = title;
		this.publisher = publisher;
		this.author = author;
		this.isbn = isbn;
		this.coverUrl = coverUrl;
		this.thumbnail = thumbnail;
		this.subtitle = subtitle;
		this.summary = summary;
		this.publishDate = publishDate;
		this.price = price;
		this.binding = binding;
		this.totalPages = totalPages;
		this.catalog = catalog;
		this.notes = notes;
	}
	public Book() {
		super();
	}

	@Override
	public String toString() {
		// Joins the two strings without a separator, and a null field prints as "null". For
		// example, title "Dune" and author "Herbert" give "DuneHerbert".
		return title + author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setId(String id) {
		this.id = id;
	}

	

	/**
	 * Writes coverUrl, the same field that setCoverUrl and setImage write.
	 */
	public void setCoverPath(String cover) {
		this.coverUrl = cover;
	}

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is a contract with Book(Parcel): each write must be matched by a read of the
		// same type at the same position. One mismatch shifts every later field into the wrong
		// slot.
		dest.writeString(id);
		dest.writeString(title);

		dest.writeString(publisher);
		dest.writeString(author);
		dest.writeString(isbn);
		dest.writeString(coverUrl);
		dest.writeString(thumbnail);
		dest.writeString(subtitle);
		dest.writeString(summary);
		dest.writeString(publishDate);
		dest.writeString(price);
		dest.writeString(binding);
		dest.writeString(totalPages);
		dest.writeString(currentPage);
		dest.writeString(catalog);
		dest.writeString(notes);
		dest.writeString(review);
		dest.writeString(ownerId);
		dest.writeString(bookId);
		dest.writeString(categoryId);
		dest.writeString(rating);
		dest.writeInt(borrowStatus);
		dest.writeString(libraryName);
		dest.writeInt(ownerStatus);
		// Written as a nested Parcelable, so User must itself implement Parcelable.
		dest.writeParcelable(owner, 0);
		dest.writeString(createTime);
		dest.writeString(returnTime);
		dest.writeString(borrowDate);
		dest.writeInt(lendState);
		// The fields declared lower in the class are appended at the end. A new field must be
		// added at the same position here and in the Parcel constructor.
		dest.writeString(note);
		dest.writeString(tagNames);
		dest.writeString(addTime);
		dest.writeInt(sortOrder);
		dest.writeString(bookUserId);
		dest.writeString(bookStatus);
		dest.writeInt(nextUserCount);
		dest.writeString(uid);
	}

	/**
	 * Reads values strictly in the order writeToParcel wrote them; any reordering here must be
	 * mirrored there.
	 */
	protected Book(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.publisher = in.readString();
		this.author = in.readString();
		this.isbn = in.readString();
		this.coverUrl = in.readString();
		this.thumbnail = in.readString();
		this.subtitle = in.readString();
		this.summary = in.readString();
		this.publishDate = in.readString();
		this.price = in.readString();
		this.binding = in.readString();
		this.totalPages = in.readString();
		this.currentPage = in.readString();
		this.catalog = in.readString();
		this.notes = in.readString();
		this.review = in.readString();
		this.ownerId = in.readString();
		this.bookId = in.readString();
		this.categoryId = in.readString();
		this.rating = in.readString();
		this.borrowStatus = in.readInt();
		this.libraryName = in.readString();
		this.ownerStatus = in.readInt();
		// Passing User's class loader lets the Parcel locate and rebuild the nested owner object.
		this.owner = in.readParcelable(User.class.getClassLoader());
		this.createTime = in.readString();
		this.returnTime = in.readString();
		this.borrowDate = in.readString();
		this.lendState = in.readInt();
		this.note = in.readString();
		this.tagNames = in.readString();
		this.addTime = in.readString();
		this.sortOrder = in.readInt();
		this.bookUserId = in.readString();
		this.bookStatus = in.readString();
		this.nextUserCount = in.readInt();
		this.uid = in.readString();
	}

	/**
	 * Android calls this CREATOR to rebuild a Book from a Parcel, for example one put into an
	 * Intent extra.
	 */
	public static final Creator<Book> CREATOR = new Creator<Book>() {
		@Override
		public Book createFromParcel(Parcel source) {
			return new Book(source);
		}

		@Override
		public Book[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new Book[size];
		}
	};

	public int getLendState() {
		return lendState;
	}

	public void setLendState(int lendState) {
		this.lendState = lendState;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getBorrowDate() {
		return borrowDate;
	}

	public void setBorrowDate(String borrowDate) {
		this.borrowDate = borrowDate;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * These four fields are parcelled after lendState, in the order note, tagNames, addTime,
	 * sortOrder, which differs from their order here.
	 */
	private String tagNames;
	private String addTime;
	private int sortOrder;
	private String note;
	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/** The id of this user's copy of the book (bookUserId). */
	private String bookUserId;
	/** The copy's lend status: one of the LEND_STATUS_* values. */
	private String bookStatus;
	/** How many users nearby own the book. */
	private int nextUserCount;
	/** The drift-book serial number; empty for an ordinary book. */
	private String walkBookNo;
	private String uid;
	private String translator;
	private String doubanUrl;

	public String getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(String bookUserId) {
		this.bookUserId = bookUserId;
	}

	public String getBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}

	/**
	 * A second name for getBookStatus that returns the same LEND_STATUS_* string.
	 */
	public String getStatus() {
		return bookStatus;
	}

	/**
	 * Returns nextUserCount, the field that setNextUserCount writes, under a different name.
	 */
	public int getOwnerCount() {
		return nextUserCount;
	}

	public void setNextUserCount(int nextUserCount) {
		this.nextUserCount = nextUserCount;
	}

	public String getWalkBookNo() {
		return walkBookNo;
	}

	public void setWalkBookNo(String walkBookNo) {
		this.walkBookNo = walkBookNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public void setDoubanUrl(String doubanUrl) {
		this.doubanUrl = doubanUrl;
	}

	/** The owner's user id; the same field as getOwnerId. */
	public String getBookUid() {
		return ownerId;
	}

	/**
	 * Replaces the value that setOwnerId stored, because both write ownerId.
	 */
	public void setBookUid(String bookUid) {
		this.ownerId = bookUid;
	}

	/** The cover image URL; the same field as getCoverUrl. */
	public String getImage() {
		return coverUrl;
	}

	public void setImage(String image) {
		this.coverUrl = image;
	}

	/** The owner's read state code (1 toThink, 2 toRead, 3 inRead); the same field as ownerStatus. */
	public int getOwnerReadState() {
		return ownerStatus;
	}

	/**
	 * Writes ownerStatus, so getOwnerStatus returns the value set here.
	 */
	public void setOwnerReadState(int ownerReadState) {
		this.ownerStatus = ownerReadState;
	}

	/** The same field as publishDate. */
	public String getPubTime() {
		return publishDate;
	}

	public void setPubTime(String pubTime) {
		this.publishDate = pubTime;
	}

	/** The deposit asked for a loan, which is the book's price. */
	public String getDeposit() {
		// Returns the price string as is, so a null price gives a null deposit.
		return price;
	}

	/** The book's category; the same field as categoryId. */
	public void setBookType(String bookType) {
		this.categoryId = bookType;
	}

	/** Writes summary. */
	public void setDescription(String description) {
		this.summary = description;
	}

	/** Writes catalog. */
	public void setDirectory(String directory) {
		this.catalog = directory;
	}

	/**
	 * Books linked to a topic keep the Douban rating in isbn (BookHeadAdapter and the community
	 * feed read it from getIsbn), so this writes isbn.
	 */
	public void setDoubanRating(String doubanRating) {
		this.isbn = doubanRating;
	}

	/** Borrowed in (STATE_READING) or lent out; writes readState, which BookGroup shows. */
	public void setInOutStatus(int inOutStatus) {
		this.readState = inOutStatus;
	}

	/** Writes owner. */
	public void setUser(User user) {
		// Same field as setOwner, so it replaces the owner set either way.
		this.owner = user;
	}
}
