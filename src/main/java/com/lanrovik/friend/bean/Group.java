/*
 * Carries a group's details between screens. Setters fill the fields, writeToParcel flattens them
 * in a fixed order, and CREATOR rebuilds a copy through the Parcel constructor, reading in that
 * same order. Members travel as a typed list of User objects that are rebuilt through
 * User.CREATOR.
 */
package com.lanrovik.friend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group (community library) as GroupDetailActivity fills it and hands it on under the key "group".
 * location is the group's place, notice its notice, tag its comma list of tags, bookTag its book
 * tags; masterId is the admin's uid and creatorId the owner's.
 */
public class Group implements Parcelable {
    private String groupName;
    private String groupId;
    private String groupImId;
    private String verifyMode;
    private String avatarUrl;
    private String category;
    private String location;
    private String intro;
    private String tag;
    private String address;
    private String groupNo;
    private String createTime;
    private String bookTag;
    private String notice;
    /**
     * The counts and ids are 0 until set.
     */
    private int memberCount;
    private int bookCount;
    private int groupBookCount;
    private int masterId;
    private int creatorId;
    /**
     * May be null. writeTypedList records a null list as a marker, and createTypedArrayList turns
     * that marker back into null, so null survives the round trip.
     */
    private ArrayList<User> members;

    /**
     * Leaves every String and members null and every int 0, for filling through setters.
     */
    public Group() {
    }

    /**
     * Sets only id and name; every other field keeps its default.
     */
    public Group(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupImId() { return groupImId; }
    public void setGroupImId(String groupImId) { this.groupImId = groupImId; }
    public String getVerifyMode() { return verifyMode; }
    public void setVerifyMode(String verifyMode) { this.verifyMode = verifyMode; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    /**
     * category has no setter, so a Group built by either public constructor returns null here.
     * Only a Parcel gives it a value.
     */
    public String getCategory() { return category; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    /**
     * Like category, address has no setter and only gets a value from a Parcel.
     */
    public String getAddress() { return address; }
    public String getGroupNo() { return groupNo; }
    public void setGroupNo(String groupNo) { this.groupNo = groupNo; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    /**
     * bookTag, bookCount and groupBookCount have setters but no getters here, so their values only
     * travel through the Parcel.
     */
    public void setBookTag(String bookTag) { this.bookTag = bookTag; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public void setBookCount(int bookCount) { this.bookCount = bookCount; }
    public void setGroupBookCount(int groupBookCount) { this.groupBookCount = groupBookCount; }
    public int getMasterId() { return masterId; }
    public void setMasterId(int masterId) { this.masterId = masterId; }
    public int getCreatorId() { return creatorId; }
    public void setCreatorId(int creatorId) { this.creatorId = creatorId; }
    public ArrayList<User> getMembers() { return members; }
    public void setMembers(ArrayList<User> members) { this.members = members; }

    /**
     * 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes every field; Group(Parcel) reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor depends on. A new field
        // needs a write here and a read of the same type at the same position there. Otherwise
        // every later value shifts; for example, memberCount would be read from bytes written as a
        // String.
        dest.writeString(groupName);
        dest.writeString(groupId);
        dest.writeString(groupImId);
        dest.writeString(verifyMode);
        dest.writeString(avatarUrl);
        dest.writeString(category);
        dest.writeString(location);
        dest.writeString(intro);
        dest.writeString(tag);
        dest.writeString(address);
        dest.writeString(groupNo);
        dest.writeString(createTime);
        dest.writeString(bookTag);
        dest.writeString(notice);
        dest.writeInt(memberCount);
        dest.writeInt(bookCount);
        dest.writeInt(groupBookCount);
        dest.writeInt(masterId);
        dest.writeInt(creatorId);
        // Elements are written without their class name, so the reader must supply User.CREATOR to
        // rebuild them.
        dest.writeTypedList(members);
    }

    /**
     * Protected, so outside this package and its subclasses, instances come from a Parcel only
     * through CREATOR.
     */
    protected Group(Parcel in) {
        groupName = in.readString();
        groupId = in.readString();
        groupImId = in.readString();
        verifyMode = in.readString();
        avatarUrl = in.readString();
        category = in.readString();
        location = in.readString();
        intro = in.readString();
        tag = in.readString();
        address = in.readString();
        groupNo = in.readString();
        createTime = in.readString();
        bookTag = in.readString();
        notice = in.readString();
        memberCount = in.readInt();
        bookCount = in.readInt();
        groupBookCount = in.readInt();
        masterId = in.readInt();
        creatorId = in.readInt();
        members = in.createTypedArrayList(User.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling a Group, for
     * example from the "group" extra. newArray supplies correctly typed arrays.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
