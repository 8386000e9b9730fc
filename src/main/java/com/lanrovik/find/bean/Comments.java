/*
 * Data holder for one comment: nickname, portrait, text, time, zanCount, the commenter's uid and a
 * nested Replies list. It is Parcelable so it can travel in a Parcel. Several accessors are second
 * names for the same field; for example, setAvatar and setPortrait both write portrait.
 * writeToParcel and the Parcel constructor must keep the same field order, because each read takes
 * the next value off the stream.
 */
package com.lanrovik.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Comments implements Parcelable {
    private ArrayList<Replies> replies;
    private int id;
    private int uid;
    private int zanCount;
    private String portrait;
    private String content;
    private String nickname;
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<Replies> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<Replies> replies) {
        this.replies = replies;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The comment's id, as getId. */
    public int getCommentId() {
        return id;
    }

    /** The commenter's user id. */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** Writes the portrait. */
    public void setAvatar(String avatar) {
        this.portrait = avatar;
    }

    /** Writes the time. */
    public void setCommentTime(String commentTime) {
        this.time = commentTime;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Comments() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is replies, id, zanCount, portrait, content, nickname, time, uid, and the
        // Parcel constructor reads in exactly this order. A field added here must be added at the
        // same point there. A null replies list is written as a null marker and comes back as
        // null.
        dest.writeTypedList(this.replies);
        dest.writeInt(this.id);
        dest.writeInt(this.zanCount);
        dest.writeString(this.portrait);
        dest.writeString(this.content);
        dest.writeString(this.nickname);
        dest.writeString(this.time);
        dest.writeInt(this.uid);
    }

    /**
     * Reached through CREATOR when the framework rebuilds a Comments, including each one inside
     * another parcelled list.
     */
    protected Comments(Parcel in) {
        this.replies = in.createTypedArrayList(Replies.CREATOR);
        this.id = in.readInt();
        this.zanCount = in.readInt();
        this.portrait = in.readString();
        this.content = in.readString();
        this.nickname = in.readString();
        this.time = in.readString();
        this.uid = in.readInt();
    }

    /**
     * Required by Parcelable; newArray lets the framework build typed arrays when it unparcels
     * arrays of Comments.
     */
    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
}
