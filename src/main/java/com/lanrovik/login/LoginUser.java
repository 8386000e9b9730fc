package com.lanrovik.login;

/**
 * The signed-in user as MyApplication.getCurrentUser() hands it out, filled from the "userInfo"
 * preferences by SharedPreferencesUtil.getUserInfo on every call. The static flags are session
 * marks that screens set on one copy and read on a later one, so they live on the class.
 */
public class LoginUser {
    public String id;
    public String uid;
    public String userId;
    public String token;
    public String nickname;
    public String avatar;
    public String chatUsername;
    public String chatPassword;
    public String imId;
    public String description;
    public String address;
    public String location;
    public String district;
    public String leaning;
    public boolean friendsChanged;
    public boolean groupsChanged;
    public double latitude;
    public double longitude;
    public double currentLat;
    public double currentLng;
    public double backupLatitude;
    public double backupLongitude;
    public double fallbackLatitude;
    public double fallbackLongitude;
    public double defaultLatitude;
    public double defaultLongitude;
    public int value;

    public static boolean needRefresh;
    public static boolean booksChanged;
    public static boolean bookListChanged;
    public static boolean bookRoomChanged;
    public static boolean goodBooksUpdated;
    public static boolean infoChanged;
    public static boolean preferenceChanged;
    public static boolean profileUpdated;
    public static String cachedText;
    public static int remarkCount = -1;
}
