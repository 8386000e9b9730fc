/*
 * Lets the user search for books or fellow readers nearby and shows each result user both as a map
 * marker and as a pageable list of that user's books. search() captures the text and spinner
 * choice into condition and searchType, loadBooks sends the request on a background thread, and
 * the Handler parses the returned page of users into searchResults on the main thread, draws
 * markers and selects the first user. Selecting a user (selectResult, then selectUser) fills the
 * book list through showBookResults and opens an info window through showUserWindow. The previous
 * and next buttons move currentIndex inside a page and pageIndex across pages, while pull-up
 * loading fetches further pages of the selected user's books through loadBookList. A location
 * client writes the device position into the shared user info that searches and map framing read,
 * and helpFlags drive a beginner help flow.
 */
package com.lanrovik.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.help.HelpDialog;
import com.lanrovik.help.HelpNothiingActivity;
import com.lanrovik.help.HelpSearchDialog;
import com.lanrovik.homepage.adapter.BookListAdapter;
import com.lanrovik.util.ApiClient;
import com.lanrovik.util.GpsUtil;
import com.lanrovik.util.GroupPrefs;
import com.lanrovik.util.HistoryUtil;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.ListDialogHelper;
import com.lanrovik.util.LogUtil;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.view.UserInfoView;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索书或者搜索书友界面
 */
public class LBSSearchActivity extends BaseActivity implements PullMyListView.LoadMoreListener {

    private static final String TAG = "LBSSearchActivity";

    /**
     * Values sent as the searchType request parameter; search() picks one from the spinner label,
     * and SEARCH_TYPE_COBBER_USER alone makes the reply go to MSG_SEARCH_USER instead of
     * MSG_SEARCH_BOOKS.
     */
    protected static final String SEARCH_TYPE_BOOK_NAME = "BOOK_NAME";
    protected static final String SEARCH_TYPE_COBBER_USER = "COBBER_USER";
    protected static final String SEARCH_TYPE_AUTHOR = "AUTHOR";
    protected static final String SEARCH_TYPE_PRECISE = "PRECISE";

    /**
     * When the "start_type" intent extra equals this value, onCreate hides the keyboard and
     * onMapLoaded switches the spinner to the fellow-reader label and runs a search at once.
     */
    public static int START_TYPE_BOOK_FRIEND = 1001;

    SharedPreferences prefs;
    MapView mapView;
    BaiduMap baiduMap;
    BitmapDescriptor markerIcon;
    UserInfoView infoWindowView;
    ImageButton locateButton;

    /**
     * While true, the next location fix pans the map to it and clears the flag; initMap and
     * locateMe set it.
     */
    boolean needLocate;
    LocationClient locationClient;
    private RelativeLayout spinnerLayout;
    private TextView spinnerText;
    private ImageView spinnerArrow;
    /**
     * Both buttons are enabled or disabled from pageIndex, pageCount and currentIndex, by the
     * Handler after a search and by clickListener after each step.
     */
    ImageButton lastButton;// 上一项或者下一项按钮
    ImageButton nextButton;
    View mapButtonView;
    View resultTitleView;

    View titleAndListView;// 整个列表
    View bookTitleView;
    TextView searchBookHint;
    View userTitleView;

    View topView;// 上方搜索栏布局
    TextView clearText;// 清空历史记录
    ImageButton clearButton;// 清空历史记录

    /**
     * 搜索结果中用户的偏好标签
     */
    FlowLayout preferenceLayout;
    TextView signView;// 搜索结果资料签名

    PullMyListView resultList;// 显示搜索结果的列表

    /**
     * totalCount and totalPages describe the selected user's book list (set in showBookResults and
     * loadBookList), not the paging of users, which uses pageIndex and pageCount.
     */
    int totalCount; //书籍总数
    int totalPages;//搜索页面总页数
    /**
     * Grows in onLoadMore by the length bookList has before the requested page arrives.
     */
    int loadedCount;

    // 搜索结果左右翻页
    int pageIndex;
    /**
     * Total number of user pages reported by the server; next is disabled on the last item of page
     * pageCount.
     */
    int pageCount;

    BookListAdapter bookAdapter;

    /**
     * Stays null until the map reports it has loaded; showMarkers and showUserWindow skip their
     * panning while it is null.
     */
    Projection projection;
    View mapVisibleView;
    EditText searchEdit;
    Context context;
    TextView actionText;

    /**
     * Search text captured by search(); later paging calls and loadBookList reuse it even if the
     * box is edited in between.
     */
    String condition;
    String searchType;

    ViewGroup preSearchView;

    // 搜索历史
    FlowLayout historyLayout;
    String historyStr;
    // 热门标签栏
    FlowLayout hotLayout;
    /**
     * Decoded by HistoryUtil.decode in fillTags into the hot tag buttons at startup.
     */
    String hotTags = "文学,推理,科幻,小说,经典,哲学,传记,编程,设计";

    /**
     * True while the result list is hidden and the map is stretched; only toggleMapExpand flips
     * it.
     */
    boolean mapExpanded = false;

    /**
     * 1-based page of the selected user's books; loadBookList sends it with pageSize, while user
     * searches use PAGE_SIZE (both are 5 here).
     */
    int listPageIndex = 1;
    int pageSize = 5;

    /**
     * Books of the selected user; page 1 replaces it and later pages are appended to it on the
     * main thread.
     */
    JSONArray bookList = null;
    /**
     * Set by showUserWindow; its uid is sent along when a book is opened.
     */
    JSONObject selectedUser = null;
    /**
     * The current page of user objects from the last search reply; currentIndex indexes into it.
     */
    JSONArray searchResults = null;

