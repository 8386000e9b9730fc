/*
 * Wraps the book service's endpoints as static calls that never block the caller: each public
 * method builds a parameter map from its arguments plus the current user's uid and token from
 * MyApplication.instance, starts a new Thread, calls HttpUtil.get or HttpUtil.post (borrowBook and
 * collectBook first pass the map through CryptoUtil.signParams), and reports back by sending an
 * android.os.Message to the caller's Handler. Results travel only in Message.what, arg1 and obj:
 * some methods forward the raw response text, others parse it with org.json into Book, BookType or
 * User lists first. A new Message has what 0, which equals MSG_BOOK_INFO, so any path that never
 * assigns what reaches the handler looking like MSG_BOOK_INFO. Every method dereferences
 * getCurrentUser(), so a current user must be set before any call, and getBookTypeList also
 * rewrites the book types kept through BookInfoDatabase.
 */
package com.lanrovik.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.BookType;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.CryptoUtil;
import com.lanrovik.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍相关API
 */
public class BookApi {
    /**
     * Codes used by the group and book-corner methods, with values 26 to 31 declared out of
     * numeric order; compare values rather than positions when adding a code, because a handler
     * can only tell messages apart by the number in Message.what.
     */
    public static final int MSG_GROUP_USER_BOOK_EDIT = 29;
    public static final int MSG_GROUP_BOOK_CORNER_PAGE = 30;
    public static final int MSG_GROUP_BOOK_CORNER_STATUS = 31;
    public static final int MSG_GROUP_BOOK_CORNER_DETAIL = 28;
    public static final int MSG_GROUP_BOOKS_LIST = 26;
    public static final int MSG_GROUP_BOOK_SETTING = 27;

    /**
     * General result codes shared by all the other methods, valued 0 to 25. The same code carries
     * different payloads depending on the method: MSG_BORROWING_LIST carries raw JSON text from
     * getApplyList, an ArrayList<User> from getRanking and an ArrayList<Book> from getSocialBooks,
     * so a handler has to know which method it called before it casts obj.
     */
    public static final int MSG_BOOK_INFO = 0;
    public static final int MSG_BORROWING_LIST = 1;
    public static final int MSG_FINISHED_LIST = 2;
    public static final int MSG_BORROW_APPLY = 3;
    public static final int MSG_ERROR = 4;
    public static final int MSG_PAGE_SET = 5;
    public static final int MSG_COMMENT_OK = 6;
    public static final int MSG_SETTING_FAIL = 7;
    public static final int MSG_SETTING_OK = 8;
    public static final int MSG_GOOD_BOOKS = 9;
    public static final int MSG_BOOK_COUNT = 10;
    public static final int MSG_COLLECT_OK = 11;
    public static final int MSG_DRIFTAGE_LIST = 12;
    public static final int MSG_WALK_FINISH = 13;
    public static final int MSG_WALK_FINISH_FAIL = 14;
    public static final int MSG_WALK_TALK_OK = 15;
    public static final int MSG_WALK_TALK_FAIL = 16;
    public static final int MSG_ADD_TYPE_RESULT = 17;
    public static final int MSG_TYPE_LIST = 18;
    public static final int MSG_TYPE_COUNT = 19;
    public static final int MSG_SORT_BOOKS = 20;
    public static final int MSG_SORT_LIST = 21;
    public static final int MSG_TYPE_EDIT = 22;
    public static final int MSG_TYPE_DELETE = 23;
    public static final int MSG_ERROR_CODE = 24;
    public static final int MSG_TYPE_ADD = 25;
    private static final int MSG_RESERVED = 32;

    // Request parameters as text for logging, without the session token
    private static String maskToken(Map<String, Object> params) {
        // A copy is made so that removing the token does not touch the caller's map, which is
        // still the one sent to the server. For {uid=7, token=abc, pageIndex=1} the logged text
        // holds only uid and pageIndex, in whatever order HashMap iterates.
        Map<String, Object> copy = new HashMap<>(params);
        copy.remove("token");
        return copy.toString();
    }

