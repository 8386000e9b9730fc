/*
 * Shows book-borrow applications in a pull-to-refresh list split into four tabs (all, applying,
 * reading, returned), and each tab keeps its own cached list. A tab's first visit, a pull-down
 * refresh, a pull-up load-more and a result code of 12 from a started activity all go through
 * requestBorrows(), which sends the tab's status filter and page to the server. The reply comes
 * back on responseHandler. The handler parses it into BorrowItem rows, appends them to whichever
 * tab currentTab names at that moment, and points the single BorrowAdapter at that list. The
 * loading view doubles as a busy flag: tab clicks are ignored while it is visible, and the handler
 * hides it again. Tapping a row opens its detail screen, and a long press offers a report dialog.
 */
package com.lanrovik.book.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.TopicApi;
import com.lanrovik.amain.BorrowDetailActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.DateFormatter;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowListActivity extends BaseActivity implements PullMyListView.PullLoadListener {

    private static final String TAG = "BorrowListActivity";
    /**
     * Message what-code that tags list replies for responseHandler; the handler also handles 7 and
     * 8, so this value must stay distinct from them.
     */
    private static final int MSG_LOAD_LIST = 12;
    String userId;
    String groupId;
    String extraKey;
    /**
     * 申请中的tab
     */
    public static final int STATE_APPLYING = 1;
    /**
     * 借阅中
     */
    public static final int STATE_READING = 2;
    /**
     * 已归还
     */
    public static final int STATE_RETURNED = 3;

    /**
     * 启动其他Activity的请求码
     */
    public static final int REQUEST_DETAIL = 4;
    public static final int REQUEST_REFRESH = 11;

    PullMyListView listView;
    TextView loadingView;
    View applyingTab;
    View allTab;
    View readingTab;
    View finishedTab;
    View allIndicator;
    View applyingIndicator;
    View readingIndicator;
    View finishedIndicator;

    /**
     * Bound by ButterKnife.bind() in onCreate, which must run before initViews() and
     * requestBorrows(), since initViews() uses tv_outAndin and highlightTab() recolours these
     * labels.
     */
    @BindView(R.id.activity_borrow_tv_0)
    TextView activityBorrowTv0;
    @BindView(R.id.activity_borrow_tv_1)
    TextView activityBorrowTv1;
    @BindView(R.id.activity_borrow_tv_2)
    TextView activityBorrowTv2;
    @BindView(R.id.activity_borrow_tv_3)
    TextView activityBorrowTv3;

    /**
     * 当前选择的tab
     */
    int currentTab = 0;
    /**
     * Set once a tab's first request has been sent, so a later click on that tab shows its cached
     * list instead of requesting again; a result code of 12 clears all four.
     */
    boolean allLoaded = false;
    boolean applyingLoaded = false;
    boolean readingLoaded = false;
    boolean finishedLoaded = false;
    /**
     * Page numbers start at 1. onLoadMore sets this from the current tab's row count before
     * calling requestBorrows(), so the first extra page requested is 2, and sets it back to 1 afterwards.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Row count the server reports for the current filter; the handler enables pull-up loading
     * only while the adapter shows fewer rows than this.
     */
    int totalCount = 0;
    /**
     * Blocks overlapping pull-down refreshes: onRefresh clears it, and responseHandler sets it
     * again after any message, including a JSON parse failure.
     */
    boolean canRefresh = true;

    @BindView(R.id.bookcorner_outOrin)
    TextView tv_outAndin;
    ImageButton backButton;

    /**
     * One cache per tab, indexed by currentTab 0 to 3; the adapter holds a reference to one of
     * them, so rows appended here show after notifyDataSetChanged().
     */
    ArrayList<BorrowItem> allBorrows;
    ArrayList<BorrowItem> applyingBorrows;
    ArrayList<BorrowItem> readingBorrows;
    ArrayList<BorrowItem> finishedBorrows;
    BorrowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_list);
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("uid");
        // groupId is passed on by the header text button, and when it is empty that button does
        // nothing.
        groupId = getIntent().getStringExtra("groupId");
        // initViews() runs while currentTab still holds its initial 0. The "tab" extra only takes effect
        // from requestBorrows() onwards.
        initViews();
        currentTab = getIntent().getIntExtra("tab", 0);
        requestBorrows();
    }

    private void initViews() {

        setLayoutParams(findViewById(R.id.view_top_my));

        backButton = (ImageButton) findViewById(R.id.id_top_back);
        backButton.setOnClickListener(clickListener);

        tv_outAndin.setOnClickListener(clickListener);

        listView = (PullMyListView) findViewById(R.id.lv_borrow);
        loadingView =  (TextView) findViewById(R.id.tv_loading);
        // Load-more stays off until a reply shows the server has more rows than the adapter holds.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        allTab = findViewById(R.id.tab_borrow_all);
        applyingTab = findViewById(R.id.tab_borrow_applying);
        readingTab = findViewById(R.id.tab_borrow_reading);
        finishedTab = findViewById(R.id.tab_borrow_finished);
        allTab.setOnClickListener(clickListener);
        applyingTab.setOnClickListener(clickListener);
        readingTab.setOnClickListener(clickListener);
        finishedTab.setOnClickListener(clickListener);

        allIndicator = findViewById(R.id.tab_borrow_all_downline);
        applyingIndicator = findViewById(R.id.tab_borrow_applying_downline);
        readingIndicator = findViewById(R.id.tab_borrow_reading_downline);
        finishedIndicator = findViewById(R.id.tab_borrow_finished_downline);

        allBorrows = new ArrayList<>();
        applyingBorrows = new ArrayList<>();
        readingBorrows = new ArrayList<>();
        finishedBorrows = new ArrayList<>();
        // currentTab is 0 here and every case wraps allBorrows, so the adapter starts on that
        // list; responseHandler later points it at the current tab's list with setItems().
        switch (currentTab) {
            case 0:
                adapter = new BorrowAdapter(allBorrows);
                break;
            case 1:
                adapter = new BorrowAdapter(allBorrows);
                break;
            case 2:
                adapter = new BorrowAdapter(allBorrows);
                break;
            case 3:
                adapter = new BorrowAdapter(allBorrows);
                break;
        }

        listView.setAdapter(adapter);
    }

    private void requestBorrows() {

        // Starts as ALL, so a currentTab outside 0 to 3 still sends the ALL filter, though no
        // loaded flag is then set.
        String status = BorrowType.ALL; // 全部
        // Highlights before the request is sent, so the tab label changes at once while the rows
        // arrive later.
        highlightTab();
        switch (currentTab) {
            case 0:
                status = BorrowType.ALL; // 全部
                allLoaded = true;
                break;
            case 1:
                status = BorrowType.TO_AGREE; // 申请中
                applyingLoaded = true;
                break;
            case 2:
                status = BorrowType.FETCH;
                readingLoaded = true;
                break;
            case 3:
                status = BorrowType.RETURN; // 已归还
                finishedLoaded = true;
                break;
        }

        // The values are read now, so onLoadMore can reset pageIndex right after this call without
        // changing this request. For example, pageIndex 3 with pageSize 10 asks for the third page
        // of ten.
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("bookOrderStatusEnum", status);
        requestMap.put("pageIndex", pageIndex);
        requestMap.put("pageSize", pageSize);
        // The visible loading view marks a request in flight; the tab click handler ignores clicks
        // until responseHandler hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The reply arrives asynchronously as message MSG_LOAD_LIST on responseHandler, which
        // files the rows under whichever tab currentTab names at that time.
        HttpUtil.sendRequest(requestMap, "http://203.0.113.10/book-api/v1/v3/bookApply/search/status", MSG_LOAD_LIST, responseHandler);
    }

    /**
     * Colours the current tab's label with the main colour and the other three with the secondary
     * text colour, and shows only that tab's underline; a currentTab outside 0 to 3 leaves
     * everything as it was.
     */
    private void highlightTab()
    {
        switch (currentTab)
        {
            case 0:
                activityBorrowTv0.setTextColor(getResources().getColor(R.color.main_color));
                activityBorrowTv1.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv2.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv3.setTextColor(getResources().getColor(R.color.text_third));

                allIndicator.setVisibility(View.VISIBLE);
                applyingIndicator.setVisibility(View.GONE);
                readingIndicator.setVisibility(View.GONE);
                finishedIndicator.setVisibility(View.GONE);
                break;
            case 1:
                activityBorrowTv0.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv1.setTextColor(getResources().getColor(R.color.main_color));
                activityBorrowTv2.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv3.setTextColor(getResources().getColor(R.color.text_third));

                allIndicator.setVisibility(View.GONE);
                applyingIndicator.setVisibility(View.VISIBLE);
                readingIndicator.setVisibility(View.GONE);
                finishedIndicator.setVisibility(View.GONE);
                break;
            case 2:
                activityBorrowTv0.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv1.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv2.setTextColor(getResources().getColor(R.color.main_color));
                activityBorrowTv3.setTextColor(getResources().getColor(R.color.text_third));

                allIndicator.setVisibility(View.GONE);
                applyingIndicator.setVisibility(View.GONE);
                readingIndicator.setVisibility(View.VISIBLE);
                finishedIndicator.setVisibility(View.GONE);
                break;
            case 3:
                activityBorrowTv0.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv1.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv2.setTextColor(getResources().getColor(R.color.text_third));
                activityBorrowTv3.setTextColor(getResources().getColor(R.color.main_color));

                allIndicator.setVisibility(View.GONE);
                applyingIndicator.setVisibility(View.GONE);
                readingIndicator.setVisibility(View.GONE);
                finishedIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reacts to result code 12 from any started activity, whatever the request code, such as
     * BorrowDetailActivity started with REQUEST_DETAIL; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // result code 12 reloads every tab
        if (resultCode == 12) {
            // Fresh lists rather than clear(): the adapter still holds the old list and keeps
            // showing it until responseHandler calls setItems() with the new one.
            allBorrows = new ArrayList<>();
            applyingBorrows = new ArrayList<>();
            readingBorrows = new ArrayList<>();
            finishedBorrows = new ArrayList<>();

            // With every flag cleared, each other tab requests again on its next click.
            allLoaded = false;
            applyingLoaded = false;
            readingLoaded = false;
            finishedLoaded = false;

            // Reloads only the current tab now, with pageIndex at 1.
            requestBorrows();
            // Passes the same result code on to whichever activity started this screen.
            setResult(12);
            MyApplication.instance.getCurrentUser().needRefresh = false;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.id_top_back:
                    finish();
                    break;
                case R.id.bookcorner_outOrin:
                    // With no groupId from the starting intent, the button does nothing.
                    if(!TextUtils.isEmpty(groupId)) {
                        Intent intent = new Intent(BorrowListActivity.this, BookCornerRecordActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    }
                    break;
                case R.id.tab_borrow_all:

                    // Tab switches are ignored while a request is in flight, because
                    // responseHandler files incoming rows under currentTab at reply time, and a
                    // switch would put them in the new tab's list.
                    if (loadingView.getVisibility() != View.VISIBLE) {

                        currentTab = 0;
                        if (!allLoaded) {
                            // First visit: requestBorrows() fetches the tab and marks it loaded;
                            // later visits reuse the cached list.
                            requestBorrows();
                            allLoaded = true;
                        } else {
                            adapter.setItems(allBorrows);
                            adapter.notifyDataSetChanged();
                        }
                        // Needed on the cached branch, where requestBorrows() and its own
                        // highlight are skipped.
                        highlightTab();
                    }

                    break;
                // The other three tabs repeat the all-tab logic with index 1, 2 and 3 and their
                // own flag and list.
                case R.id.tab_borrow_applying:

                    if (loadingView.getVisibility() != View.VISIBLE) {

                        currentTab = 1;
                        if (!applyingLoaded) {
                            requestBorrows();
                            applyingLoaded = true;
                        } else {
                            adapter.setItems(applyingBorrows);
                            adapter.notifyDataSetChanged();
                        }
                        highlightTab();
                    }

                    break;
                case R.id.tab_borrow_reading:

                    if (loadingView.getVisibility() != View.VISIBLE) {

                        currentTab = 2;
                        if (!readingLoaded) {
                            requestBorrows();
                            readingLoaded = true;
                        } else {
                            adapter.setItems(readingBorrows);
                            adapter.notifyDataSetChanged();
                        }
                        highlightTab();
                    }

                    break;
                case R.id.tab_borrow_finished:

                    if (loadingView.getVisibility() != View.VISIBLE) {

                        currentTab = 3;
                        if (!finishedLoaded) {
                            requestBorrows();
                            finishedLoaded = true;
                        } else {
                            adapter.setItems(finishedBorrows);
                            adapter.notifyDataSetChanged();
                        }
                        highlightTab();
                    }

                    break;
            }
        }
    };

    /**
     * Pull-down refresh of the current tab only: swaps in an empty list for it and refetches,
     * while canRefresh drops repeat pulls until responseHandler handles a message. The old rows
     * stay on screen until the reply calls setItems() with the new list.
     */
    @Override
    public void onRefresh() {

        if (canRefresh) {
            canRefresh = false;
            switch (currentTab) {
                case 0:
                    allBorrows = new ArrayList<>();
                    break;
                case 1:
                    applyingBorrows = new ArrayList<>();
                    break;
                case 2:
                    readingBorrows = new ArrayList<>();
                    break;
                case 3:
                    finishedBorrows = new ArrayList<>();
                    break;
            }
            requestBorrows();
        }
    }

    @Override
    public void onLoadMore() {
        // Integer division drops a partly filled page: 20 rows gives 20 / 10 + 1 = 3, and 25 rows
        // also gives 25 / 10 + 1 = 3.
        pageIndex = adapter.getCount() / pageSize + 1;
        requestBorrows();
        pageIndex = 1;
    }

    /**
     * A long press offers a single report entry; picking it reports the row's application through
     * TopicApi, passing responseHandler, whose cases 7 and 8 show the report toasts.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BorrowListActivity.this);
            builder.setItems(new String[]{getResources().getString(R.string.topic_report)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The list position is one ahead of the tab list index: position 1
                            // reads element 0.
                            BorrowItem item = null;
                            if (currentTab == 0) {
                                item = allBorrows.get(position - 1);
                            } else if (currentTab == 1) {
                                item = applyingBorrows.get(position - 1);
                            } else if (currentTab == 2) {
                                item = readingBorrows.get(position - 1);
                            } else if (currentTab == 3) {
                                item = finishedBorrows.get(position - 1);
                            }
                            // A non-empty applyId must be numeric text, because Integer.parseInt()
                            // throws otherwise; an empty id sends no report.
                            String activityId=item.applyId;
                            if(!TextUtils.isEmpty(activityId)) {
                                TopicApi.showReportDialog(BorrowListActivity.this,Integer.parseInt(activityId),"BORROW","",responseHandler);
                                dialogInterface.dismiss();
                            }
                        }
                    });
            builder.show();
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire.
            return true;
        }
    };

    /**
     * Opens the tapped row's detail screen for a result; a result code of 12 from it reloads the
     * lists in onActivityResult().
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            BorrowItem item = null;
            // Same one-off position offset as the long-press handler.
            if (currentTab == 0) {
                item = allBorrows.get(position - 1);
            } else if (currentTab == 1) {
                item = applyingBorrows.get(position - 1);
            } else if (currentTab == 2) {
                item = readingBorrows.get(position - 1);
            } else if (currentTab == 3) {
                item = finishedBorrows.get(position - 1);
            }
            Intent intent = new Intent(BorrowListActivity.this, BorrowDetailActivity.class);
            AppLogger.debug(TAG, "startBorrowActivity");
            // The detail screen receives only the application id, under the key bookApplyId.
            intent.putExtra("bookApplyId", item.applyId);
            AppLogger.debug(TAG, "startBorrowActivity");
            startActivityForResult(intent, REQUEST_DETAIL);
            AppLogger.debug(TAG, "startBorrowActivity");
        }
    };

    /**
     * Created on the main thread, so it handles list replies (MSG_LOAD_LIST) and the report
     * outcome codes 7 and 8 there and can touch views directly.
     */
    Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                JSONObject jsonObject = null;
                JSONArray contentArray = null;
                // Any message with a payload must carry JSON text with a domains array; otherwise
                // getJSONArray() throws and the catch below runs instead of the switch.
                if (msg.obj != null) {
                    jsonObject = new JSONObject((String) msg.obj);
                    contentArray = jsonObject.getJSONArray("domains");

                }
                switch (msg.what) {
                    case MSG_LOAD_LIST:

                        loadingView.setVisibility(View.GONE);
                        // optInt() gives 0 when totalCount is absent, which then turns load-more
                        // off.
                        totalCount = jsonObject.optInt("totalCount");
                        for (int i = 0; i < contentArray.length(); i++) {

                            JSONObject object = contentArray.getJSONObject(i);

                            BorrowItem item = new BorrowItem();
                            item.applyId = object.optString("bookApplyId");
                            item.imageUrl= object.optString("image");
                            item.applyType = object.optString("bookApplyType");
                            item.status = object.optString("bookApplyStatus");
                            item.title = object.optString("title");

                            // Replaces each known server status with its display label and keeps
                            // applyTime; an unknown status keeps its raw text and applyTime stays
                            // null, so the row shows no time.
                            switch (item.status) {
                                case "TO_APPLY":
                                    item.applyTime = object.optString("applyTime");
                                    item.status="申请中";
                                    break;
                                case "IGNORE":
                                    item.applyTime =  object.optString("applyTime");
                                    item.status="已取消";
                                    break;
                                case "UNDERWAY":
                                    item.applyTime =  object.optString("applyTime");
                                    item.status="待归还";
                                    break;
                                case "TO_REFUSED":
                                    item.applyTime =  object.optString("applyTime");
                                    item.status="已拒绝";
                                    break;
                                case "TERMINATION":
                                    item.applyTime =  object.optString("applyTime");
                                    item.status="书已归还";
                                    break;
                            }

                            // Rows go to the list of the tab selected when the reply arrives,
                            // after any rows already there, which is how a load-more page extends
                            // the list.
                            switch (currentTab) {
                                case 0:
                                    allBorrows.add(item);
                                    adapter.setItems(allBorrows);
                                    break;
                                case 1:
                                    applyingBorrows.add(item);
                                    adapter.setItems(applyingBorrows);
                                    break;
                                case 2:
                                    readingBorrows.add(item);
                                    adapter.setItems(readingBorrows);
                                    break;
                                case 3:
                                    finishedBorrows.add(item);
                                    adapter.setItems(finishedBorrows);
                                    break;
                            }

                        }
                        // Repeats the hand-off so the adapter points at the current tab's list
                        // even when the reply holds no rows, for example right after a refresh.
                        switch (currentTab) {
                            case 0:
                                adapter.setItems(allBorrows);
                                break;
                            case 1:
                                adapter.setItems(applyingBorrows);
                                break;
                            case 2:
                                adapter.setItems(readingBorrows);
                                break;
                            case 3:
                                adapter.setItems(finishedBorrows);
                                break;
                        }
                        // Example: a totalCount of 23 with 20 rows shown leaves pull-up loading
                        // on; once 23 rows are shown it is turned off.
                        if (adapter.getCount() < totalCount) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // Ends whichever pull gesture started this request.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        if (adapter.getCount() < totalCount) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        break;
                    case 7: // report succeeded
                        Toast.makeText(BorrowListActivity.this,"举报成功，我们会尽快对此做出处理",Toast.LENGTH_SHORT).show();
                        break;
                    case 8: // report failed
                        Toast.makeText(BorrowListActivity.this,"举报失败,请稍后再试",Toast.LENGTH_SHORT).show();
                        break;
                }
                // Reset for every message kind, so a finished request allows the next pull-down
                // refresh.
                canRefresh = true;
            } catch (JSONException e) {
                e.printStackTrace();
                // For a failed list reply, the loading view is still hidden and the pull
                // indicators stopped, otherwise tab clicks would stay blocked.
                if (msg.what == MSG_LOAD_LIST) {
                    loadingView.setVisibility(View.GONE);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
                canRefresh = true;
            }
        }
    };

    /**
     * Renders a BorrowItem list it shares by reference with the activity: setItems() swaps in
     * another list without copying, so rows the activity adds to that list appear on the next
     * notifyDataSetChanged().
     */
    class BorrowAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount() works after the no-argument constructor.
         */
        ArrayList<BorrowItem> items = new ArrayList<BorrowItem>();

        public BorrowAdapter() {
        }

        public BorrowAdapter(ArrayList<BorrowItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Adds to whatever list is currently held, which after setItems() is one of the activity's
         * tab lists.
         */
        public void appendItems(ArrayList<BorrowItem> newItems) {
            items.addAll(newItems);
            this.notifyDataSetChanged();
        }

        public void setItems(ArrayList<BorrowItem> newItems) {
            this.items = newItems;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not stay with a row when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHolder tag so recycled rows skip findViewById().
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(BorrowListActivity.this).inflate(R.layout.listitem_borrow, null);
                holder.coverView = (ImageView) view.findViewById(R.id.iv_book);
                holder.typeIcon = (ImageView) view.findViewById(R.id.tv_from);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.stateView = (TextView) view.findViewById(R.id.tv_state);
                holder.timeView = (TextView) view.findViewById(R.id.tv_timestamp);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // position indexes items directly, unlike the click listeners, which subtract one.
            BorrowItem item = items.get(position);

            AppLogger.debug(TAG, "adppter getView()" + position + item.applyId + item.imageUrl + item.applyType + item.status + item.applyTime);


            // applyType is never null for rows built by responseHandler, since optString() returns
            // an empty string for a missing key; any type other than SCUNGE gets the lend icon.
            if (item.applyType.equals("SCUNGE")) {
                holder.typeIcon.setImageResource(R.drawable.ic_borrow_in_triangle);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_lend);
            }
            // A missing image key arrives as an empty string, so such rows load the default cover
            // directly; otherwise the default cover is the placeholder while the URL loads.
            if (item.imageUrl != null && !item.imageUrl.equals("")) {
                Glide.with(BorrowListActivity.this).load(item.imageUrl).placeholder(R.drawable.book).into(holder.coverView);
            } else {
                Glide.with(BorrowListActivity.this).load(R.drawable.book).into(holder.coverView);
            }
            holder.titleView.setText("《" + item.title + "》");
            holder.stateView.setText(item.status);
            // Parses the server time text to milliseconds and formats it for display; the else
            // branch clears text left over from a recycled row.
            if(!TextUtils.isEmpty(item.applyTime)) {
                holder.timeView.setText(DateFormatter.format(new Date(DateUtil.parseToMillis(item.applyTime))));
            } else {
                holder.timeView.setText("");
            }
            return view;
        }

        public final class ViewHolder {
            public TextView titleView;// 书名
            public ImageView coverView;// 封面
            public ImageView typeIcon;// 是否为借入图标
            public TextView stateView;// 申请状态
            public TextView timeView;//申请时间
        }
    }

    /**
     * Plain row model filled by responseHandler; after parsing, status holds the display label
     * rather than the server code.
     */
    class BorrowItem {
        public String imageUrl;//封面
        public String title;//书名
        public String applyId;//申请Id
        public String applyType;// 类型
        public String status;// 状态
        public String applyTime;//申请时间
    }

    /**
     * Filter values sent as bookOrderStatusEnum; requestBorrows() uses ALL, TO_AGREE, FETCH and
     * RETURN for tabs 0 to 3.
     */
    public static class BorrowType {

        public static final String BORROW = "BORROW";
        public static final String LEND = "LEND";
        public static final String RETURN = "RETURN";
        public static final String FETCH = "FETCH";
        public static final String IS_PAY = "ISPAY";
        public static final String TO_AGREE = "TOAGREE";
        public static final String ALL = "ALL";
    }

}