    /**
     * Set in onDestroy and read by isDestroyed on API 17 and lower.
     */
    private boolean destroyed = false;

    // 搜索结果详细页点击一项后的动作
    AdapterView.OnItemClickListener bookClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转到相应书籍页
            try {
                if ((bookList != null && bookList.getJSONObject(position - 1) != null)
                        && !(bookList.getJSONObject(position - 1).optString("bookId").equals(""))) {
                    Intent intent = new Intent(context, BookActivity.class);
                    String bookId = bookList.getJSONObject(position - 1).optString("bookId");
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("uid", selectedUser.getString("uid"));
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Marker taps read back the user JSON that showMarkers stored in the marker bundle, select
     * that user and reopen the info window at the marker. currentIndex is not changed, so
     * previous/next keep stepping from the last selected index. Returning false leaves the tap
     * unconsumed.
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 点击覆盖物，提取覆盖物携带的信息
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extraInfo = marker.getExtraInfo();
            JSONObject obj = null;
            try {
                obj = new JSONObject(extraInfo.getString("jsonUserStr"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            selectUser(obj);
            // Rebinds the view that showUserWindow already filled, since selectUser hides it
            // first, then shows it anchored at the marker with no vertical offset.
            infoWindowView.setData(extraInfo.getString("jsonUserStr"), currentIndex);

            // 显示
            InfoWindow infowindow = new InfoWindow(infoWindowView, marker.getPosition(), 0);
            baiduMap.showInfoWindow(infowindow);
            return false;
        }

    };

    /**
     * Reused buffers for getLocationInWindow; index 1 holds the y coordinate used for the help
     * indicator offset.
     */
    int[] titleLocation = new int[2];// 用户标签控件位置
    int[] topLocation = new int[2];// 标题控件的位置

    /**
     * Passed to UserInfoView together with the user JSON.
     */
    public int currentIndex;

    /**
     * Built without a Looper, so it runs on the thread that creates the activity; every background
     * request reports back here. For the two search codes msg.obj is the raw response string: its
     * "domains", "pageCount" and "pageIndex" replace the current page, an empty page only shows a
     * toast, and otherwise the list is brought back if the map was expanded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_BOOK_LIST skips this parsing because loadBookList has already merged its data
            // into bookList.
            if (msg.what != MSG_BOOK_LIST) {
                try {
                    if (msg.obj == null) {
                        return;
                    }
                    JSONObject obj = new JSONObject((String) msg.obj);
                    if (obj == null) {
                        return;
                    }
                    searchResults = obj.getJSONArray("domains"); // 当前页的搜索结果

                    pageCount = obj.getInt("pageCount");
                    pageIndex = obj.getInt("pageIndex");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                if (searchResults == null) {
                    return;
                }
                if (searchResults.length() == 0) {
                    Toast.makeText(LBSSearchActivity.this, "没有相关搜索结果，换其他关键词试试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With true, this toggles only when mapExpanded is true, so an expanded map
                // collapses and the result list reappears.
                toggleMapIfNeeded(true);
            }
            switch (msg.what) {
                // 获取搜索结果
                case MSG_SEARCH_BOOKS:
                    if (searchResults.length() == 0) {
                        Toast.makeText(LBSSearchActivity.this, "没有相关搜索结果，换其他关键词试试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 填充标题
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        String input = searchEdit.getText().toString();
                        // showBookResults overwrites this hint with the user's real bookCount once
                        // selectResult(0) runs below.
                        searchBookHint.setText("他有x本和“" + input + "”相关的书");
                    } else {
                        searchBookHint.setText("他有x本你也许会喜欢的书");
                    }
                    // Book title and hint shown, user title hidden.
                    setTitleVisibility(View.VISIBLE, View.GONE);

                    preSearchView.setVisibility(View.GONE);// 搜索历史不显示了

                    // Moves the map up to the search bar's y, over the area the history panel
                    // used; refreshHistory moves it back below the bar.
                    mapView.setY(topView.getY());

                    // A new reply always starts at the first item, so on page 1 "previous" is
                    // disabled.
                    currentIndex = 0;
                    if (pageIndex == 1 && currentIndex == 0) {
                        lastButton.setEnabled(false);
                    }
                    // Example: page 3 of 3 holding one result gives currentIndex 0 == length - 1,
                    // so "next" is disabled.
                    if (pageIndex == pageCount && currentIndex == searchResults.length() - 1) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }

                    // Marker errors are only logged so the first user is still selected below.
                    try {
                        // 显示地图
                        showMarkers(searchResults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    currentIndex = 0;

                    // The reply can arrive after the activity has been destroyed; selecting would
                    // then touch the finished map.
                    if (!isDestroyed()) {
                        selectResult(currentIndex);
                        // In beginner mode, marks that results are out so the next
                        // onWindowFocusChanged call shows the search help dialog.
                        if (helpFlags[0]) {
                            helpFlags[1] = true;
                            startActivity(new Intent(LBSSearchActivity.this, HelpNothiingActivity.class));
                        }
                    }
                    break;

                // Fills the user header from the first result's sign and leaning tags;
                // createTagButton yields null for empty tags, which are skipped.
                case MSG_SEARCH_USER:

                    try {
                        signView.setText(searchResults.optJSONObject(0).optString("sign"));
                        preferenceLayout.removeAllViews();
                        List<String> prefs = HistoryUtil.decode(searchResults.getJSONObject(0).optString("leaning"));
                        for (int i = 0; i < prefs.size(); i++) {
                            Button btn = createTagButton(prefs.get(i),
                                    R.layout.label_search_preference);
                            if (btn != null) {
                                preferenceLayout.addView(btn);
                            }
                        }
                        // 显示地图，隐藏搜索界面
                        preSearchView.setVisibility(View.GONE);
                        searchEdit.setCursorVisible(false);

                        // Only disables; "next" is not recomputed in this branch.
                        if (pageIndex == 1 && currentIndex == 0) {
                            lastButton.setEnabled(false);
                        }
                        setTitleVisibility(View.GONE, View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // 显示地图
                        showMarkers(searchResults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    currentIndex = 0;

                    LogUtil.e("isDestroyed", isDestroyed() + "");
                    if (!isDestroyed()) {
                        selectResult(currentIndex);
                        if (helpFlags[0]) {
                            helpFlags[1] = true;
                            startActivity(new Intent(LBSSearchActivity.this, HelpNothiingActivity.class));
                        }
                    }
                    break;
                // loadBookList posts its merge Runnable before sending this message to the same
                // Handler from the same thread, so bookList already holds the new page when this
                // runs.
                case MSG_BOOK_LIST:
                    try {
                        bookAdapter.setData(bookList);
                        // On the last page pull loading is turned off; otherwise stopLoadMore
                        // readies the list for another pull.
                        if (listPageIndex == totalPages) { // 最后一页
                            Toast.makeText(context, "已加载所有数据", Toast.LENGTH_SHORT).show();
                            resultList.finishLoadMore();
                            resultList.setPullLoadEnable(false);
                        } else {
                            resultList.stopLoadMore();
                        }
                    } catch (Exception e) {
                        LogUtil.e("MSG_ON_GET_BOOK_LIST", "The content of the adapter has changed but ListView "
                                + "did not receive a notification.");
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for the Handler; PAGE_SIZE is the number of users per search page and the
     * divisor in onLoadMore.
     */
    static final int MSG_SEARCH_BOOKS = 101;
    static final int MSG_SEARCH_USER = 102;
    static final int MSG_BOOK_LIST = 103;
    static final int PAGE_SIZE = 5;

    boolean[] helpFlags = new boolean[2];// [0]表示用户是否为新手,[1]表示搜索结果有没有出来

    // 新手模式下，搜索结果出来后显示搜索帮助
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (helpFlags[0]) {
            searchBookHint.getLocationInWindow(titleLocation);
            LogUtil.i("getLocationInWindow", "y:" + titleLocation[1]);

            topView.getLocationInWindow(topLocation);
            LogUtil.i("getLocationOnScreen", "y2:" + topLocation[1]);

            if (helpFlags[1]) {
                showHelpDialog();

                helpFlags[1] = false;

            }

        }
    }

    /**
     * 显示搜索帮助对话框
     */
    public void showHelpDialog() {
        // When the user finishes the help, beginner mode ends, the action label is enabled again
        // and GroupPrefs records that search help was shown.
        HelpSearchDialog helpDialog = new HelpSearchDialog(LBSSearchActivity.this, R.style.HelpSearchDialog,
                new HelpSearchDialog.HelpSearchListener() {

                    @Override
                    public void onFinish() {
                        helpFlags[0] = false;
                        helpFlags[1] = false;
                        actionText.setEnabled(true);
                        GroupPrefs.setSearchHelpShown(true);
                    }

                });
        // 计算底部指示标记的位置
        searchBookHint.getLocationInWindow(titleLocation);
        topView.getLocationInWindow(topLocation);
        LogUtil.e("getLocationInWindow", titleLocation[1] + "" + "$" + topLocation[1]);
        // Indicator offset is the gap between the top bar and the book hint minus 48 dp; e.g. hint
        // y 600, bar y 100, 48 dp = 144 px at density 3, giving 356.
        int offset = titleLocation[1] - topLocation[1] - FlowLayout.dp2px(LBSSearchActivity.this, 48.0F);

        helpDialog.show();

        helpDialog.setIndicatorOffset(offset);
    }

    /**
     * Copies a tag button's text into the search box and searches at once with the current spinner
     * type; the view must be a Button.
     */
    public void mOnLabelClickListener(View labelView) {
        searchEdit.setText(((Button) labelView).getText().toString());
        KeyboardUtil.hideKeyboard(searchEdit);
        search();
    }

    /**
     * Back shows a hint and stays while beginner mode is on, else finishes; super.onKeyDown is
     * never called and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (helpFlags[0]) {
                Toast.makeText(LBSSearchActivity.this, "试着搜本书吧，可点击热门标签进行搜索", Toast.LENGTH_SHORT).show();
            } else {
                LBSSearchActivity.this.finish();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initMap, because the map callbacks use spinnerText and the
        // views it finds.
        super.onCreate(savedInstanceState);
        context = LBSSearchActivity.this;
        initViews();
        initMap();
        pageIndex = 1;
        /*
         * 如果是为了找书友，则隐藏键盘。否则打开键盘
         */
        if (getIntent().getIntExtra("start_type", 0) == START_TYPE_BOOK_FRIEND) {
            KeyboardUtil.hideKeyboard(searchEdit);// 失去焦点,隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } else {
            // 弹出键盘
            KeyboardUtil.showKeyboard(searchEdit);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500);
        }

        // Runs in both cases right away; in the typing case the timer's toggle fires afterwards.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // The marker icon is built once from a wrapped ImageView and reused for every marker in
        // showMarkers.
        ImageView pointContent = new ImageView(this);
        pointContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置为包裹形式，因为图片自适应大小
        pointContent.setImageResource(R.drawable.ic_search_point);
        markerIcon = BitmapDescriptorFactory.fromView(pointContent);

        // The mere presence of a "help" extra turns on beginner mode, which blocks the spinner,
        // back and cancel until the help dialog finishes.
        if (getIntent().hasExtra("help")) { // 新用户模式
            helpFlags[0] = true;
            new HelpDialog(LBSSearchActivity.this, R.style.HelpDialog, true, new HelpDialog.HelpDialogListener() {
                @Override
                public void onFinish() {
                    helpFlags[0] = false;
                    helpFlags[1] = false;
                }
            }).show();
        }

        // Only warns; searches still send whatever coordinates the shared user info holds.
        if (!GpsUtil.isGpsEnabled(LBSSearchActivity.this)) {
            Toast.makeText(LBSSearchActivity.this, "你未开启定位功能,请在设置中打开GPS",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 收缩扩大地图
     */
    private void toggleMapExpand() {
        if (!mapExpanded) {
            MapStatusUpdate status = MapStatusUpdateFactory.scrollBy(0, -150);// 滚动地图,即改变地图中心
            baiduMap.animateMapStatus(status, 500);

            resultList.setVisibility(View.GONE);
            float titleBottom = resultTitleView.getHeight() + resultTitleView.getY();
            mapView.setMinimumHeight((int) (titleBottom - topView.getY()));
            mapExpanded = true;
        } else {
            MapStatusUpdate status = MapStatusUpdateFactory.scrollBy(0, 150);
            baiduMap.animateMapStatus(status, 500);

            float titleTop = resultTitleView.getY();
            mapView.setMinimumHeight((int) (titleTop - topView.getY()));

            resultList.setVisibility(View.VISIBLE);
            mapExpanded = false;
        }
    }

    /**
     * 当地图状态与目标状态相同时切换地图的缩放与全屏
     *
     * @param show :缩放or全屏
     */
    private void toggleMapIfNeeded(boolean show) {
        // Acts only when show equals mapExpanded: true collapses an expanded map, false would
        // expand a collapsed one.
        if (show == mapExpanded) {
            toggleMapExpand();
        }
    }

    /**
     * 点击定位按钮，平移地图到自己当前的位置
     */
    private void locateMe() {
        // Coordinates are truncated to int, so any value between -1 and 1 counts as unknown; e.g.
        // latitude 0.5 gives 0 and the map does not pan.
        if ((int) MyApplication.instance.getUserInfo().latitude != 0
                && (int) MyApplication.instance.getUserInfo().longitude != 0) {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(
                    MyApplication.instance.getUserInfo().latitude, MyApplication.instance.getUserInfo().longitude));
            baiduMap.animateMapStatus(status);
        }

        // The listener stops the client after each fix, so it is restarted here to get a fresh
        // position that needLocate will pan to.
        needLocate = true;
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * Sets up the map view, its load callback, zoom, gestures and the location client; the client
     * is registered with locationListener, which onDestroy later unregisters.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.search_mapview);
        mapView.setOnClickListener(clickListener);
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // The projection only becomes usable here; until then all screen and map
                // conversions are skipped.
                projection = baiduMap.getProjection();

                /**
                 * 如果是为了找书友，地图加载完成时便开始搜索
                 */
                if (getIntent().getIntExtra("start_type", 0) == START_TYPE_BOOK_FRIEND) {
                    // The label must match the fellow-reader case in search() so searchType
                    // becomes SEARCH_TYPE_COBBER_USER; the search text may be empty.
                    spinnerText.setText("书友");
                    search();
                }
            }
        });

        // The first location fix will centre the map.
        needLocate = true;

        baiduMap.setMyLocationEnabled(true);

        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(15.0f);// 缩放级别15
        baiduMap.animateMapStatus(statusUpdate);

        UiSettings mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false); // 禁止显示指南针
        mUiSettings.setOverlookingGesturesEnabled(false); // 禁止俯视手势

        locationListener = new LocationReceiver();

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // Although a 1000 ms interval is set, onReceiveLocation stops the client after each
        // non-null fix, so the interval only matters until a fix arrives.
        option.setOpenGps(true);
        // 可选，是否开启GPS，默认是false
        option.setCoorType("bd09ll");
        // 可选，设置返回经纬度坐标类型，默认为gcj02
        option.setScanSpan(1000);
        // 可选，默认0，即是单次定位；大于等于1000(ms)时，设置定位定时(多次定位间隔)
        locationClient.setLocOption(option);
        locationClient.start();

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // 获取地图中需要固定的点
                Point p;
                if (mapExpanded) {
                    p = new Point(mapView.getWidth(), mapView.getHeight());
                } else {
                    p = new Point(mapView.getWidth(), mapView.getHeight() - resultList.getHeight());
                }

                // 将屏幕点转换成地理坐标
                if (projection != null) {
                    projection.fromScreenLocation(p);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
    }

    /**
     * Inflates the layout and wires the search box, type spinner, history and hot tags, navigation
     * buttons, result list and action label; every later view lookup depends on setContentView
     * running first.
     */
    private void initViews() {
        setContentView(R.layout.activity_lbs_search);
        setLayoutParams(findViewById(R.id.view_top_my));

        searchEdit = (EditText) findViewById(R.id.search_et);

        // The keyboard's search action searches even with empty text, unlike the action label,
        // which needs non-empty text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        spinnerLayout = (RelativeLayout) findViewById(R.id.fragmentcommu_rela_spinner);
        spinnerText = (TextView) findViewById(R.id.fragmentcommunity_tv_spinner);
        spinnerArrow = (ImageView) findViewById(R.id.fragmentcommu_img_rack);

        topView = findViewById(R.id.view_top);

        // These labels must match the cases in search(), which maps the chosen label to a search
        // type.
        final ArrayList<String> options = new ArrayList<String>();

        options.add("关键字");
        options.add("书名");
        options.add("书友");
        options.add("作者");
        spinnerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type picker is blocked in beginner mode.
                if (!helpFlags[0]) {
                    ListDialogHelper.selectedIndex = -1;
                    ListDialogHelper.show(LBSSearchActivity.this, spinnerLayout, options,
                            new ListDialogHelper.OnListItemClickListener() {

                        @Override
                        public void onItemClick(int index) {
                            spinnerText.setText( options.get( index));
                        }
                    });
                }
            }
        });
        // Keeps the action label in step with the text: empty shows cancel, otherwise search;
        // clickListener compares this label to decide what a tap does.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String edit = searchEdit.getText().toString();
                if (TextUtils.isEmpty(edit)) {
                    actionText.setText("取消");
                } else {
                    actionText.setText("搜索");
                }
            }
        });

        // A tap reloads history from prefs, since loadBooks may have added entries, and shows the
        // history panel.
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                KeyboardUtil.showKeyboard(searchEdit);
                refreshHistory();
            }
        });
        // Gaining focus shows the history panel; losing it resets the label to cancel even if text
        // remains and hides the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        actionText.setText("搜索");
                    }
                    preSearchView.setVisibility(View.VISIBLE);
                    searchEdit.setCursorVisible(true);
                } else {
                    actionText.setText("取消");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // History is kept under "historyStr" in the "search" prefs and encoded and decoded by
        // HistoryUtil; missing means no tags.
        prefs = getSharedPreferences("search", MODE_PRIVATE);
        historyStr = prefs.getString("historyStr", "");// 初始值是""
        preSearchView = (ViewGroup) findViewById(R.id.view_pre_search);
        historyLayout = (FlowLayout) findViewById(R.id.fl_history);
        hotLayout = (FlowLayout) findViewById(R.id.fl_hot);
        historyLayout.setIsDistributeBlankSpace(false);
        hotLayout.setIsDistributeBlankSpace(false);
        fillTags(historyLayout, historyStr);// 填充搜索历史
        fillTags(hotLayout, hotTags);// 填充热门标签,初始化

        locateButton = (ImageButton) findViewById(R.id.btn_locate);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        lastButton = (ImageButton) findViewById(R.id.btn_last);
        mapButtonView = findViewById(R.id.view_map_btn);

        resultTitleView = findViewById(R.id.view_result_title);

        locateButton.setOnClickListener(clickListener);
        lastButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        titleAndListView = findViewById(R.id.view_title_and_list);
        titleAndListView.setOnClickListener(clickListener);
        bookTitleView = findViewById(R.id.search_title_book);
        searchBookHint = (TextView) findViewById(R.id.search_book_hint);
        userTitleView = findViewById(R.id.search_title_user);
        preferenceLayout = (FlowLayout) findViewById(R.id.search_preference);
        signView = (TextView) findViewById(R.id.search_sign);

        resultList = (PullMyListView) findViewById(R.id.pull_refresh_list);
        resultList.setOnItemClickListener(bookClickListener);
        bookAdapter = new BookListAdapter(this);
        resultList.setAdapter(bookAdapter);
        resultList.setPullRefreshEnable(false); // 关闭下拉刷新
        // Routes pull-up loading to onLoadMore and pull-down to onRefresh.
        resultList.setXListViewListener(this); // 上拉加载更多

        actionText = (TextView) findViewById(R.id.search_action);
        actionText.setOnClickListener(clickListener);

        clearText = (TextView) findViewById(R.id.tv_clear);
        clearButton = (ImageButton) findViewById(R.id.lbs_btn_clear);
        clearButton.setOnClickListener(clickListener);
        clearText.setOnClickListener(clickListener);

    }

    /**
     * Re-reads history from prefs and shows the panel, placing the map below the top bar instead
     * of at its y as the Handler does.
     */
    private void refreshHistory() {
        historyStr = prefs.getString("historyStr", "");// 初始值是""
        fillTags(historyLayout, historyStr);// 填充搜索历史
        preSearchView.setVisibility(View.VISIBLE);
        searchEdit.setCursorVisible(true);

        mapView.setY(topView.getY() + topView.getHeight());
    }

    /**
     * One listener serves several views, switched by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_locate:// 定位小图标
                    locateMe();
                    break;
                case R.id.search_action:
                    // The label decides the action: search needs non-empty text, and cancel
                    // finishes unless beginner mode is on, in which case it breaks before hiding
                    // the keyboard.
                    if (actionText.getText().equals("搜索")) {
                        if (!searchEdit.getText().toString().equals("")) {
                            search();
                        }
                    } else {
                        if (helpFlags[0]) {
                            Toast.makeText(LBSSearchActivity.this, "试着搜本书吧，可点击热门标签进行搜索", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            finish();
                        }
                    }
                    KeyboardUtil.hideKeyboard(searchEdit);// 失去焦点,隐藏键盘
                    break;
                case R.id.search_mapview:
                case R.id.view_title_and_list:
                    toggleMapExpand();
                    break;
                // Within a page, steps back one result. At index 0 of a later page it requests the
                // previous page, and since the Handler resets currentIndex to 0, this lands on
                // that page's first result. Button states below are computed at once from the old
                // page. Example: page 2, index 0 sets pageIndex 1 and calls loadBooks(1), then
                // "previous" is disabled.
                case R.id.btn_last:
                    if (searchResults == null) {
                        lastButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        break;
                    }
                    if (searchResults.length() == 0) {
                        lastButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        break;
                    }

                    if (currentIndex != 0)// 本页有上一项
                    {
                        currentIndex--;
                        selectResult(currentIndex);
                    } else// 本页无上一项
                    {
                        if (pageIndex > 1)// 整个搜索结果集合是否有上一页
                        {
                            pageIndex--;
                            loadBooks(pageIndex);
                        }
                    }
                    // 如果已经是第一页，且currentIndex=0,上一项不可点
                    if (pageIndex == 1 && currentIndex == 0) {
                        lastButton.setEnabled(false);
                    } else {
                        lastButton.setEnabled(true);
                    }
                    if (pageIndex == pageCount && currentIndex == searchResults.length() - 1) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                    break;
                // Within a page, steps forward one result; past the last one it requests the next
                // page. Example: page 3 of 3 with 5 results at index 3 moves to index 4, then
                // "next" is disabled.
                case R.id.btn_next:
                    if (searchResults == null) {
                        lastButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        break;
                    }
                    if (searchResults.length() == 0) {
                        lastButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        break;
                    }

                    if (currentIndex != searchResults.length() - 1) {
                        currentIndex++;
                        selectResult(currentIndex);

                    } else {
                        if (pageIndex < pageCount) {
                            pageIndex++;
                            loadBooks(pageIndex);
                        }
                    }
                    // 如果已经是最后一页，且currentIndex==searchResults.length()-1,下一项不可点
                    if (pageIndex == 1 && currentIndex == 0) {
                        lastButton.setEnabled(false);
                    } else {
                        lastButton.setEnabled(true);
                    }
                    if (pageIndex == pageCount && currentIndex == searchResults.length() - 1) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                    break;
                case R.id.tv_clear:
                case R.id.lbs_btn_clear:
                    // commit writes synchronously, so a later refreshHistory cannot read the
                    // removed entries back.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("historyStr");
                    editor.commit();
                    historyLayout.removeAllViews();
                    historyStr = "";
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty because pull-down refresh is turned off in initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (bookList.length() < totalCount) { // 还有数据
            listPageIndex = bookAdapter.getCount() / PAGE_SIZE;
            listPageIndex++;
            loadBookList();
            loadedCount += bookList.length();
        }
    }

    /**
     * Rebuilds a tag area from an encoded string, using the history tag layout for both history
     * and hot tags; empty entries are skipped.
     */
    private void fillTags(FlowLayout layout, String history) {
        List<String> labelList = new ArrayList<String>();
        labelList = HistoryUtil.decode(history);
        layout.removeAllViews();// 删除本布局下所有子视图
        for (int i = 0; i < labelList.size(); i++) {
            Button btn = createTagButton(labelList.get(i), R.layout.label_search_history);
            if (btn != null) {
                layout.addView(btn);
            }
        }
    }

    /**
     * Returns null for empty text, so callers must check before adding the button.
     */
    Button createTagButton(String text, int resId) {
        Button tagButton = null;
        if (!TextUtils.isEmpty(text)) {
            tagButton = (Button) LayoutInflater.from(LBSSearchActivity.this).inflate(resId, null);
            tagButton.setText(text);
        }
        return tagButton;
    }

    /**
     * 加载更多书籍
     */
    private void loadBookList() {
        final Map<String, Object> params = new HashMap<String, Object>();

        if (!condition.equals("") && !condition.trim().equals("")) {
            params.put("condition", condition);
        }
        String uid = null;
        try {
            // optLong yields 0 when the result has no uid, so "0" is sent.
            uid = Long.toString(searchResults.getJSONObject(currentIndex).optLong("uid"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("uid", uid);
        params.put("token", MyApplication.instance.getUserInfo().token);
        params.put("searchType", searchType);

        // 分页信息
        params.put("pageIndex", listPageIndex);
        params.put("pageSize", pageSize);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = ApiClient.request(params, "http://203.0.113.10/book-api/v1//search/books");
                Message msg = new Message();
                msg.what = MSG_BOOK_LIST;

                try {
                    LogUtil.e("httpGetBookList", str);
                    JSONObject data = new JSONObject(str);
                    final int newPageIndex = data.getInt("pageIndex");
                    final int newTotalCount = data.getInt("totalCount");// 总共数量
                    final int newTotalPages = data.getInt("pageCount");// 总页数
                    final JSONArray newData = data.getJSONArray("domains");

                    // Values are copied into finals and applied on the main thread, so bookList
                    // and the counters are only changed there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listPageIndex = newPageIndex;
                            totalCount = newTotalCount;
                            totalPages = newTotalPages;
                            // Page 1 replaces the list; later pages are appended in server order.
                            if (listPageIndex == 1)// 是第一页
                            {
                                bookList = newData;
                            } else {
                                for (int i = 0; i < newData.length(); i++) {
                                    bookList.put(newData.opt(i));
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultList.stopLoadMore();
                        }
                    });
                    return;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Captures the text and maps the spinner label to a search type; an unknown label leaves
     * searchType as it was. Every new search starts at page 1.
     */
    protected void search() {
        KeyboardUtil.hideKeyboard(searchEdit);
        condition = searchEdit.getText().toString();

        switch (spinnerText.getText().toString()) {
            case "关键字":
                searchType = SEARCH_TYPE_BOOK_NAME;
                break;
            case "书友":
                searchType = SEARCH_TYPE_COBBER_USER;
                break;
            case "作者":
                searchType = SEARCH_TYPE_AUTHOR;
                break;
            case "书名":
                searchType = SEARCH_TYPE_PRECISE;
                break;
            default:
                break;
        }
        loadBooks(1);
    }

    /**
     * The parameter shadows the pageIndex field, which is not changed here; the Handler sets it
     * from the reply.
     */
    private void loadBooks(int pageIndex) {

        final Map<String, Object> params = new HashMap<String, Object>();
        if (!condition.equals("") && !condition.trim().equals("")) {
            params.put("condition", condition);

            // Runs on every call, page turns included, so a non-blank condition is added to
            // history each time.
            if (!condition.trim().equals("")) {
                historyStr = HistoryUtil.add(condition, historyStr);
                SharedPreferences prefs = getSharedPreferences("search", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("historyStr", historyStr);
                editor.commit();
            }
        }
        // Here the uid is the logged-in user's, while loadBookList sends the selected result's
        // uid.
        params.put("uid", MyApplication.instance.getUserInfo().uid);
        params.put("token", MyApplication.instance.getUserInfo().token);
        params.put("searchType", searchType);

        // Double.toString switches to scientific notation below 10^-3 or from 10^7, e.g. 1.0E-4,
        // and such longitudes are sent as 0,0.
        if (Double.toString(MyApplication.instance.getUserInfo().longitude).contains("E")) {
            params.put("latitude", 0.0);
            params.put("longitude", 0.0);
        } else {
            params.put("latitude", MyApplication.instance.getUserInfo().latitude);
            params.put("longitude", MyApplication.instance.getUserInfo().longitude);
        }
        params.put("kil", 50000);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = ApiClient.request(params, "http://203.0.113.10/book-api/v1//search");
                LogUtil.e("searchBook", str);
                Message msg = new Message();
                // The message type follows searchType as read on this thread when the reply
                // arrives.
                if (!searchType.equals(SEARCH_TYPE_COBBER_USER)) {
                    msg.what = MSG_SEARCH_BOOKS;
                } else {
                    msg.what = MSG_SEARCH_USER;
                }
                msg.obj = str;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 在地图上标出搜索结果，并移动地图使其可见
     */
    protected void showMarkers(JSONArray results) throws Exception {
        baiduMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < results.length(); i++) {
            try {
                JSONObject result = results.getJSONObject(i);

                // add marker overlay
                Bundle b = new Bundle();
                b.putString("uid", result.getString("uid"));
                b.putString("jsonUserStr", result.toString());
                LatLng markerPoint = new LatLng(result.getDouble("latitude"), result.getDouble("longitude"));
                MarkerOptions markerOptions = new MarkerOptions().position(markerPoint).icon(markerIcon).extraInfo(b);
                baiduMap.addOverlay(markerOptions);

                builder.include(markerPoint);
            } catch (JSONException e) {
                Toast.makeText(this, "JSON解析错误", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        LatLng myPoint = new LatLng(MyApplication.instance.getUserInfo().latitude,
                MyApplication.instance.getUserInfo().longitude);
        builder.include(myPoint);
        // 地图缩放
        MapStatusUpdate status1 = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(status1);
        // 设置地图平移
        if (projection != null)
        {
            Point myPoint2 = projection.toScreenLocation(myPoint);
            mapVisibleView = findViewById(R.id.view_map_visible);

            // Example: own point at screen y 800, visible area 600 high, top bar at y 0 with
            // height 150 gives 800 - 300 - 150 = 350.
            int y = (int) (myPoint2.y - mapVisibleView.getHeight() / 2 - (topView.getY() + topView.getHeight()));
            int x = myPoint2.x - mapVisibleView.getWidth() / 2;

            MapStatusUpdate status2 = MapStatusUpdateFactory.scrollBy(x, y);
            baiduMap.animateMapStatus(status2);

            baiduMap.setOnMarkerClickListener(markerClickListener);
        }
    }

    /**
     * @param visibility1
     * @param visibility2 将搜索的结果区分为 书名，人
     */
    protected void setTitleVisibility(int visibility1, int visibility2) {
        bookTitleView.setVisibility(visibility1);
        searchBookHint.setVisibility(visibility1);
        userTitleView.setVisibility(visibility2);
    }

    /**
     * Takes one user object from searchResults and fills the list with its bookPojoList, allowing
     * pull loading only while fewer books than bookCount are held. Book searches set the hint with
     * the count and query, user searches the sign and leaning tags. List height comes from the
     * first row measured with an unspecified spec: under 3 books, rows × count × 1.1, otherwise
     * 2.5 rows. Example: a 120 px row gives 264 for 2 books and 300 for 5. An empty list returns
     * early and keeps the old height.
     */
    public void showBookResults(JSONObject searchResult) {
        bookList = searchResult.optJSONArray("bookPojoList");// 用户搜索结果详细中的书籍
        listPageIndex = 1;
        totalCount = searchResult.optInt("bookCount");// 总共数量
        totalPages = searchResult.optInt("pageCount");// 总页数

        if (bookList.length() < totalCount)// 当前本页书籍数与总数对比
        {
            resultList.setPullLoadEnable(true);
        } else {
            resultList.setPullLoadEnable(false);
        }

        if (!SEARCH_TYPE_COBBER_USER.equals(searchType)) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchBookHint.setText("他有" + searchResult.optString("bookCount") + "本你也许会喜欢的书");
            } else {
                String str = searchEdit.getText().toString();
                searchBookHint.setText("他有" + searchResult.optString("bookCount") + "本和“" + str + "”相关的书");

            }
        } else {
            // 用户个人信息: sign && leaning
            signView.setText(searchResult.optString("sign"));
            preferenceLayout.removeAllViews();
            List<String> prefs = HistoryUtil.decode(searchResult.optString("leaning"));
            for (int i = 0; i < prefs.size(); i++) {
                Button btn = createTagButton(prefs.get(i), R.layout.label_search_preference);
                if (btn != null) {
                    preferenceLayout.addView(btn);
                }
            }
        }
        bookAdapter.setData(bookList);
        /*
         * 测量第一项的高度(参数0即MeasureSpec.UNSPECIFIED)，按书籍数量设置列表高度
         */
        if (bookList.length() == 0) {
            return;
        } else {
            View view = bookAdapter.getView(0, null, resultList);
            view.measure(0, 0);
            if (bookList.length() < 3) {
                int a1 = (int) (view.getMeasuredHeight() * bookList.length() * 1.1);
                ViewGroup.LayoutParams para1 = resultList.getLayoutParams();
                para1.height = a1;
                resultList.setLayoutParams(para1);
            } else {
                int a2 = (int) (view.getMeasuredHeight() * 2.5);
                ViewGroup.LayoutParams para2 = resultList.getLayoutParams();
                para2.height = a2;
                resultList.setLayoutParams(para2);
            }
            resultList.setOnItemClickListener(bookClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume()");
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT <= 17) {
            return destroyed;
        } else {
            return super.isDestroyed();
        }
    }

    /**
     * Records the user as selected even when the projection is missing, in which case only a toast
     * shows. Otherwise it scrolls so the user's marker is centred in the visible map area and
     * shows one reused UserInfoView as the info window at that point.
     */
    public void showUserWindow(JSONObject obj) {
        selectedUser = obj;

        // 先展示气泡
        LatLng markerPoint = new LatLng(obj.optDouble("latitude"), obj.optDouble("longitude"));

        mapVisibleView = findViewById(R.id.view_map_visible);
        int x;
        if (projection != null) {

            Point myPoint2 = projection.toScreenLocation(markerPoint);
            int y = (int) (myPoint2.y - mapVisibleView.getHeight() / 2 - (topView.getY() + topView.getHeight()));
            x = myPoint2.x - mapVisibleView.getWidth() / 2;
            LogUtil.e("isDestroyed", isDestroyed() + "");
            if ((baiduMap != null && !isDestroyed())) {

                MapStatusUpdate status1 = MapStatusUpdateFactory.scrollBy(x, y);
                baiduMap.animateMapStatus(status1);
                if (infoWindowView == null) {
                    infoWindowView = new UserInfoView(this, obj.toString(), currentIndex);
                } else {
                    infoWindowView.setData(obj.toString(), currentIndex);
                }
                infoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                InfoWindow infowindow = new InfoWindow(infoWindowView, markerPoint, 0);
                baiduMap.showInfoWindow(infowindow);
            }
        } else {
            Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the current info window view, then refreshes the book list before the info window.
     */
    public void selectUser(JSONObject user) {
        if (infoWindowView != null) {
            infoWindowView.setVisibility(View.INVISIBLE);
        }
        showBookResults(user);// 结果区:列表
        showUserWindow(user);// 视图区:信息窗口
    }

    /**
     * An out-of-range position makes getJSONObject throw, which is only logged, so nothing is
     * selected.
     */
    public void selectResult(int position) {
        JSONObject user = null;
        try {
            user = searchResults.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (user != null)// 选中了一个用户
        {
            selectUser(user);
        }
    }

    /**
     * Registered in initMap and unregistered in onDestroy.
     */
    public LocationReceiver locationListener;

    /**
     * Handles each location fix: updates the my-location dot with a fixed direction of 100, stores
     * the position in the shared user info (zeroed when the latitude string uses scientific
     * notation), pans once if needLocate is set, then stops the client. A null fix leaves the
     * client running, while after a fix locateMe must restart it.
     */
    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mapView != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude())
                        .build();
                baiduMap.setMyLocationData(locData);

                if (Double.toString(location.getLatitude()).contains("E")) {
                    MyApplication.instance.getUserInfo().latitude = 0;
                    MyApplication.instance.getUserInfo().longitude = 0;
                } else {
                    MyApplication.instance.getUserInfo().latitude = location.getLatitude();
                    MyApplication.instance.getUserInfo().longitude = location.getLongitude();
                }

                if (needLocate) {
                    needLocate = false;
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    if (baiduMap != null && update != null) {
                        baiduMap.animateMapStatus(update);
                    }
                }
                locationClient.stop();
            }

        }

    }

}
