/*
 * Builds a reading home screen from three server requests sent once its view exists: the viewed
 * user's reading plans, and the first three books of the want-to-read and have-read shelves. Each
 * request gets the shared messageHandler and its own message code. The handler parses the JSON
 * string in msg.obj and fills the matching card's title, covers, note text and last-read times.
 * The parsed plan reply is kept in planData, so a later tap on a plan cover reads ids from the
 * same item it showed. Tapping a shelf card opens the book grid for that shelf and user.
 */
package com.lanrovik.read;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.TimeFormatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读书首页面Fragment
 */
public class ReadHomeFragment extends Fragment {

    /**
     * Views of the plan card; the three covers and the three last-read labels are filled by the
     * same index into the plan list, 0 to 2.
     */
    CardView cardPlan;
    TextView titlePlan;
    ImageView coverPlan0;
    ImageView coverPlan1;
    ImageView coverPlan2;
    TextView lastReadTime0, lastReadTime1, lastReadTime2;

    /** 计划中笔记信息 */
    TextView noteText, noteCount;
    Button readButton;

    /**
     * Shelf cards: the whole card is clickable, and its three covers show the first items of the
     * shelf's first page.
     */
    CardView cardWantRead;
    TextView titleWantRead;
    ImageView wantCover0, wantCover1, wantCover2;

    CardView cardHaveRead;
    TextView titleHaveRead;
    ImageView haveCover0, haveCover1, haveCover2;

    /**
     * Host activity set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Read at construction, so a current user must already exist in MyApplication whenever the
     * fragment is built; newInstance and onCreate may then replace the value.
     */
    private String currentUserId = MyApplication.instance.getCurrentUser().uid;

    /**
     * Bundle key that carries the user id from newInstance to onCreate.
     */
    private static final String USER_ID_KEY = "USER_ID";
    /**
     * Codes that messageHandler dispatches on; they must stay distinct from each other and from
     * the shelf codes below, since one handler receives all replies.
     */
    private static final int MSG_NO_MORE_NOTES = 113;
    private static final int MSG_BOOK_PLAN = 114;
    private static final int MSG_SET_RESULT = 115;

    /**
     * Shelf reply codes chosen by searchBooks; MSG_READING has no case in messageHandler, so
     * in-reading results sent to this fragment's handler are not shown.
     */
    private static final int MSG_READING = 1;
    private static final int MSG_WANT_READ = 2;
    private static final int MSG_HAVE_READ = 3;

    /**
     * Last plan reply that parsed; null until the first one arrives, and left unchanged when a
     * later reply fails to parse.
     */
    JSONObject planData;

    public ReadHomeFragment() {
        // Required empty public constructor
    }

