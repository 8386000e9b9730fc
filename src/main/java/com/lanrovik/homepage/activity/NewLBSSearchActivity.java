/*
 * Lets the user search for books near their location and shows the results both as a list and as
 * avatar markers on a map. onCreate binds the views, builds the map, location client, history and
 * hot-label panels and list adapter, then asks for location permission. doSearch turns the chosen
 * type label into a search-type constant, saves the keyword to history and calls requestSearch,
 * whose reply reaches handler on SEARCH_RESULT_WHAT. The handler flattens the reply into bookList,
 * feeds the adapter and calls focusOnBook, which redraws the markers. List scrolling and marker
 * taps then refocus the map. The location listener writes each fix into the application's current
 * user, which requestSearch, refreshMarkers and focusOnBook read back.
 */
package com.lanrovik.homepage.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import image.transform.shape.circle.CircleTransform;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewLBSSearchBookListAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.util.PopupHelper;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.view.layout.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its state in fields shared by the callbacks below: bookList feeds the adapter, the scroll
 * listener and every marker method, and it is replaced whenever a new result is parsed.
 */
public class NewLBSSearchActivity extends BaseActivity {
    /**
     * The four search-type values sent as the searchType request parameter; doSearch picks one by
     * matching the text of tvSearchType against the popup labels.
     */
    protected static final String SEARCH_TYPE_BOOK_NAME = "BOOK_NAME";
    protected static final String SEARCH_TYPE_COBBER_USER = "COBBER_USER";
    protected static final String SEARCH_TYPE_AUTHOR = "AUTHOR";
    protected static final String SEARCH_TYPE_KEYWORD = "KEYWORD";
    /**
     * Serves both as the default when reading the int "start_type" extra and as the only case that
     * opens the search panel in onCreate.
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * Message code passed to HttpUtil.sendRequest and matched in handler to pick out the search
     * reply.
     */
    private static final int SEARCH_RESULT_WHAT = 10;
    /**
     * Compared with "start_type" read as a String extra in onCreate, where a match starts a search
     * with whatever text the box holds.
     */
    public static final String EMPTY_SEARCH_TYPE = "empty_search";
    Context context;
    @BindView(R.id.layout_pre_search)
    RelativeLayout layoutPreSearch;
    @BindView(R.id.lv_book)
    ListView lvBook;
    @BindView(R.id.layout_top_user)
    View layoutTopUser;  //包含avatar和description及附近书友的布局
    @BindView(R.id.layout_avatar)
    LinearLayout layoutAvatar;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    NewLBSSearchBookListAdapter adapter;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_book_count)
    TextView tvBookCount;
    @BindView(R.id.layout_list)
    RelativeLayout layoutList;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.mapview)
    TextureMapView mMapView;
    @BindView(R.id.layout_map)
    RelativeLayout layoutMap;
    @BindView(R.id.layout_map_btn)
    View layoutMapBtn;
    @BindView(R.id.btn_locate)
    ImageView btnLocate;
    @BindView(R.id.layout_top_left)
    LinearLayout layoutTopLeft;
    @BindView(R.id.layout_center)
    LinearLayout layoutCenter;
    @BindView(R.id.iv_history)
    ImageView ivHistory;
    @BindView(R.id.iv_hot)
    ImageView ivHot;
    @BindView(R.id.btn_clear)
    ImageButton btnClear;
    @BindView(R.id.fl_history)
    FlowLayout flHistory;
    @BindView(R.id.fl_hot)
    FlowLayout flHot;
    @BindView(R.id.activity_new_lbssearch)
    RelativeLayout activityNewLbssearch;
    @BindView(R.id.btn_back_titlebar)
    ImageButton btnBackTitlebar;
    @BindView(R.id.tv_title_titlebar)
    TextView tvTitleTitlebar;
    @BindView(R.id.my_title_bar)
    RelativeLayout myTitleBar;
    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.textVie1w)
    TextView textVie1w;
    @BindView(R.id.tv_search_type)
    TextView tvSearchType;
    @BindView(R.id.layout_search_type)
    RelativeLayout layoutSearchType;
    @BindView(R.id.layout_top_search)
    LinearLayout layoutTopSearch;
    BaiduMap map;
    LocationClient locationClient;
    public LocationReceiver locationListener;
    /**
     * While true, the next location fix recenters the map on the user and sets this back to false;
     * initMap and locateMe set it.
     */
    boolean firstLocate;
    List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
    String searchKeyword;
    JSONArray bookList;
    String searchType;
    Projection projection;
    /**
     * Set to 1 in onCreate and sent as pageIndex with a fixed pageSize of 10.
     */
    int pageIndex;
    JSONObject searchResult;
    boolean isSearchPending;
    @BindView(R.id.iv_list)
    ImageView ivList;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    boolean isListShown;
    boolean hasLoadedMap;
    BaiduMap.OnMarkerClickListener markerClickListener;
    /**
     * bookUid of the entry whose details the info card shows; the scroll listener compares against
     * it so that scrolling within one user's books does not redraw the map. It starts as "0".
     */
    String currentBookUid;
    int scrollIndex;
    /**
     * Set by addMarker to the position of the marker drawn as selected, and reset to -1 when new
     * results arrive.
     */
    int selectedIndex;
    /**
     * Counter that focusOnBook increments on every call; each pending avatar load keeps the value
     * from its own call and drops its bitmap if another focus has started since.
     */
    int focusGeneration;
    AbsListView.OnScrollListener scrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lbssearch);
        ButterKnife.bind(this);

        // Reads the list position that addMarker stored in the marker's extra-info Bundle and
        // refocuses the map on that book. Returning false leaves the map's default marker-click
        // handling in place.
        markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                map.clear();
                int position = marker.getExtraInfo().getInt("position");
                focusOnBook(position);

                return false;
            }
        };

        currentBookUid = "0";
        // Refocuses the map and updates the info card when the first visible row belongs to a
        // different bookUid. For example, if rows 0–2 come from user A and row 3 from user B,
        // scrolling so that row 3 is on top calls focusOnBook(3) once, while scrolling among rows
        // 0–2 does nothing.
        scrollListener=new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns early on an empty list, where optJSONObject would return null and the
                // bookUid lookup below would fail.
                if (bookList.length()==0) return;
                JSONObject book = bookList.optJSONObject(firstVisibleItem);
                if (book.optString("bookUid").equals(currentBookUid)) return;
                focusOnBook(firstVisibleItem);
                updateBookInfo(firstVisibleItem);
            }
        };
        //决定进入页面时默认显示的布局
        if (getIntent().hasExtra("start_type")) {
            // Only DEFAULT_VALUE has a case here; any other int value leaves the layouts as they
            // are.
            switch (getIntent().getIntExtra("start_type", DEFAULT_VALUE)) {
                case DEFAULT_VALUE:
                    setSearchPanelVisible(true);
                    break;
            }
        }

        // Must be assigned before initViews, which hands context to the list adapter and uses it
        // for the map views.
        context = this;
        searchResult = new JSONObject();
        bookList = new JSONArray();
        initViews();

        searchKeyword = "";

        // Default matching the first popup label; doSearch sets the type again from tvSearchType
        // before each request anyway.
        searchType = SEARCH_TYPE_KEYWORD;
        pageIndex = 1;

        // Request code 1001 is matched in onRequestPermissionsResult, which only logs whether the
        // permission was granted.
        if (!PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 1001);
        }

        // A "label" extra fills the search box and searches at once, just as tapping a history
        // label does.
        if (getIntent().hasExtra("label")) {
            etSearch.setText(getIntent().getStringExtra("label"));
            doSearch();
        }

        if (getIntent().hasExtra("start_type") && EMPTY_SEARCH_TYPE.equals(getIntent().getStringExtra("start_type"))) {
            doSearch();
        }

        // Opens in list mode: the map layout is hidden and only the icon that switches to the map
        // is visible.
        setMapVisible(0);
        ivMap.setVisibility(View.VISIBLE);
        ivList.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            AppLogger.debug("onRequestPermissionsResult", grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED?"true":"false");
        }
    }

    /**
     * 初始化各个布局
     */
    private void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));

        initMap();

        initLabels();

        // The adapter keeps this array until the handler passes it a new one through setBooks.
        bookList = new JSONArray();
        adapter = new NewLBSSearchBookListAdapter(context, bookList);
        lvBook.setAdapter(adapter);

        // The keyboard's search action starts a search; returning true consumes only that action
        // and lets every other action through.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

        lvBook.setOnScrollListener(scrollListener);

        // doSearch compares tvSearchType against these exact strings, so renaming or reordering a
        // label here must be matched there or its search type is never chosen.
        final ArrayList<String> labels = new ArrayList<>();
        labels.add("关键字");
        labels.add("书名");
        labels.add("书友");
        labels.add("作者");
        layoutSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.popupStyle = -1;
                PopupHelper.showPopupMenu(NewLBSSearchActivity.this, layoutSearchType, labels, new PopupHelper.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        tvSearchType.setText(labels.get(position));
                    }
                });
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Makes the button's text double as its mode: with an empty box it reads 取消 (cancel)
            // and onClick finishes the activity; otherwise it reads 搜索 (search) and onClick
            // searches.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    btnSearch.setText("取消");
                } else {
                    btnSearch.setText("搜索");
                }
            }
        });
    }

    /**
     * 初始化历史搜索的保存使用SharedPreferences
     */
    private void initLabels() {
        // History is stored in the private "search" preferences under "historyStr" as one
        // comma-separated string, newest entry first.
        SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
        String historyStr = preferences.getString("historyStr", "");
        fillLabels(flHistory, historyStr);

        // Fixed hot-search labels, split on commas in the same way as the history string.
        String hotStr = "文学,推理,科幻,小说,经典,哲学,传记,编程,设计";
        fillLabels(flHot, hotStr);

        setSearchPanelVisible(true);
    }

    /**
     * 动态填充一串标签到FlowLayout
     * @param flowLayout 填充的目标FlowLayout
     * @param arrayStr 以逗号分隔的标签字符串
     */
    private void fillLabels(FlowLayout flowLayout, String arrayStr) {
        flHistory.setIsDistributeBlankSpace(false);

        List<String> labels = new ArrayList<>();

        labels=InputValidator.splitCommaList(arrayStr);

        // Clears the previous buttons so that filling the layout again does not duplicate labels.
        flowLayout.removeAllViews();

        for (int i = 0; i < labels.size(); i++) {
            Button labelButton = createLabelButton(labels.get(i), R.layout.label_search_history);
            // createLabelButton returns null for empty text, so an empty entry in the split list
            // adds no button.
            if (labelButton != null) flowLayout.addView(labelButton);
        }
    }

    Button createLabelButton(String text, int layoutId) {
        if (TextUtils.isEmpty(text)) return null;
        // Inflated with no parent, so the root view of layoutId must itself be a Button or the
        // cast fails.
        Button button = (Button) LayoutInflater.from(this).inflate(layoutId, null);
        button.setText(text);
        return button;
    }

    private void initMap() {
        map = mMapView.getMap();

        // Makes the first location fix after startup recenter the map.
        firstLocate = true;
        //开启默认定位蓝点
        map.setMyLocationEnabled(true);
        mMapView.showZoomControls(false); //隐藏地图缩放控制键
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setOverlookingGesturesEnabled(false);

        map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                projection = map.getProjection();

                int type = getIntent().getIntExtra("start_type", DEFAULT_VALUE);
                if (type == DEFAULT_VALUE) {

                }


            }
        });

        // Requests GPS fixes in bd09ll coordinates every 1000 ms. However, LocationReceiver stops
        // the client after each handled fix, so every start yields roughly one update; locateMe
        // starts it again.
        locationListener = new LocationReceiver();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener); //初始化定位
        LocationClientOption options = new LocationClientOption();
        options.setOpenGps(true); // 打开gps
        options.setCoorType("bd09ll"); // 设置坐标类型
        options.setScanSpan(1000);
        locationClient.setLocOption(options);
        locationClient.start();


        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件监听接口
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {

            }

            /**
             * 地图内 Poi 单击事件监听接口
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {

                return false;
            }
        });
    }

    /**
     * 显示或隐藏地图，默认显示列表
     * @param type 为0时隐藏地图，为1时显示地图
     */
    public void setMapVisible(int type) {
        // 0 hides the map layout and 1 shows it; any other value changes nothing.
        switch (type) {
            case 0:
                layoutMap.setVisibility(View.GONE);
                break;
            case 1:
                layoutMap.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Draws one generic 32dp pin per distinct bookUid and animates the camera to a box containing
     * every pin and the current user's position.
     */
    public void refreshMarkers() {
        //清除所有图层
        map.clear();

        List<String> ids = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < bookList.length(); i++) {
            JSONObject book = bookList.optJSONObject(i);
            //跳过重复的点
            if (ids.contains(book.optString("bookUid"))) {
                continue;
            }
            ids.add(book.optString("bookUid"));
            LatLng latLng = new LatLng(book.optDouble("latitude"), book.optDouble("longitude"));

            //构建marker
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dpToPx(context, 32.0F), ViewUtils.dpToPx(context, 32.0F)));
            view.setImageResource(R.drawable.ic_search_point);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            map.addOverlay(option);
            builder.include(latLng);
        }

        // Adding the user's own position keeps them inside the fitted view along with the results.
        builder.include(new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude));
        //实现地图跟着 Marker 移动
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        map.animateMapStatus(mapStatusUpdate);

        map.setOnMarkerClickListener(markerClickListener);
    }

    private void clearSelection(int index) {

    }

    /**
     * 总的过程是先拼接搜索条件，再保存搜索历史，然后发起搜索请求
     */
    public void doSearch() {
        // A label matching none of the cases leaves searchType at its previous value.
        switch (tvSearchType.getText().toString()) {
            case "关键字":
                searchType = SEARCH_TYPE_KEYWORD;
                break;
            case "书名":
                searchType = SEARCH_TYPE_BOOK_NAME;
                break;
            case "书友":
                searchType = SEARCH_TYPE_COBBER_USER;
                break;
            case "作者":
                searchType = SEARCH_TYPE_AUTHOR;
                break;
        }


        searchKeyword = etSearch.getText().toString();
        if (searchKeyword.equals("") || searchKeyword.trim().equals("")) {

        }
        // History is saved before the request goes out, so a keyword is recorded even when the
        // search returns nothing.
        saveSearchHistory(searchKeyword);



        requestSearch();
    }

    /**
     * 保存搜索历史到SharedPreferences
     * @param historyStr 搜索关键字
     */
    void saveSearchHistory(String historyStr) {
        SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
        String history = preferences.getString("historyStr", "");

        // Skips empty keywords and exact duplicates of an existing entry. With history "科幻,小说",
        // searching "小说" changes nothing, while searching "推理" stores "推理,科幻,小说".
        if (TextUtils.isEmpty(historyStr) || InputValidator.splitCommaList(history).contains(historyStr)) return;
        history = historyStr + "," + history;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("historyStr", history);
        // commit writes synchronously, so the labels redrawn next match what is stored.
        editor.commit();

        // Redraws the history labels from the new string at once, without reading the preferences
        // again.
        fillLabels(flHistory, history);
    }

    /**
     * 清除历史搜索
     */
    void clearSearchHistory() {
        SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.putString("historyStr", "");
        editor1.commit();

        // Empties the history labels as well as the stored string.
        fillLabels(flHistory, "");
    }

    /**
     * 从服务器获取搜索的结果
     */
    public void requestSearch() {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = "http://203.0.113.46/book-api/v1/v3/biz/search/" + MyApplication.instance.getCurrentUser().uid + "/user";

        // A blank or whitespace-only keyword leaves out "condition", so the request carries only
        // the type, paging and location.
        if (!searchKeyword.equals("") && !searchKeyword.trim().equals("")) {
            params.put("condition", searchKeyword);

        }
        params.put("searchType", searchType);
        params.put("kil", "1000000");
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        // A latitude of exactly 0.0 means no usable fix, so the user's fallback coordinates are
        // sent instead.
        if (MyApplication.instance.getCurrentUser().latitude == 0.0) {
            params.put("latitude", MyApplication.instance.getCurrentUser().fallbackLatitude);
            params.put("longitude", MyApplication.instance.getCurrentUser().fallbackLongitude);
        } else {
            params.put("latitude", MyApplication.instance.getCurrentUser().latitude);
            params.put("longitude", MyApplication.instance.getCurrentUser().longitude);
        }

        // The reply arrives asynchronously in handler under SEARCH_RESULT_WHAT.
        HttpUtil.sendRequest(params, url, SEARCH_RESULT_WHAT, handler);
    }

    @OnClick({2131690386, 2131690387, 2131690332, 2131690393, 2131690405, 2131690385, 2131690391, 2131690399,
            2131690398, 2131690127, 2131690403})
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            case R.id.btn_locate:
                locateMe();
                break;
            case R.id.btn_back_titlebar:
                // Back from the results view returns to the search panel; back from the panel
                // closes the activity, the same as onKeyDown.
                if (layoutPreSearch.getVisibility() == View.GONE) {
                    setSearchPanelVisible(true);
                } else {
                    finish();
                }
                break;
            case R.id.btn_search:
                if (((TextView) v).getText().equals("搜索")) {
                    doSearch();
                } else if (((TextView) v).getText().equals("取消")) {
                    finish();
                }

                break;
            // iv_list and iv_map switch between list and map, and only the icon for the other mode
            // stays visible.
            case R.id.iv_list:
                setMapVisible(0);
                ivMap.setVisibility(View.VISIBLE);
                ivList.setVisibility(View.GONE);
                break;
            case R.id.iv_map:
                setMapVisible(1);
                ivMap.setVisibility(View.GONE);
                ivList.setVisibility(View.VISIBLE);
                break;
            case R.id.et_search:
                // Only reacts while the panel is hidden; it reopens the panel with the history
                // reloaded from preferences.
                if (layoutPreSearch.getVisibility() != View.VISIBLE) {
                    KeyboardUtil.showKeyboard(etSearch);
                    SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
                    String historyStr = preferences.getString("historyStr", "");
                    fillLabels(flHistory, historyStr);

                    setSearchPanelVisible(true);
                }
                break;
            case R.id.btn_clear:
                clearSearchHistory();
                break;
        }
    }

    private void locateMe() {
        // The int casts skip recentering whenever either coordinate's whole-number part is 0; a
        // latitude of 0.5 casts to 0, for example, so the camera stays put.
        if ((int) MyApplication.instance.getCurrentUser().latitude != 0 && (int) MyApplication.instance.getCurrentUser().longitude != 0) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude));
            map.animateMapStatus(update);
        }

        // Sets firstLocate and restarts the client so the next fix recenters the map, even when no
        // position is stored yet.
        firstLocate = true;
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * true shows the search panel: it hides both view-switch icons and the back button, shows the
     * keyboard and reloads history. false shows results mode: the list icon and back button
     * appear, and the search controls are hidden.
     */
    public void setSearchPanelVisible(boolean isVisible) {
        if (isVisible) {
            layoutPreSearch.setVisibility(View.VISIBLE);
            ivMap.setVisibility(View.GONE);
            ivList.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);
            etSearch.setCursorVisible(true);
            layoutSearchType.setVisibility(View.VISIBLE);
            btnBackTitlebar.setVisibility(View.GONE);
            KeyboardUtil.showKeyboard(etSearch);

            SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
            String historyStr = preferences.getString("historyStr", "");
            fillLabels(flHistory, historyStr);
        } else {
            layoutPreSearch.setVisibility(View.GONE);
            ivMap.setVisibility(View.GONE);
            ivList.setVisibility(View.VISIBLE);
            etSearch.setCursorVisible(false);
            btnSearch.setVisibility(View.GONE);
            layoutSearchType.setVisibility(View.GONE);
            btnBackTitlebar.setVisibility(View.VISIBLE);
        }
    }

    //返回键的行为
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in both branches so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutPreSearch.getVisibility() == View.GONE) {
                setSearchPanelVisible(true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击历史搜索或热门搜索中的标签
     * @param view 代表点击动作的View
     */
    public void mOnLabelClickListener(View view) {
        // Copies the label's text into the box and searches with whichever type is currently
        // selected.
        etSearch.setText(((Button)view).getText().toString());
        doSearch();
    }

    private void updateBookInfo(int position){
        // Also records the bookUid so the scroll listener does not redraw the map for rows from
        // the same user.
        JSONObject book = bookList.optJSONObject(position);
        currentBookUid=book.optString("bookUid");
        Glide.with(context)
                .load(book.optString("avatar"))
                .placeholder(R.drawable.ic_photo)
                .bitmapTransform(new CircleTransform(context))
                .placeholder(R.drawable.ic_group_avatar)
                .into(ivAvatar);
        tvNickname.setText(book.optString("nickname"));
        double distance = DistanceUtil.getDistance(new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude), new LatLng(book.optDouble("latitude"), book.optDouble("longitude")));
        // Shows the distance in metres up to 1000, then in kilometres with one decimal. For
        // example, 2345.6 m shows as "2.3km" and 850.9 m as "850m", since the int cast truncates.
        String distanceText = distance > 1000 ? new DecimalFormat("##0.0").format(((float) distance) / 1000) + "km" : ((int) distance) + "m";
        tvAddress.setText(book.optString("description") + "|" + distanceText);
        tvBookCount.setText(book.optString("bookCount") + "本");
    }

    /**
     * 点击书籍或者滑动列表到某个位置时
     *  @param position 点击或者滑动的列表项
     */
    private void focusOnBook(final int position) {
        // Clears every overlay and rebuilds them, drawing the chosen entry as a circle. Each
        // avatar is fetched asynchronously, so markers appear one by one after the camera starts
        // moving.
        map.clear();
        // Guards against stale loads. If focusOnBook(0) runs with generation 1 and a scroll then
        // calls focusOnBook(3) with generation 2, a late bitmap from the first call sees 1 ≠ 2 and
        // is dropped, so it cannot come back after map.clear().
        final int generation = ++focusGeneration;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < bookList.length(); i++) {
            // The chosen position is skipped here and loaded on its own below so it can be drawn
            // as selected.
            if (i == position) continue;
            final JSONObject book = bookList.optJSONObject(i);
            String avatar = book.optString("avatar");
            final int markerIndex = i;
            Glide.with(context)
                    .load(avatar)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            if (generation != focusGeneration) return;
                            addMarker(bitmap, markerIndex, markerIndex == position);
                        }
                    });
            // The bounds include every result's location, not just the ones whose avatars have
            // loaded.
            builder.include(new LatLng(book.optDouble("latitude"), book.optDouble("longitude")));
        }

        final JSONObject book = bookList.optJSONObject(position);
        String avatar = book.optString("avatar");
        Glide.with(context)
                .load(avatar)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        if (generation != focusGeneration) return;
                        addMarker(bitmap, position, true);
                    }
                });
        LatLng latLng = new LatLng(book.optDouble("latitude"), book.optDouble("longitude"));
        builder.include(latLng);
        // Also includes the user's position so the fitted view shows the user together with the
        // results.
        builder.include(new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude));

        MapStatusUpdate status=MapStatusUpdateFactory.newLatLngBounds(builder.build());
        map.animateMapStatus(status);
    }

    public void addMarker(Bitmap bitmap, int position, boolean isSelected) {
        // Every avatar is scaled to a 32dp square; only the selected one is then cut to a circle
        // and recorded in selectedIndex.
        bitmap = ViewUtils.scaleBitmap(bitmap, ViewUtils.dpToPx(context, 32.0F), ViewUtils.dpToPx(context, 32.0F));
        bitmap = ViewUtils.toRoundedRect(bitmap, 0);
        if (isSelected) {
            bitmap = ViewUtils.toCircleBitmap(bitmap);
            selectedIndex = position;
        }

        JSONObject book = bookList.optJSONObject(position);
        LatLng latLng = new LatLng(book.optDouble("latitude"), book.optDouble("longitude"));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // Stores the list position on the marker; markerClickListener reads it back under the same
        // "position" key.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .extraInfo(bundle);
        //在地图上添加Marker，并显示
        map.addOverlay(option);
    }

    /**
     * 解析搜索后返回的结果，以列表项为本书的model，数据中保留它们的bookUid,nickname,avatar等
     * @param response 服务器返回的书籍原始数据
     */
    public JSONArray parseSearchResult(JSONObject response) {
        JSONArray resultArray = new JSONArray();
        // Resets the field while parsing; the handler then assigns the returned array to it.
        bookList = new JSONArray();
        JSONArray domains = response.optJSONArray("domains");
        for (int i = 0; i < domains.length(); i++) {
            JSONObject domain = domains.optJSONObject(i);
            JSONArray books = domain.optJSONArray("bookPojoList");
            for (int j = 0; j < books.length(); j++) {
                JSONObject book = books.optJSONObject(j);
                try {
                    book.put("bookUid", domain.optString("uid"));
                    book.put("position", i);
                    book.put("avatar", domain.optString("avatar"));
                    book.put("nickname", domain.optString("nickname"));
                    book.put("description", domain.optString("description"));
                    // Coordinates are stored as strings; the later optDouble calls parse them back
                    // into numbers.
                    book.put("latitude", domain.optString("latitude"));
                    book.put("longitude", domain.optString("longitude"));
                    book.put("bookCount", domain.optString("bookCount"));
                    if (j == 0) {
                        book.put("isFirstUserBook", "true");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The book is still added if a put failed, keeping whatever fields were set before
                // the error.
                resultArray.put(book);
            }
        }
        return resultArray;
    }

    /**
     * Created on the main thread, so replies are handled on it and may touch views and the map
     * directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_RESULT_WHAT:
                    try {
                        searchResult = new JSONObject((String) msg.obj);
                        // With no results, a toast appears and the search panel stays open; the
                        // list and map keep their earlier contents.
                        if (searchResult.optInt("totalCount") == 0) {
                            Toast.makeText(context, "没有搜索结果", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The keyboard is hidden through both KeyboardUtil and InputMethodManager
                        // before the view switches to results mode.
                        KeyboardUtil.hideKeyboard(etSearch);
                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                        setSearchPanelVisible(false);

                        bookList = parseSearchResult(searchResult);
                        adapter.setBooks(bookList);
                        lvBook.scrollTo(0, 0);
                        adapter.notifyDataSetChanged();

                        // Reset before focusOnBook(0) redraws the markers, so no earlier selection
                        // is left over from a previous search.
                        selectedIndex=-1;
                        focusOnBook(0);

                        map.setOnMarkerClickListener(markerClickListener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after a JSON error as well, but not after the zero-result return above.
                    lvBook.smoothScrollByOffset(0);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    /**
     * 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
     */
    @Override
    protected void onDestroy() {
        // Stops location updates before the activity and its map view are destroyed, so the
        // listener does not call into a destroyed map.
        locationClient.stop();
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * For each fix: updates the map's location dot, writes the coordinates into the current user
     * (falling back when unusable), recenters once if firstLocate is set, and then stops the
     * client.
     */
    class LocationReceiver implements BDLocationListener {
        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }

        @Override
        public void onReceiveLocation(BDLocation arg) {
            if (arg != null && mMapView != null) {
                LatLng latLng = new LatLng(arg.getLatitude(), arg.getLongitude());
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(arg.getRadius())
                        .direction(100)
                        .latitude(arg.getLatitude())
                        .longitude(arg.getLongitude()).build();
                map.setMyLocationData(locData);

                // Double.toString uses exponent notation for magnitudes below 1e-3 (for example
                // 0.0001 prints as "1.0E-4"), so a near-zero latitude is treated as having no fix.
                if (String.valueOf(arg.getLatitude()).contains("E")) {
                    MyApplication.instance.getCurrentUser().latitude=0.0;
                    MyApplication.instance.getCurrentUser().longitude=0.0;
                } else {
                    MyApplication.instance.getCurrentUser().latitude = arg.getLatitude();
                    MyApplication.instance.getCurrentUser().longitude = arg.getLongitude();
                }

                // After this, the stored latitude is 0.0 only when the fallback latitude is 0.0
                // too.
                if (MyApplication.instance.getCurrentUser().latitude == 0.0) {
                    MyApplication.instance.getCurrentUser().latitude = MyApplication.instance.getCurrentUser().fallbackLatitude;
                    MyApplication.instance.getCurrentUser().longitude = MyApplication.instance.getCurrentUser().fallbackLongitude;
                }

                // The map recenters only on the first fix after firstLocate is set; later fixes
                // move only the location dot.
                if (firstLocate) {
                    firstLocate = false;
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    //动画的方式到达中心点。
                    if (map != null && update != null) {
                        map.animateMapStatus(update);
                    }
                }

                locationClient.stop();
            }
        }

    }

}
