/*
 * Wraps the app's SQLite file in a helper that creates five tables (book, friend_book, user,
 * groups, bookTypeList) and offers static helpers to insert, look up and clear their rows. One
 * writable connection is opened when the class loads, using MyApplication.appContext, so the
 * application context must already be set before any member here is touched. Helpers that take no
 * database argument use that shared connection; the book and table-maintenance helpers take the
 * database as a parameter, which callers can get from getDatabase(). User and group rows are found
 * by uid and group_id strings, book rows by isbn plus a state column.
 */
package com.lanrovik.amain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.easemob.chat.EMContactManager;
import com.lanrovik.book.BookType;
import com.lanrovik.friend.bean.Group;
import com.lanrovik.friend.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookInfoDatabase extends SQLiteOpenHelper {

    private static final String TAG = "DataBase";
    private static final String DATABASE_NAME = "bookinfo.db";
    private static final int DATABASE_VERSION = 3;
    /**
     * Runs during static initialization, so the first reference to this class creates or upgrades
     * the file, and it depends on MyApplication.onCreate having already set appContext.
     */
    private static SQLiteDatabase db = new BookInfoDatabase(MyApplication.appContext,
            DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();

    /**
     * Every book column except _id and have_it is text, so read state and page counts are stored
     * and compared as strings.
     */
    public static final String CREATE_BOOK_TABLE = "create table book (_id integer "
            + "primary key autoincrement, " + "title text, " + "book_id text, " + "book_uid text, "  + "image_link text, " + "have_it integer," + "isbn text,"+ "read_state text,"+ "author text,"+ "readpages text,"+ "pages text," + "bookType text," + "bookUserId text)";

    public static final String CREATE_FRIEND_BOOK_TABLE = "create table friend_book (_id integer "
            + "primary key autoincrement, " + "title text, " + "book_id text, " + "image_link text, " + "book_uid text, "+ "have_it integer," + "isbn text,"+ "read_state text,"+ "author text,"+ "readpages text,"+ "pages text)";

    public static final String CREATE_USER_TABLE = "create table user (_id integer "
            + "primary key autoincrement, " + "nickname text, " + "avatar_link text, " + "avatar_path text, " + "uid text, " + "book_count text, " + "sign text, " + "latitude text," + " longitude text, " + "username_id text," + "imusername text, " + "nickbook text, "
            + "sex text, " + "preference text, " + "distance text, " + "address text, " + "is_myfriend text," + "markname text)";
    public static final String CREATE_GROUPS_TABLE = "create table groups (_id integer "
            + "primary key autoincrement, " + "group_name text, " + "avatar_link text, " + "group_id text, " + "user_count text, " + "sign text, " + "latitude text," + " longitude text, "  + "raidus text, " + "imusername text, "  + "my_markname text, "+"address text)";

    public static final String CREATE_BOOK_TYPE_LIST_TABLE = "create table bookTypeList (_id integer "
            + "primary key autoincrement, " + "bookTypeId text, "+"typeName text)";

    public static final String DELETE_BOOK = "delete from book";
    public static final String DELETE_FRIEND_BOOK = "delete from friend_book";
    public static final String DELETE_USER = "delete from user";
    public static final String DELETE_GROUPS = "delete from groups";
    public static final String DELETE_BOOK_TYPE_LIST = "delete from bookTypeList" ;

    /**
     * Sets the book table's autoincrement counter back to 0, so the next insert after a clear
     * starts again at _id 1; sqlite_sequence holds a row for book only after book has had an
     * insert.
     */
    public static final String RESET_BOOK_SEQUENCE = "update sqlite_sequence set seq=0 where name='book'";

    /**
     * SQLite table names are case-insensitive, so BOOK here drops the book table.
     */
    public static final String DROP_BOOK_TABLE = "DROP TABLE IF EXISTS BOOK";
    public static final String DROP_FRIEND_BOOK_TABLE = "DROP TABLE IF EXISTS friend_book";
    public static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS user";
    public static final String DROP_GROUPS_TABLE = "DROP TABLE IF EXISTS groups";
    public static final String DROP_BOOK_TYPE_LIST_TABLE = "DROP TABLE IF EXISTS bookTypeList";

    /**
     * Returns the connection opened at class load; nothing in this class closes it.
     */
    public static SQLiteDatabase getDatabase() {
        return db;
    }

    public BookInfoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when bookinfo.db does not yet exist, creating all five tables at the current
     * schema in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_BOOK_TABLE);
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_FRIEND_BOOK_TABLE);
        sqLiteDatabase.execSQL(CREATE_GROUPS_TABLE);
        sqLiteDatabase.execSQL(CREATE_BOOK_TYPE_LIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The migration is picked from the target version alone: moving to 2 adds groups, and
        // moving to 3 drops book, user, groups and bookTypeList and recreates them empty, so their
        // rows are lost while friend_book keeps its data.
        switch (newVersion) {
            case 2:
                sqLiteDatabase.execSQL(CREATE_GROUPS_TABLE);
                break;
            case 3:
                //升级时把之前的表全部删除，重新创建
                dropBookTable(sqLiteDatabase);
                dropUserTable(sqLiteDatabase);
                dropGroupsTable(sqLiteDatabase);
                dropBookTypeListTable(sqLiteDatabase);

                sqLiteDatabase.execSQL(CREATE_BOOK_TABLE);
                sqLiteDatabase.execSQL(CREATE_GROUPS_TABLE);
                sqLiteDatabase.execSQL(CREATE_USER_TABLE);
                sqLiteDatabase.execSQL(CREATE_BOOK_TYPE_LIST_TABLE);
                break;
            default:
                break;
        }
    }

    /**
     * The drop helpers use IF EXISTS, so calling one on a database without that table does nothing
     * instead of failing.
     */
    public static void dropBookTable(SQLiteDatabase db) {
        db.execSQL(DROP_BOOK_TABLE);
    }

    public static void dropUserTable(SQLiteDatabase db) {
        db.execSQL(DROP_USER_TABLE);
    }

    public static void dropGroupsTable(SQLiteDatabase db) {
        db.execSQL(DROP_GROUPS_TABLE);
    }

    public static void dropBookTypeListTable(SQLiteDatabase db) { db.execSQL(DROP_BOOK_TYPE_LIST_TABLE);}

    /**
     * The deleteAll helpers remove every row but keep the table and its autoincrement counter, so
     * new _id values continue after the old ones.
     */
    public static void deleteAllBooks(SQLiteDatabase db) {
        db.execSQL(DELETE_BOOK);
    }

    public static void deleteAllUsers(SQLiteDatabase db) {
        db.execSQL(DELETE_USER);
    }

    public static void deleteAllGroups(SQLiteDatabase db) {
        db.execSQL(DELETE_GROUPS);
    }

    public static void deleteAllBookTypes(SQLiteDatabase db) {
        db.execSQL(DELETE_BOOK_TYPE_LIST);
    }

    /**
     * Looks for a row with the same isbn and read_state; if found, its _id is returned and nothing
     * is written, otherwise a row with have_it 0 is inserted and its rowid returned. One isbn can
     * therefore appear once per read_state, e.g. saving a book with read_state "1" and then "2"
     * gives two rows. tableName lets the same code target book or friend_book; bookType and
     * bookUserId are not set here.
     */
    public static Integer insertOrGetBook(SQLiteDatabase db, String tableName, String bookId, String title, String isbn,
                                          String imageLink, String readstate,String bookuid,String author, String readpages,String pages) {
        Cursor cursor = db.query(tableName,
                new String[]{"_id", "isbn", "title"}, "isbn=? and read_state=?", new String[]{isbn,readstate}, null, null, null);
        Integer reval = 0;
        if (cursor.moveToFirst()) {
            reval = cursor.getInt(0);
        } else {
            ContentValues values = new ContentValues();
            values.put("book_id", bookId);
            values.put("book_uid", bookuid);
            values.put("title", title);
            values.put("isbn", isbn);
            values.put("image_link", imageLink);
            values.put("have_it", 0);
            values.put("read_state",readstate);
            values.put("author",author);
            values.put("readpages",readpages);
            values.put("pages",pages);
            // insert returns -1 on failure, which comes back as -1 here; intValue keeps only the
            // low 32 bits of the rowid.
            reval = Long.valueOf(db.insert(tableName, null, values)).intValue();

        }
        cursor.close();
        return reval;
    }
    /**
     * Same find-or-insert as insertOrGetBook, but the match is isbn with have_it 1 and new rows
     * get have_it 1, so repeated calls for one isbn return the first row's _id.
     */
    public static Integer insertOrGetFriendBook(SQLiteDatabase db, String tableName, String bookId, String title, String isbn,
                                          String imageLink,String bookuid,String author) {
        Cursor cursor = db.query(tableName, //table
                new String[]{"_id", "isbn", "title"}, "isbn=? and have_it=?", new String[]{isbn,"1"}, null, null, null);
        Integer reval = 0;
        if (cursor.moveToFirst()) {
            reval = cursor.getInt(0);
        } else {
            ContentValues values = new ContentValues();
            values.put("book_id", bookId);
            values.put("title", title);
            values.put("isbn", isbn);
            values.put("image_link", imageLink);
            values.put("have_it", 1);
            values.put("book_uid", bookuid);
            values.put("author",author);
            reval = Long.valueOf(db.insert(tableName, null, values)).intValue();
        }
        cursor.close();
        return reval;
    }

    /**
     * Returns 1 when the book table has any row for this isbn with have_it 1, otherwise 0,
     * including for an unknown isbn.
     */
    public static Integer getHaveItState(SQLiteDatabase db, String isbn){
        Cursor cursor = db.query("book", //table
                new String[]{"_id", "isbn", "title","have_it"}, "isbn=? and have_it=?", new String[]{isbn,"1"}, null, null, null);
        Integer reval = 0;
        if (cursor.moveToFirst()) {
            if(cursor.getInt(3)==1){
                reval=1;
            }
        }
        cursor.close();
        return  reval;
    }

    /**
     * Sets have_it to 1 on each book row whose _id is in the list, one update per id, and returns
     * the count of ids processed rather than rows changed; an empty list writes nothing and
     * returns 0. As an instance method it needs a BookInfoDatabase object, unlike the other
     * helpers.
     */
    public int markBooksOwned(SQLiteDatabase db,ArrayList<Integer> bookids){
        ContentValues values = new ContentValues();
        values.put("have_it", 1);
        String[] bookidString = new String[1];
        bookidString[0]="404";
        int i=0;
        for(i = 0;i<bookids.size();i++) {
            // The one-element args array is reused, overwritten with each id before its update.
            bookidString[0] =bookids.get(i).toString();
            db.update("book", values, "_id=?", bookidString);
        }
        return i;
    }

    /**
     * Appends a row with no check for an existing bookTypeId, so adding the same type twice stores
     * it twice.
     */
    public static void addBookType(BookType bt) {
        ContentValues values = new ContentValues();
        values.put("bookTypeId", bt.getCategoryCode());
        values.put("typeName", bt.getName());
        db.insert("bookTypeList",null,values);
    }

    /**
     * Builds a BookType from each bookTypeList row; an empty table gives an empty list.
     */
    public static ArrayList<BookType> getBookTypes() {
        Cursor cursor = db.query("bookTypeList",
                new String[]{"bookTypeId", "typeName"}, null, null, null, null, null);

        ArrayList<BookType> bts = new ArrayList<BookType>();
        while (cursor.moveToNext()) {
            BookType bt = new BookType();
            bt.setCategoryCode(cursor.getString(0));
            bt.setName(cursor.getString(1));
            bts.add(bt);
        }
        cursor.close();
        return bts;
    }

    /**
     * Returns only the names, keeping duplicates, and an empty list for an empty table.
     */
    public static ArrayList<String> getBookTypeNames() {
        Cursor cursor = db.query("bookTypeList",
                new String[]{"typeName"}, null, null, null, null, null);
        ArrayList<String> types = new ArrayList<String>();
        while (cursor.moveToNext()) {
            types.add(cursor.getString(0));
        }
        cursor.close();
        return types;
    }

    /**
     * Writes one user row inside a transaction and returns its rowid; on an exception the stack
     * trace is printed and the transaction rolls back. Several columns take values from getters
     * with other names, e.g. book_count from getGender, distance from getCity and markname from
     * getSignature, so code reading this table must use the same mapping. There is no check for an
     * existing uid, so inserting a user twice makes two rows.
     */
    public static Integer insertUser(User userItem) {
        db.beginTransaction();
        Long reval = null;
        try {
            ContentValues values = new ContentValues();
            values.put("uid", userItem.getId());
            values.put("nickname", userItem.getNickname());
            values.put("sign", userItem.getSign());
            values.put("avatar_link", userItem.getAvatar());
            values.put("book_count", userItem.getGender());
            values.put("username_id", userItem.getEmail());
            values.put("imusername", userItem.getCompany());
            values.put("longitude", userItem.getLongitude());
            values.put("latitude", userItem.getLatitude());
            values.put("distance", userItem.getCity());
            values.put("is_myfriend", userItem.getVipLevel());
            values.put("markname",userItem.getSignature());
            reval = db.insert("user", null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return reval.intValue();
    }

    public static void deleteUser(String userId) {
        db.delete("user", "uid=?", new String[]{userId});
    }

    /**
     * Prefers the markname of the first row with this uid and falls back to its nickname when
     * markname is null or empty. An unknown uid returns an empty string; a row with both columns
     * empty returns its markname as read, which may be null.
     */
    public static String getUserDisplayName(String uid) {
        String nickName = "";
        String markName = "";
        Cursor c = db.query("user", //table
                new String[]{"nickname", "markname"}, "uid=?", new String[]{uid}, null, null, null);
        if (c.moveToNext()) {
            markName = c.getString(1);
            nickName = c.getString(0);
        }
        if (TextUtils.isEmpty(markName) && !TextUtils.isEmpty(nickName)) {
            markName = nickName;
        }
        c.close();
        return markName;
    }

    /**
     * True only when a row for this uid exists and its markname is neither null nor empty.
     */
    public static boolean hasMarkName(String uid) {
        String markname = "";
        Cursor c = db.query("user", //table
                new String[]{"markname"}, "uid=?", new String[]{uid}, null, null, null);
        if (c.moveToNext()) {
            markname = c.getString(0);
        }
        c.close();
        return !TextUtils.isEmpty(markname);
    }

    /**
     * Updates every row with this uid; an unknown uid changes nothing and raises no error.
     */
    public static void setUserMarkName(String uid, String markName) {
        ContentValues values = new ContentValues();
        values.put("markname", markName);
        db.update("user", values, "uid=?", new String[]{uid});
    }

    /**
     * Matches rows whose is_myfriend equals 1, passed as a string argument; any other value, or no
     * row, gives false.
     */
    public static boolean isMyFriend(String uid) {
        Cursor c = db.query("user", //table
                null, "uid=? and is_myfriend=?", new String[]{uid, "1"}, null, null, null);
        boolean ret = c.moveToFirst();
        c.close();
        return ret;
    }

    /**
     * Reads the chat SDK's blacklist instead of any local table.
     */
    public static boolean isBlacklisted(String uid) {
        return EMContactManager.getInstance().getBlackListUsernames().contains(uid);
    }

    /**
     * deleteGroup, hasGroup and the markname helpers key on group_id, the value from getGroupId().
     */
    public static void insertGroup(Group group) {
        // As in insertUser there is no duplicate check; the group address is written to raidus and
        // the category to my_markname, the column that getGroupMarkName and setGroupMarkName read
        // and overwrite.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("group_id", group.getGroupId());
            values.put("group_name", group.getGroupName());
            values.put("avatar_link", group.getAvatarUrl());
            values.put("user_count", group.getMemberCount());
            values.put("imusername", group.getGroupImId());
            values.put("raidus", group.getAddress());
            values.put("my_markname", group.getCategory());
            db.insert("groups", null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns two parallel lists under the keys ID and Name, one entry per distinct group_name in
     * query order; when two groups share a name, only the first one's id is kept. Each contains
     * check scans the list, so cost grows with the square of the row count.
     */
    public static Map<String, ArrayList<String>> getGroupIdsAndNames() {
        db.beginTransaction();
        ArrayList<String> groupNames = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        Cursor cursor = BookInfoDatabase.getDatabase().query("groups",
                new String[]{"_id", "group_name", "group_id"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!groupNames.contains(cursor.getString(1))) {
                groupNames.add(cursor.getString(1));
                groupIds.add(cursor.getString(2));
            }
        }
        map.put("ID", groupIds);
        map.put("Name", groupNames);
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        return map;
    }

    public static void deleteGroup(String groupId) {
        db.delete("groups", "group_id=?", new String[]{groupId});
    }

    /**
     * When the group has no row or its my_markname is null or empty, falls back to the current
     * user's nickname, which getCurrentUser reloads from preferences, not to the group name.
     */
    public static String getGroupMarkName(String groupId) {
        String groupName = "";
        Cursor c = db.query("groups", //table
                new String[]{"my_markname"}, "group_id=?", new String[]{groupId}, null, null, null);
        if (c.moveToNext()) {
            groupName = c.getString(0);
        }
        if (TextUtils.isEmpty(groupName)) {
            groupName = MyApplication.instance.getCurrentUser().nickname;
        }
        c.close();
        return groupName;
    }

    /**
     * Unknown group gives an empty string; a row whose group_name is null returns null.
     */
    public static String getGroupName(String groupId) {
        String groupName = "";
        Cursor c = db.query("groups", //table
                new String[]{"group_name"}, "group_id=?", new String[]{groupId}, null, null, null);
        if (c.moveToNext()) {
            groupName = c.getString(0);
        }
        c.close();
        return groupName;
    }

    public static void setGroupMarkName(String groupId, String markName) {
        ContentValues values = new ContentValues();
        values.put("my_markname", markName);
        db.update("groups", values, "group_id=?", new String[]{groupId});
    }

    /**
     * True when at least one row has this group_id.
     */
    public static boolean hasGroup(String groupId) {
        Cursor cursor = db.query("groups", //table
                new String[]{"_id", "group_id"}, "group_id=?", new String[]{groupId}, null, null, null);
        boolean ret = cursor.moveToNext();
        cursor.close();
        return ret;
    }

}