    public static ReadHomeFragment newInstance(String id) {
        ReadHomeFragment fragment = new ReadHomeFragment();
        Bundle args = new Bundle();
        // The field is set directly and also put in the arguments; only the arguments survive when
        // the framework recreates the fragment through the empty constructor, and onCreate
        // restores the id from them.
        fragment.currentUserId = id;
        args.putString(USER_ID_KEY, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays the logged-in user's, taken by the field initializer.
        if (getArguments() != null) {
            currentUserId = getArguments().getString(USER_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_read, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before any request is sent, because the handler writes into the view
        // fields it assigns.
        initViews(view);
        loadBookPlans();
        // 1: 想读的书, 3: 读过的书
        searchBooks(1, currentUserId, 1, 3, messageHandler);
        // The three requests run independently and their replies may arrive in any order; each
        // handler case touches only its own card's views.
        searchBooks(3, currentUserId, 1, 3, messageHandler);
    }

    /**
     * Maps the shelf number to the server's type string and to the code its reply will carry: 0
     * gives INREAD with MSG_READING, 1 gives TOTHINK with MSG_WANT_READ, 3 gives TOREAD with
     * MSG_HAVE_READ. The reply goes to whatever handler the caller passes. Example: searchBooks(3,
     * uid, 1, 3, h) asks for page 1 with three have-read books, and h receives code 3.
     */
    public static void searchBooks(int type, String uid, int pageIndex, int pageSize, Handler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        int msgType = 0;
        switch (type) {
            case 0:
                params.put("type", "INREAD");
                msgType = MSG_READING;
                break;
            case 1:
                params.put("type", "TOTHINK");
                msgType = MSG_WANT_READ;
                break;
            case 3:
                params.put("type", "TOREAD");
                msgType = MSG_HAVE_READ;
                break;
            // Any other type asks for TOTHINK but keeps code 0, which matches no case in this
            // fragment's messageHandler.
            default:
                params.put("type", "TOTHINK");
                break;
        }
        // The user id is part of the path, while the session token travels in the parameters.
        HttpUtil.request(params, "http://203.0.113.10/book-api/v1/bookRead/" + uid + "/search", msgType, handler);
    }

    /**
     * Looks up every view the handler and click listener later use; the layout must contain all
     * these ids, or the setOnClickListener calls and later setText calls fail on null.
     */
    private void initViews(View rootView) {
        titlePlan = (TextView) rootView.findViewById(R.id.tv_card_title0);
        coverPlan0 = (ImageView) rootView.findViewById(R.id.iv_book0_0);
        coverPlan1 = (ImageView) rootView.findViewById(R.id.iv_book0_1);
        coverPlan2 = (ImageView) rootView.findViewById(R.id.iv_book0_2);
        // clickListener is a field initialized at construction, so it is already set when attached
        // here; only the plan covers get per-item listeners, while the shelf cards below are
        // clicked as a whole.
        coverPlan0.setOnClickListener(clickListener);
        coverPlan1.setOnClickListener(clickListener);
        coverPlan2.setOnClickListener(clickListener);
        lastReadTime0 = (TextView) rootView.findViewById(R.id.tv_lastread_time_0_0);
        lastReadTime1 = (TextView) rootView.findViewById(R.id.tv_lastread_time_0_1);
        lastReadTime2 = (TextView) rootView.findViewById(R.id.tv_lastread_time_0_2);
        noteText = (TextView) rootView.findViewById(R.id.tv_note);
        noteCount = (TextView) rootView.findViewById(R.id.tv_note_count);
        readButton = (Button) rootView.findViewById(R.id.btn_read);

        cardWantRead = (CardView) rootView.findViewById(R.id.card_want_read);
        cardWantRead.setOnClickListener(clickListener);
        titleWantRead = (TextView) rootView.findViewById(R.id.tv_card_title1);
        wantCover0 = (ImageView) rootView.findViewById(R.id.iv_book1_0);
        wantCover1 = (ImageView) rootView.findViewById(R.id.iv_book1_1);
        wantCover2 = (ImageView) rootView.findViewById(R.id.iv_book1_2);

        cardHaveRead = (CardView) rootView.findViewById(R.id.card_have_read);
        cardHaveRead.setOnClickListener(clickListener);
        titleHaveRead = (TextView) rootView.findViewById(R.id.tv_card_title2);
        haveCover0 = (ImageView) rootView.findViewById(R.id.iv_book2_0);
        haveCover1 = (ImageView) rootView.findViewById(R.id.iv_book2_1);
        haveCover2 = (ImageView) rootView.findViewById(R.id.iv_book2_2);
    }

    /**
     * 查询读书计划
     */
    public void loadBookPlans() {
        // Plans are requested for currentUserId, which may be another user's id passed to
        // newInstance.
        String url = "http://203.0.113.10/book-api/v1/v3/rp/bookPlan/search/" + currentUserId;
        Map<String, Object> params = new HashMap<>();
        // Comma-separated ids of cached friends, or null when none are cached.
        String uids = getFriendUids();
        if (!TextUtils.isEmpty(uids)) {
            // 正在看自己的读书计划
            if (currentUserId.equals(MyApplication.instance.getCurrentUser().uid)) {
                // Friend ids are sent only when the viewed plans are the logged-in user's own; for
                // another user's page the request goes with an empty parameter map.
                params.put("cobberUids", uids);
            }
        }
        // The reply comes back to messageHandler as MSG_BOOK_PLAN.
        HttpUtil.request(params, url, MSG_BOOK_PLAN, messageHandler);
    }

    /**
     * Reads the friend list cached in the friends preferences under resultStr and joins each
     * entry's uid with commas. Example: domains [{uid:a},{uid:b}] builds "a,b," and the trailing
     * comma is cut to give "a,b". Returns null when nothing is cached, the JSON fails to parse or
     * the domains array is empty.
     */
    private String getFriendUids() {
        String returnStr = null;
        // Needs the fragment to be attached, since the preferences are taken from the host
        // activity.
        SharedPreferences sp = getActivity().getSharedPreferences("friends", Context.MODE_PRIVATE);
        String jsonStr = sp.getString("resultStr", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                JSONArray array = obj.optJSONArray("domains");
                if (array.length() != 0) {
                    String str = "";
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject domainObj = array.optJSONObject(i);
                        str += domainObj.optString("uid") + ",";
                    }
                    // Drops the final comma; the length check above guarantees at least one comma
                    // was appended.
                    returnStr = str.substring(0, str.length() - 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnStr;
    }

    /**
     * Returns the plan at index from the stored reply, or null when no reply is stored, it has no
     * bookPlanPojos array, or the index is past its end. The click cases use it only as a guard
     * before reading the same item from planData.
     */
    private JSONObject getPlanItem(int index) {
        if (planData == null) {
            return null;
        }
        JSONArray plans = planData.optJSONArray("bookPlanPojos");
        return plans == null ? null : plans.optJSONObject(index);
    }

    /**
     * Runs replies on the looper of the thread that constructed the fragment; each case expects
     * msg.obj to be the JSON reply as a String. Returning false lets the Handler also call its own
     * handleMessage, which does nothing here.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_MORE_NOTES:
                    Toast.makeText(getActivity(), "暂无更多笔记", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_BOOK_PLAN:
                    // Replies arriving while the fragment has no context are dropped, because
                    // Glide.with needs a live context.
                    if (getContext() == null) {
                        break;
                    }
                    try {
                        // planData is replaced only when parsing succeeds, so otherwise
                        // getPlanItem keeps serving the previous plans.
                        planData = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // A reply without a plan array leaves the plan card unchanged.
                    if (planData.optJSONArray("bookPlanPojos") == null) {
                        break;
                    }
                    // Each of the three blocks fills one slot only if the array reaches that
                    // index; slots past the array length keep what they showed before. Example:
                    // two plans fill covers 0 and 1 and leave cover 2 untouched.
                    if (planData.optJSONArray("bookPlanPojos").length() > 0) {
                        JSONObject data0 = planData.optJSONArray("bookPlanPojos").optJSONObject(0);
                        JSONObject planUserPojo0 = data0.optJSONObject("bookPlanUserPojo");
                        Glide.with(getContext())
                                .load(data0.optString("image"))
                                .into(coverPlan0);
                        // Only the first plan feeds the note area; without a content field the
                        // placeholder text is shown.
                        noteText.setText(data0.optString("content", "还没有记过笔记..."));
                        // Example: notesCount 5 shows "5条笔记", and a missing count shows "0条笔记".
                        noteCount.setText(planUserPojo0.optString("notesCount", "0") + "条笔记");
                        lastReadTime0.setText(TimeFormatUtil.formatTime(planUserPojo0.optString("progressTime")));
                    }
                    if (planData.optJSONArray("bookPlanPojos").length() > 1) {
                        JSONObject data1 = planData.optJSONArray("bookPlanPojos").optJSONObject(1);
                        JSONObject planUserPojo1 = data1.optJSONObject("bookPlanUserPojo");
                        Glide.with(getContext())
                                .load(data1.optString("image"))
                                .into(coverPlan1);
                        lastReadTime1.setText(TimeFormatUtil.formatTime(planUserPojo1.optString("progressTime")));
                    }
                    if (planData.optJSONArray("bookPlanPojos").length() > 2) {
                        JSONObject data2 = planData.optJSONArray("bookPlanPojos").optJSONObject(2);
                        JSONObject planUserPojo2 = data2.optJSONObject("bookPlanUserPojo");
                        Glide.with(getContext())
                                .load(data2.optString("image"))
                                .into(coverPlan2);
                        lastReadTime2.setText(TimeFormatUtil.formatTime(planUserPojo2.optString("progressTime")));
                    }
                    break;
                // Shows success only when the reply's result field is true; a false, missing or
                // unparseable result shows the failure toast.
                case MSG_SET_RESULT:
                    try {
                        if (new JSONObject((String) msg.obj).optBoolean("result")) {
                            Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_WANT_READ:
                    if (getContext() == null) {
                        break;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject((String) msg.obj);
                        // The title is set before domains is read, so a reply without domains
                        // still updates the count; getJSONArray then throws and the covers stay as
                        // they were. Example: totalCount 12 gives "想读的书(12)".
                        titleWantRead.setText("想读的书(" + object.optString("totalCount") + ")");
                        // Covers fill by index as on the plan card; slots past the array length
                        // keep their previous image.
                        if (object.getJSONArray("domains").length() > 0) {
                            Glide.with(getContext())
                                    .load(object.getJSONArray("domains").optJSONObject(0).optString("image"))
                                    .into(wantCover0);
                        }
                        if (object.getJSONArray("domains").length() > 1) {
                            Glide.with(getContext())
                                    .load(object.getJSONArray("domains").optJSONObject(1).optString("image"))
                                    .into(wantCover1);
                        }
                        if (object.getJSONArray("domains").length() > 2) {
                            Glide.with(getContext())
                                    .load(object.getJSONArray("domains").optJSONObject(2).optString("image"))
                                    .into(wantCover2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Same steps as the want-to-read case, applied to the have-read card's title and
                // covers.
                case MSG_HAVE_READ:
                    if (getContext() == null) {
                        break;
                    }
                    JSONObject object2 = null;
                    try {
                        object2 = new JSONObject((String) msg.obj);
                        titleHaveRead.setText("读过的书(" + object2.optString("totalCount") + ")");
                        if (object2.getJSONArray("domains").length() > 0) {
                            Glide.with(getContext())
                                    .load(object2.getJSONArray("domains").optJSONObject(0).optString("image"))
                                    .into(haveCover0);
                        }
                        if (object2.getJSONArray("domains").length() > 1) {
                            Glide.with(getContext())
                                    .load(object2.getJSONArray("domains").optJSONObject(1).optString("image"))
                                    .into(haveCover1);
                        }
                        if (object2.getJSONArray("domains").length() > 2) {
                            Glide.with(getContext())
                                    .load(object2.getJSONArray("domains").optJSONObject(2).optString("image"))
                                    .into(haveCover2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Shelf cards open BookGridActivity with readState 1 or 3, the same shelf numbers searchBooks
     * takes, plus the viewed user's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_want_read:
                    startActivity(new Intent(getActivity(), BookGridActivity.class)
                            .putExtra("readState", 1)
                            .putExtra("uid", currentUserId)
                    );
                    break;
                case R.id.card_have_read:
                    startActivity(new Intent(getActivity(), BookGridActivity.class)
                            .putExtra("readState", 3)
                            .putExtra("uid", currentUserId)
                    );
                    break;
                // Each plan cover opens the plan at the index it displays; the getPlanItem guard
                // makes a tap before plans load, or on an empty slot, do nothing.
                case R.id.iv_book0_0:
                    if (getPlanItem(0) == null) {
                        break;
                    }
                    String planId0 = planData.optJSONArray("bookPlanPojos").optJSONObject(0).optString("bookPlanId");
                    String bookId0 = planData.optJSONArray("bookPlanPojos").optJSONObject(0).optString("bookId");
                    Intent intent0 = new Intent(getActivity(), ReadPlanActivity.class);
                    intent0.putExtra("readPlanId", planId0);
                    intent0.putExtra("bookId", bookId0);
                    // Current page and total pages come from the plan's user entry; optInt gives 0
                    // when either field is missing.
                    intent0.putExtra("page", planData.optJSONArray("bookPlanPojos").optJSONObject(0).optJSONObject("bookPlanUserPojo").optInt("pages"));
                    intent0.putExtra("totalPage", planData.optJSONArray("bookPlanPojos").optJSONObject(0).optJSONObject("bookPlanUserPojo").optInt("totalPages"));
                    // The whole plan item is also passed as a JSON string.
                    intent0.putExtra("itemData", planData.optJSONArray("bookPlanPojos").optJSONObject(0).toString());
                    // All three covers share request code 0.
                    startActivityForResult(intent0, 0);
                    break;
                case R.id.iv_book0_1:
                    if (getPlanItem(1) == null) {
                        break;
                    }
                    String planId1 = planData.optJSONArray("bookPlanPojos").optJSONObject(1).optString("bookPlanId");
                    String bookId1 = planData.optJSONArray("bookPlanPojos").optJSONObject(1).optString("bookId");
                    Intent intent1 = new Intent(getActivity(), ReadPlanActivity.class);
                    intent1.putExtra("readPlanId", planId1);
                    intent1.putExtra("bookId", bookId1);
                    intent1.putExtra("page", planData.optJSONArray("bookPlanPojos").optJSONObject(1).optJSONObject("bookPlanUserPojo").optInt("pages"));
                    intent1.putExtra("totalPage", planData.optJSONArray("bookPlanPojos").optJSONObject(1).optJSONObject("bookPlanUserPojo").optInt("totalPages"));
                    intent1.putExtra("itemData", planData.optJSONArray("bookPlanPojos").optJSONObject(1).toString());
                    startActivityForResult(intent1, 0);
                    break;
                case R.id.iv_book0_2:
                    if (getPlanItem(2) == null) {
                        break;
                    }
                    String planId2 = planData.optJSONArray("bookPlanPojos").optJSONObject(2).optString("bookPlanId");
                    String bookId2 = planData.optJSONArray("bookPlanPojos").optJSONObject(2).optString("bookId");
                    Intent intent2 = new Intent(getActivity(), ReadPlanActivity.class);
                    intent2.putExtra("readPlanId", planId2);
                    intent2.putExtra("bookId", bookId2);
                    intent2.putExtra("page", planData.optJSONArray("bookPlanPojos").optJSONObject(2).optJSONObject("bookPlanUserPojo").optInt("pages"));
                    intent2.putExtra("totalPage", planData.optJSONArray("bookPlanPojos").optJSONObject(2).optJSONObject("bookPlanUserPojo").optInt("totalPages"));
                    intent2.putExtra("itemData", planData.optJSONArray("bookPlanPojos").optJSONObject(2).toString());
                    startActivityForResult(intent2, 0);
                    break;
            }
        }
    };

    /**
     * Forwards the uri to the host activity only while attached; does nothing otherwise.
     */
    public void deliverUri(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps deliverUri from reaching a detached activity.
        listener = null;
    }

    /**
     * Callback the host activity must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
