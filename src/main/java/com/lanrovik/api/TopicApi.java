/*
 * Client for the topic endpoints of the book service: paged topic lists, topic detail, commenting,
 * replying, praising, reporting and deleting. Every network method builds a parameter map that
 * carries a uid and the current user's token, makes the HTTP call on a new thread, and reports
 * back only through the caller's Handler. Results arrive with a MSG_ constant or -1 in
 * Message.what, and payloads in obj, arg1 and arg2. The list and detail calls turn JSON into
 * Community objects with nested Comments, Replies and Book lists. Some methods send no message at
 * all when the response is null.
 */
package com.lanrovik.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.find.bean.Comments;
import com.lanrovik.find.bean.Community;
import com.lanrovik.find.bean.Replies;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.view.dialog.InputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; the one mutable field is currentUrl, which fetchTopicList writes on the
 * caller's thread.
 */
public class TopicApi {

	/**
	 * Fixed endpoints: fetchTopicList picks one of the search URLs by topic type, while the delete
	 * calls build their own per-user path instead.
	 */
	private static final String REPLY_URL = "http://203.0.113.10/book-api/v1/topicReply";
	private static final String COMMENT_URL = "http://203.0.113.10/book-api/v1/topicComment";
	private static final String PRAISE_URL = "http://203.0.113.10/book-api/v1/praise";
	private static final String TOPIC_SEARCH_URL = "http://203.0.113.10/book-api/v1/topic/search";

	private static final String GROUP_SEARCH_URL = "http://203.0.113.10/book-api/v1/v2/topicGroup/search";

	private static final String COBBER_SEARCH_URL = "http://203.0.113.10/book-api/v1/v2/topicCobber/search";

	private static final String HOT_SEARCH_URL = "http://203.0.113.10/book-api/v1/v2/topicHot/search";

	private static final String NEXT_SEARCH_URL = "http://203.0.113.10/book-api/v1/v2/topicNext/search";

	private static final String TOPIC_DETAIL_URL = "http://203.0.113.10/book-api/v1/topic/datail";

	/**
	 * Codes put in Message.what for the caller's handler. The delete and report calls use -1
	 * rather than any of these for a null or unparsable response.
	 */
	public static final int MSG_TOPIC_ITEM_OK = 11;
	public static final int MSG_TOPIC_LIST_OK = 1;
	public static final int MSG_REPLY_OK = 3;
	public static final int MSG_COMMENT_OK = 4;
	public static final int MSG_PRAISE_OK = 5;
	public static final int MSG_DELETE_OK = 6;
	public static final int MSG_REPORT_OK = 7;
	public static final int MSG_REPORT_FAIL = 8;
	public static final int MSG_ITEM_ERROR = 9;
	public static final int MSG_SERVER_ERROR = 12;
	private static final int MSG_STATE_ERROR = 13;
	public static final int MSG_UNKNOWN_TYPE = 9999;

	/**
	 * Written by fetchTopicList before its worker thread starts; the worker reads a final local
	 * copy taken at that moment, not this field.
	 */
	private static String currentUrl;
	public static final String REPORT_URL = "http://203.0.113.10/book-api/v1/v2/topicReport";

	/**
	 * Shows an InputDialog and does no network work itself; typeId, reportTypeEnum and coseContent
	 * are captured here and combined with what the user enters.
	 */
	public static void showReportDialog(Context context, final int typeId,
			final String reportTypeEnum, final String coseContent,
			final Handler handler) {
		InputDialog mInputDialog = new InputDialog(context, R.style.Dialog,
				new InputDialog.InputListener() {

					@Override
					public void onInput(final String reportEnum,
							final String content) {
						// The dialog's first callback value becomes topicReportEnum and its second
						// becomes content, so the argument order here differs from the listener's.
						reportTopic(typeId, content, reportEnum, reportTypeEnum,
								coseContent, handler);
					}
				});
		mInputDialog.show();
	}

