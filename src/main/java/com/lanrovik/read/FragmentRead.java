/*
 * Shows the current user's reading plans in a list with pull-to-refresh, plus shortcut buttons and
 * a daily reading-reminder setting. Network calls go through HttpUtil with messageHandler and a
 * message code; the handler parses the JSON reply on the main thread and updates the adapter, the
 * reminder label and the refresh spinner. The parsed plan JSON is kept in bookPlanData so list
 * clicks can read the clicked plan from it. The refreshAllowed flag is cleared by onRefresh and
 * set again whenever the handler runs, so pulls are ignored until then. Views are bound by
 * ButterKnife in onCreateView before onViewCreated wires up the list.
 */
package com.lanrovik.read;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;
import com.lanrovik.amain.AddBookActivity;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.view.listview.MyListView;
import com.uploadandrefresh.PullMyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRead extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        PullMyListView.PullLoadListener {
    /**
     * Both are set to the current user's uid in onViewCreated; searchUid is the one appended to
     * the plans URL.
     */
    public String uid;
    public String searchUid;
    View headerView;
    MyListView listView;
    /**
     * 页标
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private int totalCount = 0;
    /**
     * Text the reminder label takes once the reminder request succeeds; the dialog buttons set it
     * to the chosen "HH:mm" or to the not-set label.
     */
    String pendingRemindTime;
    /**
     * Gate for onRefresh: false from a pull-to-refresh until messageHandler handles its next
     * message, even when the fragment has lost its view by then.
     */
    boolean refreshAllowed = true;
    private static final int MSG_HIDDEN_111 = 111;
    private static final int MSG_HIDDEN_112 = 112;
    /**
     * Codes passed to HttpUtil and matched in messageHandler's switch; a code the switch does not
     * list only reopens refreshAllowed.
     */
    private static final int MSG_NO_MORE_NOTES = 113;
    private static final int MSG_PLAN_LOADED = 114;
    private static final int MSG_REMIND_SAVED = 115;
    @BindView(R.id.btn_top_add)
    ImageButton btnTopAdd;
    @BindView(R.id.btn_add_book)
    Button btnAddBook;
    @BindView(R.id.tv_remind_time)
    TextView tvRemindTime;
    @BindView(R.id.homepage2_liner_action1)
    LinearLayout homepage2LinerAction1;
    @BindView(R.id.homepage2_liner_action2)
    LinearLayout homepage2LinerAction2;
    @BindView(R.id.homepage2_liner_action3)
    LinearLayout homepage2LinerAction3;
    @BindView(R.id.homepage2_liner_action4)
    LinearLayout homepage2LinerAction4;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    private ReadPlanAdapter planAdapter;
    /**
     * Opens the add-book screen for the last row and the plan screen for any other row, reading
     * plan fields from bookPlanData at the same index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            AppLogger.debug("readPlanAdapter.getCount() + i", planAdapter.getCount() + " i:" + i);
            // The last position is the add-book entry: with a count of 4, i = 3 opens
            // AddBookActivity with request code 101, and i = 0 to 2 open plans.
            if (i + 1 == planAdapter.getCount()) {
                startActivityForResult(new Intent(getActivity(), AddBookActivity.class), 101);
            } else {
                // Rows map one-to-one onto bookPlanPojos by index, so the adapter must have been
                // filled from this same array, as the MSG_PLAN_LOADED case does.
                String readPlanId = bookPlanData.optJSONArray("bookPlanPojos").optJSONObject(i).optString("bookPlanId");
                String bookId = bookPlanData.optJSONArray("bookPlanPojos").optJSONObject(i).optString("bookId");

                Intent intent = new Intent(getActivity(), ReadPlanActivity.class);
                intent.putExtra("readPlanId", readPlanId);
                intent.putExtra("bookId", bookId);
                // Page counts come from the adapter, not the JSON item; the whole item is also
                // passed on as a JSON string.
                intent.putExtra("page", planAdapter.getPages(i));
                intent.putExtra("totalPage", planAdapter.getTotalPages(i));
                intent.putExtra("itemData", bookPlanData.optJSONArray("bookPlanPojos").optJSONObject(i).toString());
                // onActivityResult reloads only on result code 202, whatever the request code was.
                startActivityForResult(intent, 0);
            }
        }
    };
    JSONObject bookPlanData = null;
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // When the fragment is detached or has no view, no views are touched; only the refresh
            // gate is reopened so a later pull still works.
            if (getActivity() == null || getView() == null) {
                refreshAllowed = true;
                return false;
            }
            switch (msg.what) {

                case MSG_NO_MORE_NOTES:
                    Toast.makeText(getActivity(), "暂无更多笔记", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PLAN_LOADED:
                    try {
                        // If parsing fails the field keeps its previous value, so a bad reply
                        // after a good one re-applies the earlier plans.
                        bookPlanData = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Null here only when no reply has ever parsed; then the spinner is just
                    // stopped.
                    if (bookPlanData == null) {
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                    planAdapter.setData(bookPlanData.optJSONArray("bookPlanPojos"));
                    planAdapter.notifyDataSetChanged();

                    // Recomputes the list height from its children after the data change, so the
                    // list fits the new row count.
                    ViewUtils.setListViewHeightBasedOnChildren(listView);
                    // Status "0" means no reminder and shows the not-set label; any other status
                    // shows the server's remindStr.
                    if (bookPlanData.optJSONObject("bookPlanRemindPojo").optString("status").equals("0")) {
                        tvRemindTime.setText("未设置");
                    } else {
                        tvRemindTime.setText(bookPlanData.optJSONObject("bookPlanRemindPojo").optString("remindStr"));
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case MSG_REMIND_SAVED:
                    boolean result = false;
                    try {
                        // A reply without a true "result", or one that is not JSON, falls through
                        // to the failure toast.
                        result = new JSONObject((String) msg.obj).optBoolean("result");
                        if (result) {
                            Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                            tvRemindTime.setText(pendingRemindTime);
                            // Leaves the switch from inside the try, skipping the failure toast.
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            // Reached for every code, so any reply reopens pull-to-refresh.
            refreshAllowed = true;
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_new, null);
        // Fills the @BindView fields and click handlers through FragmentRead_ViewBinding, so
        // swipeRefreshLayout is ready when initViews runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        uid = MyApplication.instance.getCurrentUser().uid;
        searchUid = MyApplication.instance.getCurrentUser().uid;
        // The click listener was attached in initViews before this; it only reads planAdapter at
        // click time.
        planAdapter = new ReadPlanAdapter(getActivity());
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(planAdapter);
        // First load; it does not clear refreshAllowed, so a pull during it is still accepted.
        loadPlans();
    }

    public void reload() {
        loadPlans();
    }

    private void initViews(View view) {
        headerView = view.findViewById(R.id.view_top_status);
        BaseActivity.setLayoutParams(headerView);

        // The list is looked up in the activity's view hierarchy, not in the inflated fragment
        // view, so the activity layout must contain this id.
        listView = (MyListView) getActivity().findViewById(R.id.pull_refresh_list_note);
        listView.setOnItemClickListener(itemClickListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void loadPlans() {
        String readPlansUrl = "http://203.0.113.10/book-app-api/v1/v3/rp/bookPlan/search/" + searchUid;
        Map<String, Object> params = new HashMap<>();
        String friendUids = getFriendUids();
        // cobberUids is sent only when friends are cached; the reply is handled in the
        // MSG_PLAN_LOADED case.
        if (!TextUtils.isEmpty(friendUids)) {
            params.put("cobberUids", friendUids);
        }
        HttpUtil.get(params, readPlansUrl, MSG_PLAN_LOADED, messageHandler);
    }

    @Override
    public void onRefresh() {
        if (refreshAllowed) {
            refreshAllowed = false;
            pageNumber = 1;
            loadPlans();
        }
    }

    @Override
    public void onLoadMore() {
        AppLogger.verbose("adapterNote", planAdapter.getCount() + "&&&" + totalCount);

        if (planAdapter.getCount() < totalCount) {
            pageNumber++;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload goes through onRefresh, so it is dropped while an earlier pull is still
        // waiting on the handler.
        if (resultCode == 202) {
            onRefresh();
        }
    }

    /**
     * Joins the uids of the cached friends list with commas, or returns null when there are none.
     */
    private String getFriendUids() {
        String cobberUids = null;
        // The friends list is cached as JSON text under "resultStr"; its "domains" array holds
        // objects with a "uid".
        SharedPreferences preferences = getActivity().getSharedPreferences("friends",
                getActivity().MODE_PRIVATE);
        String resultStr = preferences.getString("resultStr", "");
        JSONArray friendsArr = null;
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                friendsArr = jsonObject.optJSONArray("domains");
                if (friendsArr.length() != 0) {
                    String uids = "";
                    for (int i = 0; i < friendsArr.length(); i++) {
                        uids += friendsArr.optJSONObject(i).optString("uid") + ",";
                    }
                    // Drops the trailing comma: uids a and b build "a,b," and give "a,b"; an empty
                    // cache or empty array leaves null, so loadPlans sends no cobberUids.
                    cobberUids = uids.substring(0, uids.length() - 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cobberUids;
    }

    /**
     * One handler for every clickable bound view, reached through FragmentRead_ViewBinding's
     * debounced listeners.
     */
    @OnClick({R.id.btn_top_add, R.id.btn_add_book, R.id.homepage2_liner_action1, R.id.homepage2_liner_action2, R.id.tv_remind_time, R.id.homepage2_liner_action3, R.id.homepage2_liner_action4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top_add:
                ((MainTabActivity) getActivity()).showPopup(btnTopAdd);
                break;
            case R.id.btn_add_book:
                startActivityForResult(new Intent(getActivity(), AddBookActivity.class), 101);
                break;
            case R.id.homepage2_liner_action1:
                // Both article shortcuts open the same screen and differ only in currentTab, 1 or
                // 2.
                startActivity(new Intent(getActivity(), ArticlesActivity.class).putExtra("from", "homeRead").putExtra("currentTab", 1));
                break;
            case R.id.homepage2_liner_action2:
                startActivity(new Intent(getActivity(), ArticlesActivity.class).putExtra("from", "homeRead").putExtra("currentTab", 2));
                break;
            case R.id.homepage2_liner_action3:
                // Book-grid shortcuts differ only in readState, 1 or 3, always for the current
                // user.
                startActivity(new Intent(getActivity(), BookGridActivity.class).putExtra("readState", 1).putExtra("uid", MyApplication.instance.getCurrentUser().uid));
                break;
            case R.id.homepage2_liner_action4:
                startActivity(new Intent(getActivity(), BookGridActivity.class).putExtra("readState", 3).putExtra("uid", MyApplication.instance.getCurrentUser().uid));
                break;
            case R.id.tv_remind_time:
                AlertDialog remindDialog = new AlertDialog.Builder(getActivity()).create();
                remindDialog.setTitle("每天读书提醒的时间");
                // The TimePicker is the whole dialog content; both buttons read its hour and
                // minute.
                final TimePicker timePicker = new TimePicker(getActivity());
                remindDialog.setView(timePicker);
                remindDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String hourStr = timePicker.getCurrentHour().toString();
                        // Zero-pads single digits, so hour 7 and minute 5 become "07:05".
                        if (hourStr.length() == 1) {
                            hourStr = "0" + hourStr;
                        }
                        String minuteStr = timePicker.getCurrentMinute().toString();
                        if (minuteStr.length() == 1) {
                            minuteStr = "0" + minuteStr;
                        }
                        String timeStr = hourStr + ":" + minuteStr;
                        // Saves a daily reminder at the chosen time with status 1;
                        // pendingRemindTime is what the label shows if the server reports success.
                        setRemind(true, timeStr);
                        pendingRemindTime = timeStr;
                    }
                });
                remindDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String hourStr = timePicker.getCurrentHour().toString();
                        if (hourStr.length() == 1) {
                            hourStr = "0" + hourStr;
                        }
                        String minuteStr = timePicker.getCurrentMinute().toString();
                        if (minuteStr.length() == 1) {
                            minuteStr = "0" + minuteStr;
                        }
                        String timeStr = hourStr + ":" + minuteStr;
                        // Turning the reminder off still sends the picked time, with DELETE and
                        // status 0; on success the label shows the not-set text.
                        setRemind(false, timeStr);
                        pendingRemindTime = "未设置";
                    }
                });
                remindDialog.show();
                break;
        }
    }

    /**
     * Both cases are sent as one POST; requestMethodEnum carries POST or DELETE and status carries
     * 1 or 0, and the reply goes to the MSG_REMIND_SAVED case.
     */
    private void setRemind(boolean isAdd, final String timeStr) {
        //设置闹钟提醒
        String url = "http://203.0.113.10/book-app-api/v1/v3/book/plan/remind";
        Map<String, Object> params = new HashMap<>();
        if (!isAdd) {
            params.put("remindStr", timeStr);
            params.put("status", 0);
            params.put("requestMethodEnum", "DELETE");
        } else {
            params.put("remindStr", timeStr);
            params.put("status", 1);
            params.put("requestMethodEnum", "POST");
        }
        HttpUtil.post(params, url, MSG_REMIND_SAVED, messageHandler);
    }
}
