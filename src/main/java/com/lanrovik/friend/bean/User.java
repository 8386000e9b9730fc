package com.lanrovik.friend.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the screens pass it around (Parcelable; Book parcels its owner with it). Several fields
 * carry other data than their names say, and callers rely on that: company = IM user name, gender =
 * book count, province = leaning, job = usernameId, phone = gender text, birthday = nickbook,
 * userStatus = amountBean, city = location description; on a third-party login district = the
 * platform user id and address = the platform tag. Where callers use two names for one value, both
 * names reach the same field.
 */
public class User implements Parcelable {
    private int id;
    private String nickname;
    private String avatar;
    private String sign;
    private String signature;
    private String phone;
    private String address;
    private String district;
    private String city;
    private String province;
    private String company;
    private String job;
    private String birthday;
    private String email;
    private String school;
    private String hobby;
    private String remark;
    private String bookStatus;
    private String leaning;
    private int gender;
    private int bookCount;
    private int userStatus;
    private int level;
    private int vipLevel;
    private double latitude;
    private double longitude;
    private double distance;

    public User() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUid() { return id; }
    public void setUid(int uid) { this.id = uid; }
    public int getUserId() { return id; }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getName() { return nickname; }

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    /** The location description; setDescription writes the same field. */
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setDescription(String description) { this.address = description; }

    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }

    /** The IM user name: setImUsername and setBorrowResult (the owner's IM name after a borrow request) write it too. */
    public String getCompany() { return company; }
    public void setImUsername(String imUsername) { this.company = imUsername; }
    public void setBorrowResult(String imUsername) { this.company = imUsername; }

    /** The usernameId ("书乡号"); setUsernameId writes the same field. */
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public void setUsernameId(String usernameId) { this.job = usernameId; }

    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getEmail() { return email; }
    public void setSchool(String school) { this.school = school; }
    public void setHobby(String hobby) { this.hobby = hobby; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    /** The borrow status of this user's copy of a book (CAN_BORROW, TO_BORROW, ...). */
    public void setBookStatus(String bookStatus) { this.bookStatus = bookStatus; }
    public String getBorrowStatus() { return bookStatus; }

    /** The reading preferences, a comma list. */
    public void setLeaning(String leaning) { this.leaning = leaning; }
    public String getPreference() { return leaning; }

    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public void setInvitationBookCount(int count) { this.gender = count; }
    public int getBookCount() { return bookCount; }
    public void setBookCount(int bookCount) { this.bookCount = bookCount; }
    public int getUserStatus() { return userStatus; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }

    /** The invitation count on the ranking list. */
    public int getLevel() { return level; }
    public void setInvitationCount(int count) { this.level = count; }
    public int getVipLevel() { return vipLevel; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    /** Distance in metres. */
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }

    /** The distance as shown in lists: "1.2km" from 1000 m on, else "350m". */
    public String getDistanceText() {
        return distance > 1000.0 ? Math.floor(distance / 100.0) / 10.0 + "km" : (int) distance + "m";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes every field; User(Parcel) reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(sign);
        dest.writeString(signature);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(company);
        dest.writeString(job);
        dest.writeString(birthday);
        dest.writeString(email);
        dest.writeString(school);
        dest.writeString(hobby);
        dest.writeString(remark);
        dest.writeString(bookStatus);
        dest.writeString(leaning);
        dest.writeInt(gender);
        dest.writeInt(bookCount);
        dest.writeInt(userStatus);
        dest.writeInt(level);
        dest.writeInt(vipLevel);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distance);
    }

    protected User(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        sign = in.readString();
        signature = in.readString();
        phone = in.readString();
        address = in.readString();
        district = in.readString();
        city = in.readString();
        province = in.readString();
        company = in.readString();
        job = in.readString();
        birthday = in.readString();
        email = in.readString();
        school = in.readString();
        hobby = in.readString();
        remark = in.readString();
        bookStatus = in.readString();
        leaning = in.readString();
        gender = in.readInt();
        bookCount = in.readInt();
        userStatus = in.readInt();
        level = in.readInt();
        vipLevel = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readDouble();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