	/**
	 * @param topicId
	 * @param listViewPosition
	 * @param handler
	 *            删除帖子，成功时 arg1 带回 listViewPosition
	 */
	public static void deleteTopic(final int topicId,
			final int listViewPosition, final Handler handler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("topicId", topicId);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				// The delete path includes the current user's uid as well as the uid parameter, so
				// both must be the same logged-in user.
				String response = HttpUtil.doPost(params,
						"http://203.0.113.10/book-api/v1/topic/"
								+ MyApplication.instance.getCurrentUser().uid
								+ "/delete");
				Message message = new Message();
				if (response != null) {
					AppLogger.verbose("DeleteTopic", response);
					try {
						JSONObject jobj = new JSONObject(response);
						// A non-null "code" field marks a server-side failure, and its "data" text
						// goes to the handler; when there is no code the delete counts as done.
						if (!jobj.isNull("code")) {
							message.what = MSG_SERVER_ERROR;
							message.obj = jobj.optString("data");
						} else {
							message.what = MSG_DELETE_OK;
							message.arg1 = listViewPosition;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that isn't JSON and a null response both end as what -1, so this
						// method sends exactly one message in every case.
						message.what = -1;
					}

				} else {
					message.what = -1;
				}
				handler.sendMessage(message);
			}

		});
		thread.start();
	}

	public static void reportTopic(final int typeId, final String content,
			final String topicReportEnum, final String topicReportTypeEnum,
			final String coseContent, final Handler handler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("typeId", typeId);
				// Content, report type and coseContent are sent only when non-empty, while
				// topicReportEnum is always sent, even if it is null.
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}
				if (!TextUtils.isEmpty(topicReportTypeEnum)) {
					params.put("topicReportTypeEnum", topicReportTypeEnum);
				}
				if (!TextUtils.isEmpty(coseContent)) {
					params.put("coseContent", coseContent);
				}
				params.put("topicReportEnum", topicReportEnum);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String response = HttpUtil.doPost(params, REPORT_URL);
				Message message = new Message();
				if (response != null) {
					AppLogger.verbose("ReportTopic", "&" + response);
					// Success is judged by a plain substring test on the raw body: any response
					// containing the text true gives MSG_REPORT_OK, anything else gives
					// MSG_REPORT_FAIL.
					if (response.contains("true")) {
						message.what = MSG_REPORT_OK;
					} else {
						message.what = MSG_REPORT_FAIL;
					}
				} else {
					message.what = -1;
				}
				handler.sendMessage(message);
			}

		});
		thread.start();
	}

	/**
	 * @param currentTopicType
	 *            话题类型，决定请求地址
	 * @param pageIndex
	 *            页码
	 * @param gorupId
	 *            小组 id（仅类型 1 使用）
	 * @param handler
	 *            获取话题列表（message 中 arg2=1 表示第一页，=2 表示其它页）
	 */
	public static void fetchTopicList(int currentTopicType,
			final int pageIndex, int gorupId, final Handler handler) {
		// The parameters and the URL are chosen on the calling thread; only the request and the
		// parsing run on the new thread.
		final Map<String, Object> params = new HashMap<String, Object>();
		// Type 0 uses the cobber search, 1 the group search with groupId, 2 the hot search and 3
		// the next search with coordinates. Type 4 and any other value fall back to the plain
		// topic search.
		switch (currentTopicType) {
		case 0:
			currentUrl = COBBER_SEARCH_URL;
			break;
		case 1:
			currentUrl = GROUP_SEARCH_URL;
			params.put("groupId", gorupId);
			break;
		case 2:
			currentUrl = HOT_SEARCH_URL;
			break;
		case 3:
			currentUrl = NEXT_SEARCH_URL;
			// The test is on the text form of latitude. A double such as 0.0001 prints as 1.0E-4,
			// so both coordinates are then sent as 0.0. A latitude of 0.0 prints as 0.0, has no E,
			// and is sent as it is.
			if (String.valueOf(MyApplication.instance.getCurrentUser().latitude)
					.contains("E")) {
				params.put("latitude", 0.0d);
				params.put("longitude", 0.0d);
			} else {
				params.put("latitude",
						MyApplication.instance.getCurrentUser().latitude);
				params.put("longitude",
						MyApplication.instance.getCurrentUser().longitude);
			}
			break;
		case 4:
			currentUrl = TOPIC_SEARCH_URL;
			break;
		default:
			currentUrl = TOPIC_SEARCH_URL;
			break;
		}

		// uid, token and paging are added after the switch, so they go with every topic type.
		params.put("uid", MyApplication.instance.getCurrentUser().uid);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		params.put("pageIndex", pageIndex);
		// Each page asks for 10 topics; pageIndex starts at 1, which the arg2 check below depends
		// on.
		params.put("pageSize", 10);
		// Captured so the worker uses the URL chosen by this call, even if another fetchTopicList
		// call sets currentUrl before the request is made.
		final String requestUrl = currentUrl;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String response;
				ArrayList<Community> posts = new ArrayList<Community>();
				response = HttpUtil.doGet(params, requestUrl);
				Message message = new Message();
				if (response != null) {
					AppLogger.verbose("httpGetTopic", requestUrl + response);
					try {
						JSONObject jobj = new JSONObject(response);
						// optInt gives 0 when totalCount is missing, so arg1 is 0 rather than an
						// error in that case.
						message.arg1 = jobj.optInt("totalCount");
						// domains, topicComments, topicReplies and scanBookPojos are read with
						// getJSONArray, so a missing array throws and ends parsing.
						JSONArray jsonArray = jobj.getJSONArray("domains");
						Community post;
						int len = jsonArray.length();
						AppLogger.verbose("domins", "" + len);
						for (int i = 0; i < len; i++) {
							post = new Community();
							JSONObject tempMarkObject = jsonArray
									.getJSONObject(i);
							post.setId(tempMarkObject.optInt("id"));
							post.setUid(tempMarkObject.optInt("uid"));
							post.setLatitude(tempMarkObject.optDouble("latitude"));
							post.setLongitude(tempMarkObject.optDouble("longitude"));
							post.setContent(tempMarkObject.optString("content"));
							post.setPushTime(tempMarkObject.optString("pushTime"));
							post.setTitle(tempMarkObject.optString("title"));
							post.setPraiseAmount(tempMarkObject.optInt("praiseAmount"));
							post.setCommentAmount(tempMarkObject.optInt("commentAmount"));
							post.setImages(tempMarkObject.optString("images"));
							post.setIsPraise(tempMarkObject.optInt("isPraise"));
							post.setAvatar(tempMarkObject.optString("avatar"));
							post.setPages(tempMarkObject.optInt("pages"));
							post.setNickname(tempMarkObject.optString("nickname"));
							post.setBookId(tempMarkObject.optInt("bookId"));
							post.setBookUid(tempMarkObject.optInt("bookUid"));
							post.setGender(tempMarkObject.optString("gender"));
							AppLogger.verbose("httpGetTopic",
									tempMarkObject.optString("images"));
							JSONArray commentsArray = tempMarkObject
									.getJSONArray("topicComments");
							ArrayList<Comments> comments = new ArrayList<Comments>();
							Comments comment;
							for (int j = 0; j < commentsArray.length(); j++) {
								comment = new Comments();
								JSONObject commentObject = commentsArray
										.getJSONObject(j);
								// Comment id and uid use getInt, so a comment without them throws,
								// while the other comment fields fall back to empty text.
								comment.setId(commentObject.getInt("id"));
								comment.setUid(commentObject.getInt("uid"));
								comment.setAvatar(commentObject.optString("avatar"));
								comment.setContent(commentObject.optString("content"));
								comment.setNickname(commentObject.optString("nickname"));
								comment.setCommentTime(commentObject.optString("commentTime"));
								JSONArray replyArray = commentObject
										.getJSONArray("topicReplies");
								ArrayList<Replies> replies = new ArrayList<Replies>();
								Replies reply;
								for (int k = 0; k < replyArray.length(); k++) {
									reply = new Replies();
									JSONObject replyObject = replyArray
											.getJSONObject(k);
									AppLogger
											.verbose(
													"httpGetTopicComments",
													replyObject
															.toString());
									// In the list, reply id, uid and nickname are required through
									// getInt and getString; the detail call reads the same fields
									// with opt methods instead.
									reply.setId(replyObject.getInt("id"));
									reply.setUid(replyObject.getInt("uid"));
									reply.setAvatar(replyObject.optString("avatar"));
									reply.setNickname(replyObject.getString("nickname"));
									reply.setContent(replyObject.optString("content"));
									reply.setReplyUid(replyObject
											.optInt("replyUid"));
									reply.setReplyAvatar(replyObject
											.optString("replyAvatar"));
									reply.setReplyNickname(replyObject
											.optString("replyNickname"));
									// The reply time is read from the key replyTimeTime, not
									// replyTime.
									reply.setReplyTime(replyObject
											.optString("replyTimeTime"));
									AppLogger.verbose("httpGetTopicComments",
											reply.getReplyTime() + "r");
									replies.add(reply);
								}
								comment.setReplies(replies);
								comments.add(comment);
							}
							post.setComments(comments);
							JSONArray markBooks = tempMarkObject
									.getJSONArray("scanBookPojos");
							// itemType 0 marks a topic with no linked books and 2 one with books;
							// the books are stored only in the second case.
							if (markBooks.length() == 0) {
								post.setItemType(0);
							} else {
								int bookSize = markBooks.length();
								post.setItemType(2);
								ArrayList<Book> books = new ArrayList<Book>();

								for (int j = 0; j < bookSize; j++) {
									JSONObject marksJsonObject = markBooks
											.getJSONObject(j);
									Book book = new Book();
									book.setBookId(marksJsonObject.optString("bookId"));
									book.setBookUid(marksJsonObject
											.optString("bookUid"));
									book.setTitle(marksJsonObject.optString("title"));
									book.setImage(marksJsonObject
											.optString("image"));
									book.setIsbn(marksJsonObject
											.optString("isbn"));
									book.setDoubanRating(marksJsonObject
											.optString("doubanRating"));
									books.add(book);
								}
								post.setBooks(books);
							}
							posts.add(post);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					message.what = MSG_TOPIC_LIST_OK;
					message.obj = posts;
					if (pageIndex == 1) {
						message.arg2 = 1;
					} else {
						message.arg2 = 2;
					}

				} else {
					// On a null response what stays 0, the default for a new Message, which
					// matches none of the MSG_ constants; obj carries the text error.
					message.obj = "error";
				}
				handler.sendMessage(message);
			}

		});
		thread.start();
	}

	/**
	 * @param topicId
	 * @param uid
	 * @param handler
	 *            获取帖子详情
	 */
	public static void fetchTopicDetail(final int topicId, final String uid,
			final Handler handler) {

		// The uid comes from the caller rather than from the current user, but the token always
		// comes from the current user.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		params.put("topicId", topicId);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				String response;
				response = HttpUtil.doGet(params, TOPIC_DETAIL_URL);
				if (response != null) {
					Message message = new Message();
					AppLogger.verbose("HttpItemTopic", response);
					try {

						JSONObject jobj = new JSONObject(response);

						// A non-null code gives MSG_ITEM_ERROR with the server's data text. Each
						// branch below sends exactly one message, so the caller always hears back.
						if (!jobj.isNull("code")) {
							message.what = MSG_ITEM_ERROR;
							message.obj = jobj.optString("data");
							handler.sendMessage(message);
						} else {
							Community post = new Community();

							post.setId(jobj.optInt("id"));
							post.setUid(jobj.optInt("uid"));
							post.setLatitude(jobj.optDouble("latitude"));
							post.setLongitude(jobj.optDouble("longitude"));
							// The distance is computed locally from the topic's stored
							// coordinates, after they are set just above; the list call does not
							// set it.
							post.setDistance(DistanceFormatter.formatDistance(
									post.getLatitude(), post.getLongitude()));
							post.setContent(jobj.optString("content"));
							post.setPushTime(jobj.optString("pushTime"));
							post.setTitle(jobj.optString("title"));
							post.setPraiseAmount(jobj.optInt("praiseAmount"));
							post.setCommentAmount(jobj.optInt("commentAmount"));
							post.setImages(jobj.optString("images"));
							post.setIsPraise(jobj.optInt("isPraise"));
							post.setAvatar(jobj.optString("avatar"));
							post.setPages(jobj.optInt("pages"));
							post.setBookId(jobj.optInt("bookId"));
							post.setBookUid(jobj.optInt("bookUid"));
							post.setNickname(jobj.optString("nickname"));
							post.setGender(jobj.optString("gender"));
							AppLogger.verbose("HttpItemTopic",
									jobj.optString("images"));

							JSONArray commentsArray = jobj
									.getJSONArray("topicComments");
							ArrayList<Comments> comments = new ArrayList<Comments>();
							Comments comment;
							for (int j = 0; j < commentsArray.length(); j++) {
								comment = new Comments();
								JSONObject commentObject = commentsArray
										.getJSONObject(j);
								comment.setId(commentObject.getInt("id"));
								comment.setUid(commentObject.getInt("uid"));
								comment.setAvatar(commentObject.optString("avatar"));
								comment.setContent(commentObject.optString("content"));
								comment.setNickname(commentObject.optString("nickname"));
								comment.setCommentTime(commentObject.optString("commentTime"));
								JSONArray replyArray = commentObject
										.getJSONArray("topicReplies");
								ArrayList<Replies> replies = new ArrayList<Replies>();
								Replies reply;
								for (int k = 0; k < replyArray.length(); k++) {
									reply = new Replies();
									JSONObject replyObject = replyArray
											.getJSONObject(k);
									AppLogger
											.verbose(
													"httpGetTopicComments",
													replyObject
															.toString());
									// Reply fields here use optInt and optString, so a reply
									// missing id or nickname gives 0 or empty text instead of
									// failing the whole detail.
									reply.setId(replyObject.optInt("id"));
									reply.setUid(replyObject.optInt("uid"));
									reply.setAvatar(replyObject.optString("avatar"));
									reply.setNickname(replyObject.optString("nickname"));
									reply.setContent(replyObject.optString("content"));
									reply.setReplyUid(replyObject
											.optInt("replyUid"));
									reply.setReplyAvatar(replyObject
											.optString("replyAvatar"));
									reply.setReplyNickname(replyObject
											.optString("replyNickname"));
									reply.setReplyTime(replyObject
											.optString("replyTimeTime"));
									AppLogger.verbose("httpGetTopicComments",
											reply.getReplyTime() + "r");
									replies.add(reply);
								}
								comment.setReplies(replies);
								comments.add(comment);
							}
							post.setComments(comments);

							JSONArray markBooks = jobj
									.getJSONArray("scanBookPojos");
							if (markBooks.length() == 0) {
								post.setItemType(0);
							} else {
								int bookSize = markBooks.length();
								post.setItemType(2);
								ArrayList<Book> books = new ArrayList<Book>();

								for (int j = 0; j < bookSize; j++) {
									JSONObject marksJsonObject = markBooks
											.getJSONObject(j);
									Book book = new Book();
									book.setBookId(marksJsonObject.optString("bookId"));
									book.setBookUid(marksJsonObject
											.optString("bookUid"));
									book.setTitle(marksJsonObject.optString("title"));
									book.setImage(marksJsonObject
											.optString("image"));
									book.setIsbn(marksJsonObject
											.optString("isbn"));
									book.setDoubanRating(marksJsonObject
											.optString("doubanRating"));
									books.add(book);
								}
								post.setBooks(books);
							}

							message.what = MSG_TOPIC_ITEM_OK;
							message.obj = post;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure anywhere replaces the partly built message with a new
						// MSG_ITEM_ERROR carrying a fixed failure text; no half-filled topic is
						// sent.
						handler.sendMessage(handler.obtainMessage(MSG_ITEM_ERROR, "加载失败"));
					}
				} else {
					// A null response sends the same error as a parse failure, so the caller can't
					// tell the two apart.
					handler.sendMessage(handler.obtainMessage(MSG_ITEM_ERROR, "加载失败"));
				}
			}

		});
		thread.start();
	}

	public static void replyToComment(final String uid,
			final int topicCommentId, final int replyUid, final String content,
			final Handler handler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", uid);
				params.put("topicCommentId", topicCommentId);
				params.put("replyUid", replyUid);
				params.put("content", content);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String response = HttpUtil.doPost(params, REPLY_URL);
				// The raw response body is passed on as obj without parsing, and nothing is sent
				// when the response is null.
				if (response != null) {
					AppLogger.verbose("HttpRepli", "###" + response);
					Message message = new Message();
					message.what = MSG_REPLY_OK;
					message.obj = response;
					handler.sendMessage(message);
				}
			}

		});
		thread.start();
	}

	public static void commentOnTopic(final String uid, final String content,
			final int topicId, final Handler handler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", uid);
				params.put("topicId", topicId);
				params.put("content", content);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String response = HttpUtil.doPost(params, COMMENT_URL);
				if (response != null) {
					AppLogger.verbose("HttpRepli", "###" + response);
					Comments comments;
					Message message = new Message();
					try {
						JSONObject jobj = new JSONObject(response);
						// The same non-null code rule as deleteTopic decides failure, with the
						// server's data text as the message.
						if (!jobj.isNull("code")) {
							message.obj = jobj.optString("data");
							message.what = MSG_SERVER_ERROR;
						} else {
							// The new comment is built locally from the current user's profile and
							// the posted content. Only its id comes from the response, and its
							// time is the device clock at the moment of the reply.
							comments = new Comments();
							comments.setCommentTime(DateUtil
									.formatDateTime(System.currentTimeMillis()));
							comments.setId(jobj.optInt("topicCommentId"));
							comments.setAvatar(MyApplication.instance.getCurrentUser().avatar);
							comments.setContent(content);
							// The uid field is text here but Comments stores an int, so it is
							// parsed; a uid that is not a number throws instead of sending a
							// message.
							comments.setUid(Integer.parseInt(MyApplication.instance
									.getCurrentUser().uid));
							comments.setNickname(MyApplication.instance.getCurrentUser().nickname);
							ArrayList<Replies> tempReply = new ArrayList<Replies>();
							// An empty reply list is set so code that reads the replies gets a
							// list rather than nothing.
							comments.setReplies(tempReply);
							message.obj = comments;
							message.what = MSG_COMMENT_OK;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						message.what = MSG_SERVER_ERROR;
						message.obj = "评论失败";
					}
					handler.sendMessage(message);
				}
			}

		});
		thread.start();
	}

	public static void praiseTopic(final int topicId, final boolean isPraise,
			final Handler handler, final int indexOfList) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				String praiseStatus = null;

				AppLogger.verbose("HttpZan",
						MyApplication.instance.getCurrentUser().uid);
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("topicId", topicId);
				// true sends PRAISE to add a praise and false sends CANCEL to remove it.
				praiseStatus = isPraise ? "PRAISE" : "CANCEL";

				params.put("praiseStatusEnum", praiseStatus);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String response = HttpUtil.doPost(params, PRAISE_URL);
				if (response != null) {
					AppLogger.verbose("HttpZan", response);

					Message message = new Message();
					try {
						JSONObject jobj = new JSONObject(response);
						// Unlike the delete and comment calls, failure here is detected by a
						// non-null data field, not by a code field.
						if (!jobj.isNull("data")) {
							message.obj = jobj.optString("data");
							message.what = MSG_SERVER_ERROR;
						} else {
							message.what = MSG_PRAISE_OK;
							// arg1 returns the caller's list index so the handler can update that
							// row; obj holds the result flag, which is false when missing.
							message.arg1 = indexOfList;
							message.obj = jobj.optBoolean("result");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						message.what = MSG_SERVER_ERROR;
						message.obj = "操作失败";
					}

					handler.sendMessage(message);
				}
			}

		});
		thread.start();
	}

	/**
	 * @param topicId
	 * @param handler
	 *            删除帖子，请求失败时不发送消息
	 */
	public static void deleteTopicAndNotify(final int topicId,
			final Handler handler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("topicId", topicId);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String response = HttpUtil.doPost(params,
						"http://203.0.113.10/book-api/v1/topic/"
								+ MyApplication.instance.getCurrentUser().uid
								+ "/delete");
				// Same request and parsing as deleteTopic, but no list position is returned in
				// arg1.
				if (response != null) {
					Message message = new Message();
					AppLogger.verbose("DeleteTopic", response);
					try {
						JSONObject jobj = new JSONObject(response);
						if (!jobj.isNull("code")) {
							message.what = MSG_SERVER_ERROR;
							message.obj = jobj.optString("data");
						} else {
							message.what = MSG_DELETE_OK;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that isn't JSON gives what -1, the same code deleteTopic uses.
						message.what = -1;
					}
					handler.sendMessage(message);
				}
			}

		});
		thread.start();
	}

}
