/*
 * Data holder for one reply under a comment: the sender's uid, name and portrait, an optional
 * addressee with its own uid, name and portrait, plus the time and text. Many accessors are second
 * names over the same fields, such as setNickname for name and setReplyUid for toUid, so a write
 * through either name lands in one place. Instances are built with setters, or from a Parcel
 * through CREATOR.
 */
package com.lanrovik.find.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single reply. Its parcel layout is id, uid, time, content, name, toUid, portrait, toName,
 * toPortrait, in that order on both write and read.
 */
public class Replies implements Parcelable {
    private int id;
    private int uid;
    private String time;
    private String content;
    private String name;
    /**
     * Starts at -1, so a reply whose addressee was never set carries -1 rather than 0; a reply
     * read from a Parcel takes whatever value was written.
     */
    private int toUid=-1;
    private String portrait;
    /**
     * RepliAdapter treats an empty toName as meaning the reply has no addressee and leaves the
     * second name out of the row.
     */
    private String toName;
    private String toPortrait;

    public Replies() {
    }

    /**
     * Reads must follow writeToParcel field for field. Reading toUid before uid, for instance,
     * would swap the two ids without any error, since both are ints.
     */
    protected Replies(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        time = in.readString();
        content = in.readString();
        name = in.readString();
        toUid = in.readInt();
        portrait = in.readString();
        toName = in.readString();
        toPortrait = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToPortrait() {
        return toPortrait;
    }

    public void setToPortrait(String toPortrait) {
        this.toPortrait = toPortrait;
    }

    /** The replier's avatar; writes portrait. */
    public void setAvatar(String avatar) {
        this.portrait = avatar;
    }

    /** The replier's nickname, as getName. */
    public String getNickname() {
        return name;
    }

    /**
     * Writes name, the same field that getName and getNickname read.
     */
    public void setNickname(String nickname) {
        this.name = nickname;
    }

    /** The addressee's uid; writes toUid. */
    public void setReplyUid(int replyUid) {
        this.toUid = replyUid;
    }

    /** The addressee's avatar; writes toPortrait. */
    public void setReplyAvatar(String replyAvatar) {
        this.toPortrait = replyAvatar;
    }

    /** The addressee's nickname; writes toName. */
    public void setReplyNickname(String replyNickname) {
        this.toName = replyNickname;
    }

    /** The reply time, as getTime. */
    public String getReplyTime() {
        return time;
    }

    /**
     * Writes time, the field shared with setTime, getTime and getReplyTime.
     */
    public void setReplyTime(String replyTime) {
        this.time = replyTime;
    }

    /**
     * Comments uses this through createTypedArrayList to rebuild its replies list from a Parcel.
     */
    public static final Creator<Replies> CREATOR = new Creator<Replies>() {
        @Override
        public Replies createFromParcel(Parcel source) {
            return new Replies(source);
        }

        @Override
        public Replies[] newArray(int size) {
            return new Replies[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and all nine fields are written on every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.time);
        dest.writeString(this.content);
        dest.writeString(this.name);
        dest.writeInt(this.toUid);
        dest.writeString(this.portrait);
        dest.writeString(this.toName);
        dest.writeString(this.toPortrait);
    }
}