    /**
     * Submits a borrow request for one book. On a reply whose text contains bookApplyId it sends
     * MSG_BORROWING_LIST with arg1 set to that id and obj set to the imusername field. On any
     * other reply it sends MSG_ERROR with the reply's data field, and on any exception an empty
     * MSG_FINISHED_LIST.
     */
    public static void borrowBook(final String bookId, final String bookUid, final int deadlineDay,
                                  final String applyRemarks, final String deposit, final Handler handler) {
        // The map is filled on the calling thread, so the uid and token are those of the user
        // current at call time, not at the moment the request runs.
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("bookId", bookId);
        params.put("bookUid", bookUid);
        // The day count goes into the map as text, so 14 is sent as "14", while the paging methods
        // below put Integer values in their maps.
        params.put("deadlineDay", deadlineDay + "");
        // Empty and null deposits are both left out of the request, because TextUtils.isEmpty is
        // true for either.
        if (!TextUtils.isEmpty(deposit)) {
            params.put("deposit", deposit);
        }
        // applyRemarks must not be null, because equals is called on it; an empty string leaves
        // the key out of the request entirely.
        if (!applyRemarks.equals("")) {
            params.put("applyRemarks", applyRemarks);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is the only call that goes through HttpUtil.postBody, and it posts the
                    // signed map returned by CryptoUtil.signParams instead of the raw parameters.
                    String resultStr = HttpUtil.postBody(CryptoUtil.signParams(params), "http://203.0.113.10/book-api/v1/bookApply");
                    AppLogger.debug("httpBorrowBook", "resultStr = " + resultStr);
                    // Parsing happens before the bookApplyId test, so a reply that is not a JSON
                    // object throws here and ends in the catch block's MSG_FINISHED_LIST, not in
                    // MSG_ERROR.
                    JSONObject json = new JSONObject(resultStr);
                    Message msg = new Message();
                    // The test looks at the raw text, so bookApplyId appearing anywhere in the
                    // reply (nested, or inside a string) selects the success branch. optInt then
                    // yields 0 if the top-level field is absent or not numeric.
                    if (resultStr.contains("bookApplyId")) {
                        msg.arg1 = json.optInt("bookApplyId");
                        msg.what = MSG_BORROWING_LIST;
                        msg.obj = json.optString("imusername");
                    } else {
                        msg.what = MSG_ERROR;
                        msg.obj = json.optString("data");
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, network or parse, reaches the handler as an empty message
                    // with what MSG_FINISHED_LIST and no obj.
                    handler.sendEmptyMessage(MSG_FINISHED_LIST);
                }
            }
        }).start();
    }

    /**
     * Fetches one page of borrow applications for uid, from the group endpoint when isGroup is
     * true and from the personal one otherwise. The raw response text is sent as obj with what
     * MSG_BORROWING_LIST. Exceptions are only printed, so the handler gets nothing on failure.
     */
    public static void getApplyList(final String uid, final String groupId, final int pageIndex, final int pageSize, final boolean isGroup, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("uid", uid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // groupId is sent only for group queries. For personal queries it is ignored and may be
        // null.
        if (isGroup) {
            params.put("groupId", groupId);
        }
        AppLogger.debug("getApplyList", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    // isGroup chooses both the endpoint and, above, whether groupId is added, so
                    // the two must stay in step.
                    if (isGroup) {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/groupOrderSearch/toApply");
                    } else {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/bookApply/search/toApply");
                    }
                    AppLogger.debug("getApplyList", result);
                    Message msg = new Message();
                    msg.what = MSG_BORROWING_LIST;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as getApplyList against the underway endpoints, but the raw response is sent with
     * what MSG_FINISHED_LIST. Failures produce no message.
     */
    public static void getBorrowingList(final String uid, final String groupId, final int pageIndex, final int pageSize, final boolean isGroup, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("uid", uid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        if (isGroup) {
            params.put("groupId", groupId);
        }
        AppLogger.debug("getBorrowingList", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    // The group endpoint is chosen here under the same isGroup flag that decided
                    // above whether groupId was added to the map.
                    if (isGroup) {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/groupOrderSearch/underway");
                    } else {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/bookApply/search/underway");
                    }
                    AppLogger.debug("getBorrowingList", result);
                    Message msg = new Message();
                    msg.what = MSG_FINISHED_LIST;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same flow as getApplyList against the termination endpoints. The raw response is sent with
     * what MSG_BORROW_APPLY and is logged twice, at debug and at verbose level.
     */
    public static void getFinishedList(final String uid, final String groupId, final int pageIndex, final int pageSize, final boolean isGroup, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("uid", uid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        if (isGroup) {
            params.put("groupId", groupId);
        }
        AppLogger.debug("getFinishedList", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;
                    if (isGroup) {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/groupOrderSearch/termination");
                    } else {
                        result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/bookApply/search/termination");
                    }
                    AppLogger.debug("getFinishedList", result);
                    Message msg = new Message();
                    msg.what = MSG_BORROW_APPLY;
                    msg.obj = result;
                    AppLogger.verbose("getFinishedList", result);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts a caller-built parameter map to the add-book endpoint. The token is put into the
     * caller's own map on the worker thread, so that map changes after this method returns. A
     * non-null reply is sent raw with what MSG_ADD_TYPE_RESULT; a null reply or an exception sends
     * nothing.
     */
    public static void addSingleBook(final Map<String, Object> params, final Handler handler) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("token", MyApplication.instance.getCurrentUser().token);
                    String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v3/book");
                    if (result != null) {
                        AppLogger.debug("httpAddSingleBook", maskToken(params) + "\n" + result);
                        Message msg = new Message();
                        msg.what = MSG_ADD_TYPE_RESULT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Loads one page of detail for a book held by bookUid. bookId appears both in the URL path and
     * in the parameters. With no try block, an exception from the request ends the thread without
     * a message, and a null reply is silently dropped.
     */
    public static void getBookInfo(final Handler handler, final String bookUid, final String bookId,
                                   final int pageIndex, final int pageSize) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("bookUid", bookUid);
        params.put("bookId", bookId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        // The URL is built on the calling thread from bookId; a null bookId becomes the text
        // "null" in the path.
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUser/" + bookId + "/detail";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.verbose("httpGetBookInfo", maskToken(params) + result);
                    Message msg = new Message();
                    msg.what = MSG_BOOK_INFO;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Posts a rating and comment for bookId. The message is sent on every path: MSG_FINISHED_LIST
     * with obj "rating,comment" when the reply's result is true, and MSG_BORROWING_LIST otherwise.
     * For rating 4 and comment "good" the obj is "4,good".
     */
    public static void commentBook(final int rating, final String comment, final String bookId, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("bookId", bookId);
        params.put("rating", rating);
        params.put("comment", comment);
        // bookmark is always sent, as an empty string.
        params.put("bookmark", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("httpPost", maskToken(params) + "     http://203.0.113.10/book-api/v1/bookComment");
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/bookComment");
                AppLogger.debug("httpComment", "resultStr=" + result);
                JSONObject json;
                Message msg = new Message();
                try {
                    // The fallback code is set before parsing, so a parse failure, a missing
                    // result key or a false result all leave MSG_BORROWING_LIST with a null obj.
                    msg.what = MSG_BORROWING_LIST;
                    json = new JSONObject(result);
                    // getBoolean throws when result is missing or is not a boolean. The catch
                    // below swallows that, so those cases also keep the fallback code.
                    if (json.getBoolean("result")) {
                        msg.what = MSG_FINISHED_LIST;
                        msg.obj = rating + "," + comment;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sets the status of one of the current user's books. It sends MSG_ERROR_CODE with the data
     * text when the reply carries a code, MSG_ERROR echoing bookStatusEnum otherwise, and
     * MSG_BORROW_APPLY when the reply is not JSON. A null reply sends nothing.
     */
    public static void settingBook(final Handler handler, final String bookId,
                                   final String bookStatusEnum, final String description) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("bookId", bookId);
        params.put("bookStatusEnum", bookStatusEnum);
        // The description is optional: null or empty leaves it out, so the request cannot be used
        // to clear a description to an empty value.
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        params.put("token", MyApplication.instance.getCurrentUser().token);
        // The path uses the current user's id rather than anything derived from bookId.
        final String url = "http://203.0.113.10/book-api/v1/book/" + MyApplication.instance.getCurrentUser().id + "/settings";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, url);
                if (result != null) {
                    AppLogger.debug("httpSettingBook", maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    // Stays in place only when the JSON parse throws, giving the handler a third
                    // outcome besides MSG_ERROR_CODE and MSG_ERROR.
                    msg.what = MSG_BORROW_APPLY;
                    try {
                        json = new JSONObject(result);
                        // isNull is true for a missing key and for JSON null, so any other code
                        // value, whatever it says, is treated as an error.
                        if (!json.isNull("code")) {
                            msg.what = MSG_ERROR_CODE;
                            msg.obj = json.optString("data");
                        } else {
                            msg.what = MSG_ERROR;
                            msg.obj = bookStatusEnum;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Batch form of settingBook for a bookUserIds string, sent as given. A coded reply gives
     * MSG_ERROR_CODE with data; otherwise MSG_ERROR with obj echoing bookUserIds. When the reply
     * is not JSON, what is never set and the handler sees 0.
     */
    public static void settingBooks(final Handler handler, final String bookUserIds,
                                    final String bookStatusEnum) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("bookUserIds", bookUserIds);
        params.put("bookStatusEnum", bookStatusEnum);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/book/settings");
                if (result != null) {
                    AppLogger.debug("httpSettingBook2", maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.what = MSG_ERROR_CODE;
                            msg.obj = json.optString("data");
                        } else {
                            // The caller's own id string is echoed back, so the handler can update
                            // the affected books without re-reading them from the server.
                            msg.obj = bookUserIds;
                            msg.what = MSG_ERROR;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Sets one book's reading mark for the current user and posts the signed parameters. Outcomes:
     * MSG_COMMENT_OK when result is "true", MSG_SETTING_FAIL with data for code BIZ.0004,
     * MSG_PAGE_SET otherwise. A null reply or an exception sends nothing.
     */
    public static void collectBook(final int type, final Handler handler, final String bookId, final String bookResideUserId) {
        AppLogger.debug("httpCollectBook", "called");
        final Map<String, Object> params = new HashMap<>();
        // type picks which of the three flags is "1": type 2 sends toThink=0, toRead=1, inRead=0,
        // and type 0 sends all three as "0". Any type outside 0..3 matches no case, so none of the
        // three flags is sent.
        switch (type) {
            case 0:
                params.put("toThink", "0");
                params.put("toRead", "0");
                params.put("inRead", "0");
                break;
            case 1:
                params.put("toThink", "1");
                params.put("toRead", "0");
                params.put("inRead", "0");
                break;
            case 2:
                params.put("toThink", "0");
                params.put("toRead", "1");
                params.put("inRead", "0");
                break;
            case 3:
                params.put("toThink", "0");
                params.put("toRead", "0");
                params.put("inRead", "1");
                break;
        }
        params.put("uid", MyApplication.instance.getCurrentUser().id);

        // bookId and bookResideUserId are each optional; null or empty values are left out rather
        // than sent blank.
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookId", bookId);
        }
        if (!TextUtils.isEmpty(bookResideUserId)) {
            params.put("bookResideUserId", bookResideUserId);
        }
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/bookRead/" + MyApplication.instance.getCurrentUser().id + "/settings";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.post(CryptoUtil.signParams(params), url);
                    if (result != null) {
                        Message msg = new Message();
                        // Default outcome when result is neither "true" nor accompanied by the
                        // BIZ.0004 code.
                        msg.what = MSG_PAGE_SET;
                        AppLogger.debug("httpCollectBook", result);
                        JSONObject json = new JSONObject(result);
                        if (!json.isNull("result")) {
                            // Compares the value as text, so a JSON boolean true and the string
                            // "true" both select MSG_COMMENT_OK.
                            if (json.getString("result").equals("true")) {
                                msg.what = MSG_COMMENT_OK;
                            }
                        }
                        // Checked after the result test, so a reply carrying both a true result
                        // and code BIZ.0004 ends as MSG_SETTING_FAIL.
                        if (json.optString("code").equals("BIZ.0004")) {
                            msg.what = MSG_SETTING_FAIL;
                            msg.obj = json.optString("data");
                        }
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Batch reading-mark update for a bookUserIds string. A coded reply gives MSG_ERROR_CODE with
     * data. A true result gives MSG_ERROR with obj "true". A false or missing result, or a reply
     * that is not JSON, leaves what at 0 with a null obj.
     */
    public static void collectBooks(final Handler handler, final String bookUserIds, final String bookReadTypeEnum) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("bookUserIds", bookUserIds);
        params.put("bookReadTypeEnum", bookReadTypeEnum);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/book/settings/bookRead");
                if (result != null) {
                    AppLogger.debug("httpCollectBook2", maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.what = MSG_ERROR_CODE;
                            msg.obj = json.optString("data");
                        } else {
                            // optBoolean is false for a missing key and for any value that is not
                            // boolean or the string "true", so those replies fall through with no
                            // code set.
                            if (json.optBoolean("result")) {
                                msg.what = MSG_ERROR;
                                msg.obj = json.optString("result");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Searches one page of a user's books by condition. A non-null reply is sent raw with what
     * MSG_BOOK_INFO; failures send nothing.
     */
    public static void searchUsers(final String uid, final int pageIndex, final int pageSize,
                                   final String condition, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("uid", uid);
        // A null or empty condition is normalized to "", so the parameter is always present.
        if (TextUtils.isEmpty(condition)) {
            params.put("condition", "");
        } else {
            params.put("condition", condition);
        }
        params.put("token", MyApplication.instance.getCurrentUser().token);
        // uid is sent twice, in the URL path and as a parameter, and both copies come from the
        // same argument.
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUserSearch/search/user/" + uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String result = HttpUtil.get(params, url);
                    if (result != null) {
                        AppLogger.debug("HttpMoreLib", maskToken(params) + result);
                        msg.what = MSG_BOOK_INFO;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Like searchUsers but narrowed by bookReadType. condition is put into the map as given,
     * without the empty-string normalization used in searchUsers.
     */
    public static void searchWantorReaded(final String uid, final int pageIndex, final int pageSize,
                                          final String condition, final String bookReadType, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("uid", uid);
        params.put("condition", condition);
        params.put("bookReadType", bookReadType);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUserSearch/search/bookReadType/" + uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String result = HttpUtil.get(params, url);
                    if (result != null) {
                        AppLogger.debug("HttpWantorReaded", result);
                        msg.what = MSG_BOOK_INFO;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lists one page of a user's books with a given reading mark. The message is always sent with
     * what MSG_BOOK_INFO, and obj is null when the request returns null.
     */
    public static void getUserBookList(final int type, final String uid, final int pageIndex,
                                       final int pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        // type maps 0 to INREAD, 1 to TOTHINK and 3 to TOREAD. Every other value, including 2,
        // falls to the default and gets TOTHINK as well.
        switch (type) {
            case 0:
                params.put("type", "INREAD");
                break;
            case 1:
                params.put("type", "TOTHINK");
                break;
            case 3:
                params.put("type", "TOREAD");
                break;
            default:
                params.put("type", "TOTHINK");
                break;
        }
        // uid appears only in the path; unlike most calls, no uid parameter is sent.
        final String url = "http://203.0.113.10/book-api/v1/bookRead/" + uid + "/search";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_BOOK_INFO;
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    msg.obj = result;
                    AppLogger.debug("HttpUserBook", maskToken(params) + result);
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Lists one page of the books uid is reading. The map is built inside the thread, so
     * getCurrentUser() is read when the thread runs, not when the method is called. Only non-empty
     * replies are sent, raw, with what MSG_BOOK_INFO.
     */
    public static void getInReadingBooks(final String uid, final int pageIndex, final int pageSize, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                AppLogger.verbose("HttpTask", "###" + maskToken(params));
                final String url = "http://203.0.113.10/book-api/v1/bookRead/" + uid + "/inread";
                String result = HttpUtil.get(params, url);
                // isEmpty drops both null and "" replies, so an empty body produces no message at
                // all.
                if (!TextUtils.isEmpty(result)) {
                    AppLogger.verbose("HttpBookReading", maskToken(params) + "###" + result);
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = MSG_BOOK_INFO;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Fetches one page of reading items for bookId from a caller-supplied url. pageSize arrives as
     * a String and is sent as text. A non-empty reply is sent raw with what MSG_BORROWING_LIST.
     */
    public static void getBookReadingItems(final String uid, final String bookId, final int pageIndex, final String pageSize, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("bookId", bookId);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                AppLogger.verbose("HttpTask", "###" + maskToken(params));
                String result = HttpUtil.get(params, url);
                if (!TextUtils.isEmpty(result)) {
                    AppLogger.verbose("HttpBookReadingItem", "###" + result);
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = MSG_BORROWING_LIST;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Posts the page count for bookId to a caller-supplied url and always sends a message, with
     * the raw reply as obj, which may be null.
     */
    public static void setPage(final String uid, final String bookId, final int pages, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("bookId", bookId);
                params.put("pages", pages);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, url);
                Message msg = new Message();
                AppLogger.verbose("setPage", "###" + result);
                // The literal 10005 is not one of the MSG_ constants, so the handler must test for
                // this exact number.
                msg.what = 10005;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Posts a page record for bookId to a caller-supplied url and always sends what
     * MSG_BORROW_APPLY. arg1 reports the outcome, and obj stays null.
     */
    public static void addPageRecord(final String pages, final String uid, final String bookId, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("bookId", bookId);
                params.put("pages", pages);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, url);
                AppLogger.verbose("addpageray", String.valueOf(result));
                Message msg = new Message();
                msg.what = MSG_BORROW_APPLY;
                // Success means the reply text contains bookProgressId anywhere: a body mentioning
                // it gives arg1 1, while a null body or any other text gives -1.
                if (result != null && result.contains("bookProgressId")) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = -1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Accepts or refuses a borrow application as the book's holder. A coded reply gives
     * MSG_GOOD_BOOKS with data. A true result gives MSG_BORROWING_LIST when agreeing and
     * MSG_FINISHED_LIST when refusing. Any other reply leaves what 0.
     */
    public static void replyApply(final String bookApplyId, final Boolean agree, final String resideRemarks, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("bookApplyId", bookApplyId);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        // agree is a boxed Boolean and is unboxed here, so it must not be null.
        if (agree) {
            params.put("applyStatusEnum", "TO_AGREE");
        } else {
            params.put("applyStatusEnum", "TO_REFUSED");
        }

        // resideRemarks must not be null, because equals is called on it; an empty string omits
        // the key from the request.
        if (!resideRemarks.equals("")) {
            params.put("resideRemarks", resideRemarks);
        }
        AppLogger.debug("httpReplyApply", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.post(params,
                            "http://203.0.113.10/book-api/v1/bookApply/" + MyApplication.instance.getCurrentUser().id + "/status");
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    // Any present code wins over result, and its data text becomes obj for the
                    // handler to show.
                    if (!json.isNull("code")) {
                        msg.what = MSG_GOOD_BOOKS;
                        msg.obj = json.optString("data");
                    } else {
                        // A false or missing result with no code sends a message whose what is
                        // still 0.
                        if (json.optBoolean("result")) {
                            if (agree) {
                                msg.what = MSG_BORROWING_LIST;
                            } else {
                                msg.what = MSG_FINISHED_LIST;
                            }
                        }
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Cancels a borrow application through HttpUtil.get rather than post. A message is sent only
     * when the reply has a non-null result key: MSG_COMMENT_OK for "true", MSG_SETTING_FAIL with
     * data when a code is present, and what 0 when neither applies.
     */
    public static void cancelApply(final String bookApplyId, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookApplyId", bookApplyId);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookApply/cancel");
                    AppLogger.debug("httpCancle", result);
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    // Replies without a result key, including those that carry only a code, send
                    // nothing, so the handler cannot tell them apart from no reply.
                    if (!json.isNull("result")) {
                        AppLogger.debug("httpCancle", maskToken(params) + result);
                        if (json.optString("result").equals("true")) {
                            msg.what = MSG_COMMENT_OK;
                        } else {
                            if (!json.isNull("code")) {
                                msg.what = MSG_SETTING_FAIL;
                                msg.obj = json.optString("data");
                            }
                        }
                        handler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Loads one order by bookApplyId. Normally it sends MSG_BOOK_INFO with the raw reply; the
     * codes EC.0007 and DFT.0001 switch it to MSG_GOOD_BOOKS with the data text.
     */
    public static void getBorrowDetails(final String bookApplyId, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookApplyId", bookApplyId);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        AppLogger.debug("getBorrowDetails", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://203.0.113.10/book-api/v1/bookOrder/" + bookApplyId;
                    String result = HttpUtil.get(params, url);
                    AppLogger.debug("getBorrowDetails", result);
                    Message msg = new Message();
                    // A null reply still sends a message. Its what stays 0, so the handler
                    // receives MSG_BOOK_INFO with a null obj, the same code a successful reply
                    // uses.
                    if (result != null) {
                        msg.what = MSG_BOOK_INFO;
                        msg.obj = result;
                        JSONObject json = new JSONObject(result);
                        // The two codes are handled identically. Any other code keeps
                        // MSG_BOOK_INFO and the raw reply, code included.
                        if (json.optString("code").equals("EC.0007")) {
                            msg.what = MSG_GOOD_BOOKS;
                            msg.obj = json.optString("data");
                        } else if (json.optString("code").equals("DFT.0001")) {
                            msg.what = MSG_GOOD_BOOKS;
                            msg.obj = json.optString("data");
                        }
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts a rating and comment for a finished order. The raw reply is sent as obj with what
     * MSG_PAGE_SET only when it has a non-null result key; otherwise nothing is sent.
     */
    public static void commentOrder(final String bookApplyId, final String rating, final String comment, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookApplyId", bookApplyId);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("rating", rating);
        params.put("comment", comment);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        AppLogger.debug("httpComment", maskToken(params));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://203.0.113.10/book-api/v1/bookOrderComment/" + bookApplyId;
                    String result = HttpUtil.post(params, url);
                    AppLogger.debug("httpComment", result);
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    if (!json.isNull("result")) {
                        msg.what = MSG_PAGE_SET;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Confirms that the holder has received a returned book. The raw reply is sent with MSG_ERROR
     * when it has a result key, and MSG_GOOD_BOOKS with data when it has only a code.
     */
    public static void returnBook(final String bookApplyId, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookApplyId", bookApplyId);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        AppLogger.debug("httpBookin", maskToken(params));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://203.0.113.10/book-api/v1/bookApply/reside/receive";
                    String result = HttpUtil.post(params, url);
                    AppLogger.debug("HttpReturnedBook", result);
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    // Any non-null result, true or false, selects MSG_ERROR, so the handler has to
                    // read obj to see which it was.
                    if (!json.isNull("result")) {
                        msg.what = MSG_ERROR;
                        msg.obj = result;
                    } else {
                        if (!json.isNull("code")) {
                            msg.what = MSG_GOOD_BOOKS;
                            msg.obj = json.optString("data");
                        }
                    }
                    // Sent even when neither key is present; in that case what is 0 and obj is
                    // null.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Confirms that the borrower has collected the book. A reply with a result key sends
     * MSG_BORROW_APPLY with no obj, one with only a code sends MSG_GOOD_BOOKS with data, and any
     * other reply sends nothing.
     */
    public static void takeBorrowedBook(final String bookApplyId, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookApplyId", bookApplyId);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        AppLogger.debug("httpBorrowBookTaked", maskToken(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/bookApply/apply/receive");
                    AppLogger.debug("httpBorrowBookTaked", result);
                    JSONObject json = new JSONObject(result);
                    Message msg = new Message();
                    if (!json.isNull("result")) {
                        msg.what = MSG_BORROW_APPLY;
                        handler.sendMessage(msg);
                    } else {
                        if (!json.isNull("code")) {
                            msg.what = MSG_GOOD_BOOKS;
                            msg.obj = json.optString("data");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lists one page of a user's books. A null reply is reported with what -1, outside the MSG_
     * range, so the handler can tell a failed request from an empty page. pageSize is passed as
     * text.
     */
    public static void getUserBooks(final String uid, final int pageIndex,
                                    final String pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/bookUser/search/" + uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    msg.what = MSG_BOOK_INFO;
                    msg.obj = result;
                    AppLogger.debug("HttpUserBook", result);
                    handler.sendMessage(msg);
                } else {
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Searches a user's books by condition with no paging parameters. A non-null reply is sent raw
     * with what MSG_BORROWING_LIST.
     */
    public static void searchBooks(final String uid, final String condition, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("condition", condition);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUserSearch/search/" + uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.verbose("HttpSearchbook", result);
                    Message msg = new Message();
                    msg.what = MSG_BORROWING_LIST;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Lists one page of entries for bookUid; the id appears both in the path and as a parameter.
     * The raw reply is sent with what MSG_BOOK_INFO.
     */
    public static void getBookUsers(final String uid, final String bookUid, final int pageIndex, final int pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("bookUid", bookUid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUser/" + bookUid + "/books";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.verbose("HttpUserBook2", maskToken(params) + result);
                    Message msg = new Message();
                    msg.what = MSG_BOOK_INFO;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Lists one page of holders of bookId near a position. latitude and longitude are strings
     * passed through unchanged. The raw reply is sent with what MSG_GOOD_BOOKS.
     */
    public static void getNearbyBookUsers(final String uid, final String bookId, final int pageIndex, final int pageSize,
                                          final String latitude, final String longitude, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("bookId", bookId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookUser/nextUsers");
                if (result != null) {
                    AppLogger.verbose("HttpLinerBooker", maskToken(params) + result);
                    Message msg = new Message();
                    msg.what = MSG_GOOD_BOOKS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Lists one page of bookUid's entries, with the current user's id as uid. The raw reply is
     * sent with what MSG_BOOK_COUNT.
     */
    public static void getBookUserList(final String bookUid, final int pageIndex, final int pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookUid", bookUid);
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        final String url = "http://203.0.113.10/book-api/v1/v2/bookUser/" + bookUid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.verbose("HttpUserBooks", maskToken(params) + result);
                    Message msg = new Message();
                    msg.what = MSG_BOOK_COUNT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Posts a push setting for the current user and sends the raw reply with what MSG_COLLECT_OK.
     */
    public static void pushGoodBooks(final String bookIds, final String bookUserPushTypeEnum, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        // For the exact value "DELETE" no bookIds are sent; the enum must not be null, because
        // equals is called on it.
        if (!bookUserPushTypeEnum.equals("DELETE")) {
            params.put("bookIds", bookIds);
        }
        params.put("bookUserPushTypeEnum", bookUserPushTypeEnum);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/bookUserPush/settings");
                if (result != null) {
                    AppLogger.verbose("HttpSettingGoodBooks", maskToken(params) + result);
                    Message msg = new Message();
                    msg.what = MSG_COLLECT_OK;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of a group's books, optionally filtered by bookTag. A coded reply gives
     * MSG_GROUP_BOOKS_LIST with data. Success gives MSG_BOOK_INFO with arg1 set to totalCount and
     * obj an ArrayList<Book>.
     */
    public static void getGroupBooks(final String groupId, final String bookTag, final String pageIndex, final String pageSize, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/v2/groupBook/" + groupId + "/books";
                Map<String, Object> params = new HashMap<>();
                params.put("groupId", groupId);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                // A null or empty tag sends no bookTag at all, which requests the group's books
                // unfiltered.
                if (!TextUtils.isEmpty(bookTag)) {
                    params.put("bookTag", bookTag);
                }
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.debug("HttpGroupBooks", "params:" + maskToken(params) + "resultStr=" + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        // This method reports server errors with MSG_GROUP_BOOKS_LIST rather than
                        // MSG_ERROR_CODE, as getBookTypeBooks does.
                        if (!json.isNull("code")) {
                            msg.what = MSG_GROUP_BOOKS_LIST;
                            msg.obj = json.optString("data");
                        } else {
                            // Each entry becomes a Book with id, title, isbn, image, bookUid and
                            // author. optString turns missing fields into "", while getJSONArray
                            // and getJSONObject throw if domains or an entry is absent.
                            ArrayList<Book> books = new ArrayList<>();
                            JSONArray array = json.getJSONArray("domains");
                            int count = array.length();
                            JSONObject object;
                            Book book;
                            for (int i = 0; i < count; i++) {
                                object = array.getJSONObject(i);
                                book = new Book();
                                book.setBookId(object.optString("bookId"));
                                book.setTitle(object.optString("title"));
                                book.setIsbn(object.optString("isbn"));
                                book.setImage(object.optString("image"));
                                book.setBookUid(object.optString("bookUid"));
                                book.setAuthor(object.optString("author"));
                                books.add(book);
                            }
                            // totalCount is the server's total across all pages, not books.size().
                            // A reply with 45 books in total, paged 20 at a time, gives arg1 45
                            // and a list of 20 on the first page.
                            msg.arg1 = json.optInt("totalCount");
                            msg.what = MSG_BOOK_INFO;
                            msg.obj = books;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When parsing throws partway, the message still goes out, with what 0 and no
                    // obj, so the handler sees MSG_BOOK_INFO holding null.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Lists one page of orders for bookUserId and sends the raw reply with what MSG_DRIFTAGE_LIST.
     */
    public static void getDriftageOrders(final String bookUserId, final int pageIndex, final int pageSize, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("bookUserId", bookUserId);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookDriftageOrder/list");
                if (result != null) {
                    AppLogger.debug("HttpWalkBook", "resultStr=" + result + "params:" + maskToken(params));
                    Message msg = new Message();
                    msg.what = MSG_DRIFTAGE_LIST;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Marks the borrow identified by bookApplyId as finished. A true result sends MSG_WALK_FINISH;
     * anything else sends MSG_WALK_FINISH_FAIL. The obj is the data text for code EC.0009 and
     * otherwise the raw reply.
     */
    public static void finishWalkBook(final String bookApplyId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("bookApplyId", bookApplyId);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/bookApply/accomplish");
                if (result != null) {
                    AppLogger.debug("HttpWalkBookFinish", "resultStr=" + result + "params:" + maskToken(params));
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (json.optBoolean("result")) {
                            msg.what = MSG_WALK_FINISH;
                        } else {
                            msg.what = MSG_WALK_FINISH_FAIL;
                            // Only this code copies data into obj; other codes leave obj null
                            // until the fallback below fills it.
                            if (json.optString("code").equals("EC.0009")) {
                                msg.obj = json.optString("data");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optString never returns null, so once data is copied it stays even when it
                    // is "". A reply that is not JSON leaves what 0 and obj the raw reply.
                    if (msg.obj == null) {
                        msg.obj = result;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Posts a description for bookApplyId. It follows the same outcome pattern as finishWalkBook,
     * with MSG_WALK_TALK_OK or MSG_WALK_TALK_FAIL, and with code EC.0003 supplying the data text.
     */
    public static void setWalkBookDescription(final String bookApplyId, final String description, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("bookApplyId", bookApplyId);
                params.put("description", description);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/bookApply/setDescription");
                if (result != null) {
                    AppLogger.debug("HttpWalkBookTalk", "resultStr=" + result + "params:" + maskToken(params));
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (json.optBoolean("result")) {
                            msg.what = MSG_WALK_TALK_OK;
                        } else {
                            msg.what = MSG_WALK_TALK_FAIL;
                            if (json.optString("code").equals("EC.0003")) {
                                msg.obj = json.optString("data");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (msg.obj == null) {
                        msg.obj = result;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Applies requestMethodEnum for a book type and a bookUserIds string. A coded reply gives
     * MSG_ERROR_CODE with data. Otherwise the result list is sent as text, as MSG_SORT_LIST for
     * "POST" and MSG_TYPE_EDIT for every other method.
     */
    public static void editBookType(final String bookTypeId, final String bookUserIds, final String requestMethodEnum, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("bookTypeId", bookTypeId);
                params.put("bookUserIds", bookUserIds);
                params.put("requestMethodEnum", requestMethodEnum);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/bookType/datail");
                if (result != null) {
                    AppLogger.debug("HttpAddtoBookTypeList", "resultStr=" + result + "params:" + maskToken(params));
                    JSONObject json = null;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                            msg.what = MSG_ERROR_CODE;
                        } else {
                            // optString gives "" when result is missing, and substring(1, -1) then
                            // throws StringIndexOutOfBoundsException. The JSONException catch does
                            // not handle it, so the thread ends without sending a message.
                            String resultStr = json.optString("result");
                            // strip the surrounding brackets: [24,23,22,21] -> 24,23,22,21
                            resultStr = resultStr.substring(1,resultStr.length()-1);
                            AppLogger.verbose("result", resultStr);
                            msg.obj = resultStr;
                            // Matching is case-sensitive, so "post" is handled as an edit and gets
                            // MSG_TYPE_EDIT.
                            if (requestMethodEnum.equals("POST")) {
                                msg.what = MSG_SORT_LIST;
                            } else {
                                msg.what = MSG_TYPE_EDIT;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Creates and/or deletes the current user's book types. Names and ids are sent as given, and
     * each is omitted when null or empty. A coded reply gives MSG_ERROR_CODE with data.
     */
    public static void addOrDeleteBookType(final String insertTypeNames, final String deleteBookTypeIds, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                if (!TextUtils.isEmpty(insertTypeNames)) {
                    params.put("insertTypeNames", insertTypeNames);
                }
                if (!TextUtils.isEmpty(deleteBookTypeIds)) {
                    params.put("deleteBookTypeIds", deleteBookTypeIds);
                }
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/bookType");
                if (result != null) {
                    AppLogger.debug("HttpAddNewBookType", "resultStr=" + result + "params:" + maskToken(params));
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                            msg.what = MSG_ERROR_CODE;
                        } else {
                            // The branch depends only on whether insertTypeNames was supplied. A
                            // request carrying both names and delete ids is read as an insert, and
                            // the deleteList in the reply is ignored.
                            if (!TextUtils.isEmpty(insertTypeNames)) {
                                BookType type = new BookType();
                                ArrayList<Book> books = new ArrayList<>();
                                JSONArray array = json.getJSONArray("bookPojoList");
                                int count = array.length();
                                JSONObject object;
                                Book mBook;
                                for (int i = 0; i < count; i++) {
                                    object = array.getJSONObject(i);
                                    mBook = new Book();
                                    mBook.setBookId(object.optString("bookId"));
                                    mBook.setTitle(object.optString("title"));
                                    mBook.setIsbn(object.optString("isbn"));
                                    mBook.setImage(object.optString("image"));
                                    mBook.setBookUid(object.optString("bookUid"));
                                    mBook.setAuthor(object.optString("author"));
                                    mBook.setBookUserId(object.optString("bookUserId"));
                                    books.add(mBook);
                                }
                                // The new type's name is the whole insertTypeNames string, and
                                // totalCount is the length of bookPojoList: a reply listing 3
                                // books gives a type with count 3 and those 3 books.
                                type.setTypeName(insertTypeNames);
                                type.setTypeId(json.optString("insertTypeId"));
                                type.setTotalCount(count);
                                type.setBooks(books);
                                msg.what = MSG_TYPE_ADD;
                                msg.obj = type;
                            } else {
                                // The delete branch returns the server's list of removed ids as
                                // strings. optString turns a numeric 12 into "12", so the handler
                                // gets an ArrayList<String> with what MSG_TYPE_DELETE.
                                JSONArray array2 = json.getJSONArray("deleteList");
                                ArrayList<String> deleteIds = new ArrayList<>();
                                int count = array2.length();
                                for (int i = 0; i < count; i++) {
                                    deleteIds.add(array2.optString(i));
                                }
                                msg.obj = deleteIds;
                                msg.what = MSG_TYPE_DELETE;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Sets or clears a group's book tag. An empty or null bookTag sends requestMethodEnum DELETE;
     * any other tag sends POST together with the tag.
     */
    public static void setGroupBook(final String groupId, final String bookTag, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                if (TextUtils.isEmpty(bookTag)) {
                    params.put("requestMethodEnum", "DELETE");
                } else {
                    params.put("requestMethodEnum", "POST");
                    params.put("bookTag", bookTag);
                }
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/groupBook/settings");
                if (result != null) {
                    AppLogger.debug("HttpSettingGroupBook", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                            msg.what = MSG_ERROR_CODE;
                        } else {
                            // obj holds a Boolean, false when result is missing, and what is
                            // MSG_GROUP_BOOK_SETTING.
                            msg.obj = json.optBoolean("result");
                            msg.what = MSG_GROUP_BOOK_SETTING;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Adds or removes one book in a group by requestMethodEnum. what is always
     * MSG_GROUP_USER_BOOK_EDIT, so the handler has to read obj to learn the outcome.
     */
    public static void editGroupUserBook(final String groupId, final String bookUserId, final String requestMethodEnum, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                params.put("bookUserId", bookUserId);
                params.put("requestMethodEnum", requestMethodEnum);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/groupUserBook");
                if (result != null) {
                    AppLogger.debug("HttpEditBookCorner", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    // Set before parsing, so even a reply that is not JSON arrives with this code
                    // and a null obj.
                    msg.what = MSG_GROUP_USER_BOOK_EDIT;
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                        } else {
                            // obj is data for coded replies, one fixed string for "POST", another
                            // for any other method, and null when result is false or missing.
                            if (json.optBoolean("result")) {
                                if (requestMethodEnum.equals("POST")) {
                                    msg.obj = "添加成功";
                                } else {
                                    msg.obj = "移除成功";
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of a group's books, each with its bookUserId. A coded reply gives
     * MSG_ERROR_CODE with data. Success gives MSG_GROUP_BOOK_CORNER_PAGE with arg1 set to
     * totalCount and obj an ArrayList<Book>.
     */
    public static void getGroupUserBooks(final int pageIndex, final int pageSize, final String groupId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/v2/groupUserBook/" + groupId + "/books";
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.debug("HttpBookCornerPage", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.what = MSG_ERROR_CODE;
                            msg.obj = json.optString("data");
                        } else {
                            msg.what = MSG_GROUP_BOOK_CORNER_PAGE;
                            msg.arg1 = json.optInt("totalCount");
                            Book book;
                            JSONArray array = json.getJSONArray("domains");
                            JSONObject object;
                            ArrayList<Book> books = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                book = new Book();
                                object = array.getJSONObject(i);
                                // Every entry is logged in full at debug level before it is
                                // parsed.
                                AppLogger.debug("parse book", object.toString());
                                book.setBookUserId(object.optString("bookUserId"));
                                book.setBookId(object.optString("bookId"));
                                book.setTitle(object.optString("title"));
                                book.setIsbn(object.optString("isbn"));
                                book.setImage(object.optString("image"));
                                book.setBookUid(object.optString("bookUid"));
                                book.setAuthor(object.optString("author"));
                                books.add(book);
                            }
                            msg.obj = books;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Posts an applyStatusEnum decision for a group borrow application, on the current user's
     * status path. A true result gives MSG_BORROWING_LIST for TO_AGREE and MSG_FINISHED_LIST for
     * any other value.
     */
    public static void agreeGroupBorrow(final String groupId, final String bookApplyId, final String applyStatusEnum, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/v2/groupOrder/" + MyApplication.instance.getCurrentUser().id
                        + "/status";
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                params.put("bookApplyId", bookApplyId);
                params.put("applyStatusEnum", applyStatusEnum);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, url);
                if (result != null) {
                    AppLogger.debug("HttpAgreeBookCorner", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    // MSG_ERROR_CODE is the default outcome, so a coded reply (obj data), a false
                    // result (obj null) and a reply that is not JSON (obj null) all carry it.
                    msg.what = MSG_ERROR_CODE;
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                        } else {
                            if (json.optBoolean("result")) {
                                if (applyStatusEnum.equals("TO_AGREE")) {
                                    msg.what = MSG_BORROWING_LIST;
                                } else {
                                    msg.what = MSG_FINISHED_LIST;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Confirms a group receive for bookApplyId. It defaults to MSG_ERROR_CODE, with data when the
     * reply has a code; a true result switches to MSG_ERROR with the raw reply as obj.
     */
    public static void getGroupBookCorner(final String groupId, final String bookApplyId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                params.put("bookApplyId", bookApplyId);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/groupOrder/reside/receive");
                if (result != null) {
                    AppLogger.debug("HttpGetBookCorner", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    msg.what = MSG_ERROR_CODE;
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                        } else {
                            if (json.optBoolean("result")) {
                                msg.what = MSG_ERROR;
                                msg.obj = result;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of a group's books with their owners. A coded reply gives MSG_ERROR_CODE with
     * data. Success gives MSG_GROUP_BOOK_CORNER_STATUS with arg1 set to totalCount and obj an
     * ArrayList<Book>, each Book carrying a User.
     */
    public static void getGroupUserBookDetail(final String groupId, final int pageIndex, final int pageSize, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/v2/groupUserBookDetail/" + groupId + "/search";
                final Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("groupId", groupId);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.get(params, url);
                if (result != null) {
                    AppLogger.debug("HttpBookcornerList", "params:" + maskToken(params) + result);
                    JSONObject json;
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                            msg.what = MSG_ERROR_CODE;
                        } else {
                            msg.what = MSG_GROUP_BOOK_CORNER_STATUS;
                            msg.arg1 = json.optInt("totalCount");
                            ArrayList<Book> books = new ArrayList<>();
                            JSONArray array = json.getJSONArray("domains");
                            int count = array.length();
                            Book book;
                            User user;
                            JSONObject object;
                            for (int i = 0; i < count; i++) {
                                book = new Book();
                                user = new User();
                                object = array.getJSONObject(i);
                                book.setBookUserId(object.optString("bookUserId"));
                                book.setBookUid(object.optString("bookUid"));
                                book.setBookId(object.optString("bookId"));
                                book.setTitle(object.optString("title"));
                                book.setAuthor(object.optString("author"));
                                book.setImage(object.optString("image"));
                                book.setCreateTime(object.optString("createTime"));
                                book.setIsbn(object.optString("isbn"));
                                // The key is read in snake_case, unlike the camelCase keys around
                                // it, and a missing value gives status 0.
                                book.setInOutStatus(object.optInt("in_out_status"));
                                // The User's uid is read from the bookUid field as an int. optInt
                                // gives 0 when that value is absent or not numeric.
                                user.setUid(object.optInt("bookUid"));
                                user.setAvatar(object.optString("avatar"));
                                user.setNickname(object.optString("nickname"));
                                book.setUser(user);
                                books.add(book);
                            }
                            msg.obj = books;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of the ranking. A non-empty list is sent as an ArrayList<User> with what
     * MSG_BORROWING_LIST, and arg1 carries totalCount in every case.
     */
    public static void getRanking(final int pageIndex, final int pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/invitation/ranking");
                if (result != null) {
                    AppLogger.verbose("HttpRank", maskToken(params) + result);
                    JSONObject json;
                    try {
                        Message msg = new Message();
                        json = new JSONObject(result);
                        msg.arg1 = json.optInt("totalCount");
                        JSONArray array = json.getJSONArray("domains");
                        // An empty domains array still sends a message, with what 0 and obj null
                        // but arg1 already set, so the handler sees MSG_BOOK_INFO.
                        if (array.length() > 0) {
                            ArrayList<User> users = new ArrayList<>();
                            JSONObject object;
                            for (int i = 0; i < array.length(); i++) {
                                User u = new User();
                                object = array.getJSONObject(i);
                                // uid and nickname use getInt and getString, which throw when the
                                // field is missing. One bad entry aborts the whole parse, and
                                // because sendMessage sits inside the try, nothing is sent.
                                u.setUid(object.getInt("uid"));
                                u.setNickname(object.getString("nickname"));
                                u.setAvatar(object.optString("avatar"));
                                u.setInvitationBookCount(object.optInt("invitationBookCount"));
                                u.setInvitationCount(object.optInt("invitationCount"));
                                users.add(u);
                            }
                            msg.what = MSG_BORROWING_LIST;
                            msg.obj = users;
                        }
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the current user's count and sends the raw reply as obj. what is never set, so the
     * handler receives 0, which is MSG_BOOK_INFO.
     */
    public static void getInvitationCount(final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().id);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/invitation/count");
                if (result != null) {
                    AppLogger.verbose("HttpBookCount", result);
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of books for uid. A non-empty page gives MSG_BORROWING_LIST with an
     * ArrayList<Book>, an empty page gives MSG_FINISHED_LIST, and arg1 is totalCount in both
     * cases.
     */
    public static void getSocialBooks(final String uid, final int pageIndex, final int pageSize, final Handler handler) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/invitation/search/book");
                if (result != null) {
                    Message msg = new Message();
                    AppLogger.verbose("HttpSocialBook", maskToken(params) + result);
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        msg.arg1 = json.optInt("totalCount");
                        JSONArray array = json.getJSONArray("domains");
                        ArrayList<Book> books = new ArrayList<>();
                        if (array.length() > 0) {
                            JSONObject object;
                            Book book;
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                book = new Book();
                                // bookId is required through getString, and an entry without it
                                // aborts the parse; the other fields fall back to "". Exceptions
                                // skip sendMessage, so no message is sent.
                                book.setBookId(object.getString("bookId"));
                                book.setTitle(object.optString("title"));
                                book.setAuthor(object.optString("author"));
                                book.setImage(object.optString("image"));
                                book.setBookUid(object.optString("bookUid"));
                                book.setIsbn(object.optString("isbn"));
                                books.add(book);
                            }
                            msg.what = MSG_BORROWING_LIST;
                            msg.obj = books;
                        } else {
                            msg.what = MSG_FINISHED_LIST;
                        }
                        handler.sendMessage(msg);
                    } catch (
                            JSONException e
                            )

                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the whole type list for bookUid in a fixed order: first a synthetic entry from
     * bookCountPage with id "-1", then one BookType per typePojoList entry in server order, then a
     * synthetic entry from notBookTypePage with id "0". With two server types the list has four
     * entries.
     */
    public static void getBookTypes(final String bookUid, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("bookUid", bookUid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookType/search");
                JSONObject json = null;
                ArrayList<BookType> bookTypes = new ArrayList<>();
                Message msg = new Message();
                if (result != null) {
                    AppLogger.debug("HttpSortBook", "resultStr=" + result + "params:" + maskToken(params));
                    try {
                        json = new JSONObject(result);
                        BookType type;
                        JSONObject countPage = json.getJSONObject("bookCountPage");//"所有藏书"
                        type = new BookType();
                        type.setTypeName("所有藏书");
                        // The ids "-1" and "0" are chosen here rather than taken from the server,
                        // so the handler can recognize the two synthetic entries by id.
                        type.setTypeId("-1");
                        type.setTotalCount(countPage.optInt("totalCount"));
                        JSONArray domains = countPage.getJSONArray("domains");
                        int length = domains.length();
                        ArrayList<Book> books = new ArrayList<>();
                        JSONObject object;
                        Book book;
                        for (int i = 0; i < length; i++) {
                            object = domains.getJSONObject(i);
                            book = new Book();
                            book.setBookId(object.optString("bookId"));
                            book.setTitle(object.optString("title"));
                            book.setIsbn(object.optString("isbn"));
                            book.setImage(object.optString("image"));
                            book.setBookUid(object.optString("bookUid"));
                            book.setAuthor(object.optString("author"));
                            book.setBookUserId(object.optString("bookUserId"));
                            books.add(book);
                        }
                        type.setBooks(books);
                        bookTypes.add(type);//添加"所有藏书"类型到bookTypes

                        // Each server type supplies bookTypeId and typeName directly, and its
                        // count and books come from the nested object read below.
                        JSONArray typePojoList = json.getJSONArray("typePojoList");
                        int count = typePojoList.length();
                        JSONObject typeobject;
                        JSONObject typeDatail;
                        JSONArray domains1;
                        for (int i = 0; i < count; i++) {
                            type = new BookType();
                            typeobject = typePojoList.getJSONObject(i);
                            type.setTypeId(typeobject.optString("bookTypeId"));
                            type.setTypeName(typeobject.optString("typeName"));
                            // The key is read with the server's spelling, typeDatail;
                            // getJSONObject throws if an entry lacks it, which aborts the whole
                            // list.
                            typeDatail = typeobject.getJSONObject("typeDatail");
                            type.setTotalCount(typeDatail.optInt("totalCount"));
                            domains1 = typeDatail.getJSONArray("domains");
                            JSONObject object1;
                            Book book1;
                            int count1 = domains1.length();
                            ArrayList<Book> books1 = new ArrayList<>();
                            for (int i1 = 0; i1 < count1; i1++) {
                                object1 = domains1.getJSONObject(i1);
                                book1 = new Book();
                                book1.setBookId(object1.optString("bookId"));
                                book1.setTitle(object1.optString("title"));
                                book1.setIsbn(object1.optString("isbn"));
                                book1.setImage(object1.optString("image"));
                                book1.setBookUid(object1.optString("bookUid"));
                                book1.setAuthor(object1.optString("author"));
                                book1.setBookUserId(object1.optString("bookUserId"));
                                books1.add(book1);
                            }
                            type.setBooks(books1);
                            bookTypes.add(type);
                        }

                        JSONObject notDatails = json.getJSONObject("notBookTypePage");//--"未分类"
                        type = new BookType();
                        type.setTypeName("未分类");
                        // The books and domains variables from the first section are reused here
                        // and given new values, so the first type keeps its own list object.
                        type.setTypeId("0");
                        type.setTotalCount(notDatails.optInt("totalCount"));
                        domains = notDatails.getJSONArray("domains");
                        books = new ArrayList<>();
                        length = domains.length();
                        for (int i = 0; i < length; i++) {
                            object = domains.getJSONObject(i);
                            book = new Book();
                            book.setBookId(object.optString("bookId"));
                            book.setTitle(object.optString("title"));
                            book.setIsbn(object.optString("isbn"));
                            book.setImage(object.optString("image"));
                            book.setBookUid(object.optString("bookUid"));
                            book.setAuthor(object.optString("author"));
                            book.setBookUserId(object.optString("bookUserId"));
                            books.add(book);
                        }
                        type.setBooks(books);
                        bookTypes.add(type);
                        // obj is assigned only after all three sections parse, so any failure
                        // leaves obj null while what below is still MSG_TYPE_LIST.
                        msg.obj = bookTypes;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set outside the try, so a non-null reply always produces MSG_TYPE_LIST, and
                    // the handler must test obj for null.
                    msg.what = MSG_TYPE_LIST;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Loads one page of bookUid's books filtered by classificationEnum and bookTypeId. Success
     * gives MSG_TYPE_COUNT with arg1 totalCount and obj an ArrayList<Book>. Unlike the other
     * parsers here, each Book also gets bookStatus and bookType.
     */
    public static void getBookTypeBooks(final String bookUid, final String classificationEnum,
                                        final String bookTypeId, final int pageIndex, final int pageSize, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("bookUid", bookUid);
                params.put("classificationEnum", classificationEnum);
                params.put("bookTypeId", bookTypeId);
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookType/search/books");
                JSONObject json;
                if (result != null) {
                    AppLogger.debug("HttpSortBookItem", "resultStr=" + result + "params:" + maskToken(params));
                    Message msg = new Message();
                    try {
                        json = new JSONObject(result);
                        // The coded case sends its own message and returns at once; without the
                        // return the final sendMessage would send the same Message a second time.
                        if (!json.isNull("code")) {
                            msg.obj = json.optString("data");
                            msg.what = MSG_GROUP_BOOKS_LIST;
                            handler.sendMessage(msg);
                            return;
                        }
                        msg.arg1 = json.optInt("totalCount");
                        JSONArray array = json.getJSONArray("domains");
                        int count = array.length();
                        ArrayList<Book> books = new ArrayList<>();
                        JSONObject object;
                        Book book;
                        for (int i = 0; i < count; i++) {
                            object = array.getJSONObject(i);
                            book = new Book();
                            book.setBookId(object.optString("bookId"));
                            book.setTitle(object.optString("title"));
                            book.setIsbn(object.optString("isbn"));
                            book.setImage(object.optString("image"));
                            book.setBookUid(object.optString("bookUid"));
                            book.setAuthor(object.optString("author"));
                            book.setBookUserId(object.optString("bookUserId"));
                            book.setBookStatus(object.optString("bookStatus"));
                            book.setBookType(object.optString("bookType"));
                            books.add(book);
                        }
                        msg.obj = books;
                        msg.what = MSG_TYPE_COUNT;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure still sends the message with what 0 and obj null, which the
                    // handler sees as MSG_BOOK_INFO.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Refreshes the stored list of the current user's book types from the server and sends the
     * number stored as an Integer obj, with what MSG_SORT_BOOKS.
     */
    public static void getBookTypeList(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", MyApplication.instance.getCurrentUser().id);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String result = HttpUtil.get(params, "http://203.0.113.10/book-api/v1/v2/bookType/list");
                JSONArray json = null;
                BookType type;
                if (result != null) {
                    AppLogger.debug("HttpBookTypeList", "resultStr=" + result + "params:" + maskToken(params));
                    Message msg = new Message();
                    try {
                        // The reply must be a top-level JSON array. Otherwise nothing is deleted,
                        // and a message with what 0 is sent.
                        json = new JSONArray(result);
                        int count = json.length();
                        // Every stored type is deleted before the new ones are added, on this
                        // worker thread. If an entry fails to parse midway, only the entries
                        // before it are stored.
                        BookInfoDatabase.deleteAllBookTypes(BookInfoDatabase.getDatabase());
                        for (int i = 0; i < count; i++) {
                            type = new BookType();
                            JSONObject object = json.getJSONObject(i);
                            type.setTypeName(object.optString("typeName"));
                            type.setTypeId(object.optString("bookTypeId"));
                            BookInfoDatabase.addBookType(type);
                        }
                        // count is the number of array entries, so a reply listing 5 types sends
                        // obj 5 and stores 5 rows.
                        msg.obj = count;
                        msg.what = MSG_SORT_BOOKS;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
