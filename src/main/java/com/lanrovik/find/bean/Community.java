package com.lanrovik.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrovik.book.Book;

import java.util.ArrayList;

/**
 * A community topic (also a book comment, a drift-book note or a memo row), handed on under the key
 * "Data". Callers write and read the same value under different names; each group of names below
 * reaches one field.
 */
public class Community implements Parcelable {
    /** The "topic_type" of a topic notice whose topic links books (detail type 2). */
    public static final String TOPIC_TYPE_SECOND = "SECOND";

    private int id;
    private int uid;
    private String nickname;
    private String avatar;
    private String gender;
    private String content;
    private String time;
    private String title;
    private String images;
    private String distance;
    private String rating;
    private int praiseAmount;
    private int commentAmount;
    private int isPraise;
    private int pages;
    private int bookId;
    private int bookUid;
    private int type;
    private double latitude;
    private double longitude;
    private ArrayList<Book> books;
    private ArrayList<Comments> comments;

    public Community() {
    }

    /** The topic id. */
    public void setId(int id) { this.id = id; }
    public int getTopicId() { return id; }

    /** The author's user id. */
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getUserId() { return uid; }
    public void setUserId(int userId) { this.uid = userId; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getName() { return nickname; }
    public String getUserName() { return nickname; }

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAvatarUrl() { return avatar; }

    /** "MALE" or "FEMALE". */
    public void setGender(String gender) { this.gender = gender; }
    public String getSex() { return gender; }

    /** The text of the topic, comment, note or memo. */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setComment(String comment) { this.content = comment; }
    public void setDescription(String description) { this.content = description; }

    /** The time the item was posted or last changed. */
    public String getTime() { return time; }
    public void setCreateTime(String createTime) { this.time = createTime; }
    public void setPushTime(String pushTime) { this.time = pushTime; }
    public void setUpdateTime(String updateTime) { this.time = updateTime; }

    /** The title of the linked book. */
    public void setTitle(String title) { this.title = title; }
    public String getBookTitle() { return title; }

    /** The attached image URLs as sent by the server. */
    public void setImages(String images) { this.images = images; }
    public String getImageUrl() { return images; }

    /** The formatted distance to the author, shown on the link line. */
    public void setDistance(String distance) { this.distance = distance; }
    public String getDistance() { return distance; }

    /** The rating given with a book comment. */
    public void setRating(String rating) { this.rating = rating; }
    public String getScore() { return rating; }

    public void setPraiseAmount(int praiseAmount) { this.praiseAmount = praiseAmount; }
    public int getPraiseCount() { return praiseAmount; }

    public void setCommentAmount(int commentAmount) { this.commentAmount = commentAmount; }
    public int getCommentCount() { return commentAmount; }

    /** 1 when the current user has liked the topic. */
    public void setIsPraise(int isPraise) { this.isPraise = isPraise; }
    public int getPraiseState() { return isPraise; }

    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }

    /** The owner of the linked book. */
    public int getBookUid() { return bookUid; }
    public void setBookUid(int bookUid) { this.bookUid = bookUid; }

    /** 0 = a topic without books, 2 = a topic with linked books. */
    public int getType() { return type; }
    public void setItemType(int itemType) { this.type = itemType; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public ArrayList<Book> getBooks() { return books; }
    public void setBooks(ArrayList<Book> books) { this.books = books; }
    public ArrayList<Comments> getComments() { return comments; }
    public void setComments(ArrayList<Comments> comments) { this.comments = comments; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes every field; Community(Parcel) reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(images);
        dest.writeString(distance);
        dest.writeString(rating);
        dest.writeInt(praiseAmount);
        dest.writeInt(commentAmount);
        dest.writeInt(isPraise);
        dest.writeInt(pages);
        dest.writeInt(bookId);
        dest.writeInt(bookUid);
        dest.writeInt(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeTypedList(books);
        dest.writeTypedList(comments);
    }

    protected Community(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readString();
        content = in.readString();
        time = in.readString();
        title = in.readString();
        images = in.readString();
        distance = in.readString();
        rating = in.readString();
        praiseAmount = in.readInt();
        commentAmount = in.readInt();
        isPraise = in.readInt();
        pages = in.readInt();
        bookId = in.readInt();
        bookUid = in.readInt();
        type = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        books = in.createTypedArrayList(Book.CREATOR);
        comments = in.createTypedArrayList(Comments.CREATOR);
    }

    public static final Creator<Community> CREATOR = new Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel source) {
            return new Community(source);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };
}
