package com.lanrovik.friend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group (community library) as GroupDetailActivity fills it and hands it on under the key "group".
 * Most fields hold other data than their names say, and callers and BookInfoDatabase rely on that:
 * id = group name, name = groupId, icon = groupIM, avatar = verification mode, categoryName = avatar
 * URL, announcement = location, intro = description, province = tags, maxMembers = book count,
 * cover = groupNo, tags = bookTag, status = group book count, typeCode = admin uid, level = owner
 * uid, location = notice.
 */
public class Group implements Parcelable {
    private String id;
    private String name;
    private String icon;
    private String avatar;
    private String categoryName;
    private String category;
    private String announcement;
    private String intro;
    private String province;
    private String address;
    private String cover;
    private String createTime;
    private String tags;
    private String location;
    private int memberCount;
    private int maxMembers;
    private int status;
    private int typeCode;
    private int level;
    private ArrayList<User> members;

    public Group() {
    }

    /** Keeps the class's convention: the groupId goes to name, the group name to id. */
    public Group(String groupId, String groupName) {
        this.name = groupId;
        this.id = groupName;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCategory() { return category; }
    public String getAnnouncement() { return announcement; }
    public void setAnnouncement(String announcement) { this.announcement = announcement; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getAddress() { return address; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setTags(String tags) { this.tags = tags; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public void setMaxMembers(int maxMembers) { this.maxMembers = maxMembers; }
    public void setStatus(int status) { this.status = status; }
    public int getTypeCode() { return typeCode; }
    public void setTypeCode(int typeCode) { this.typeCode = typeCode; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public ArrayList<User> getMembers() { return members; }
    public void setMembers(ArrayList<User> members) { this.members = members; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes every field; Group(Parcel) reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(avatar);
        dest.writeString(categoryName);
        dest.writeString(category);
        dest.writeString(announcement);
        dest.writeString(intro);
        dest.writeString(province);
        dest.writeString(address);
        dest.writeString(cover);
        dest.writeString(createTime);
        dest.writeString(tags);
        dest.writeString(location);
        dest.writeInt(memberCount);
        dest.writeInt(maxMembers);
        dest.writeInt(status);
        dest.writeInt(typeCode);
        dest.writeInt(level);
        dest.writeTypedList(members);
    }

    protected Group(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        avatar = in.readString();
        categoryName = in.readString();
        category = in.readString();
        announcement = in.readString();
        intro = in.readString();
        province = in.readString();
        address = in.readString();
        cover = in.readString();
        createTime = in.readString();
        tags = in.readString();
        location = in.readString();
        memberCount = in.readInt();
        maxMembers = in.readInt();
        status = in.readInt();
        typeCode = in.readInt();
        level = in.readInt();
        members = in.createTypedArrayList(User.CREATOR);
    }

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
