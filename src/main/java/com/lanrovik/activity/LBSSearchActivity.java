/*
 * Runs the nearby-search screen, which pairs a map of search markers with a result list. onCreate
 * builds the widgets and tag panels through initViews, then sets up the map and location client
 * through initMap. search() turns the edit text and the spinner label into searchCondition and
 * searchType and calls requestBooks(1), which saves the term to history and posts the query on a
 * BookRequestTask thread. showBookResult fills the list from a response object, and showMarkers
 * draws the users of an array on the map. Choosing a user runs onItemSelected, then
 * showUserDetail, then showBookResult and showInfoWindow. The location listener writes
 * MyApplication.latitude and longitude, and both request builders read them.
 */
package com.lanrovik.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.adapter.BookListAdapter;
import com.lanrovik.help.HelpDialog;
import com.lanrovik.help.HelpSearchDialog;
import com.lanrovik.util.GpsUtils;
import com.lanrovik.util.InputUtils;
import com.lanrovik.util.TagParser;
import com.lanrovik.view.FlowLayout;
import com.lanrovik.view.UserInfoView;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近搜索页面，有地图与列表，结果条目包括书和用户
 */
public class LBSSearchActivity extends BaseActivity implements PullMyListView.XListViewListener {
    
    private static final String TAG = "LBSSearchActivity";

    private static final String DEFAULT_VALUE = "0";
    
    /**
     * showBookResult compares searchType with this constant using ==. That holds only because
     * search() assigns the same string literal, and Java interns identical compile-time constants.
     */
    protected static final String BOOK_NAME_TYPE = "BOOK_NAME";
    
    protected static final String COBBER_USER_TYPE = "COBBER_USER";
    
    protected static final String AUTHOR_TYPE = "AUTHOR";
    
    private ImageView spinnerImage;
    static final int REQUEST_TYPE_101 = 101;

    static final int REQUEST_TYPE_102 = 102;

    static final int REQUEST_TYPE_103 = 103;
    
    /**
     * onLoadMore divides the adapter's row count by this to find the next page. With 10 rows
     * loaded, 10 / 5 = 2, and the increment then asks for page 3.
     */
    static final int PAGE_SIZE_DEFAULT = 5;

    /**
     * onCreate compares this with the "start_type" intent extra. A match starts with the keyboard
     * hidden instead of shown.
     */
    public static int startTypeSearch = 1001;

    MapView mapView;

    BaiduMap baiduMap;

    BitmapDescriptor markerIcon;

    UserInfoView infoWindowView;

    /**
     * When true, the next location fix recenters the map and clears the flag. initMap and
     * startLocation set it.
     */
    boolean firstLocate;

    LocationClient locationClient;

    public LBSLocationListener locationListener;

    ImageButton btnLocate;

    ImageButton btnLast;

    ImageButton btnNext;
    
    View mapButtonView;
    
    View resultTitleView;

    View titleAndListView;

    View bookTitleView;
    
    TextView bookHintText;

    View userTitleView;

    FlowLayout preferenceLayout;

    TextView signText;

    PullMyListView resultListView;

    /**
     * showBookResult resets this to 1, and onLoadMore recomputes it before requestUserBooks sends
     * it.
     */
    int pageIndex = 1; // 请求的页索引

    /**
     * Only requestUserBooks sends this value; requestBooks always sends a literal 5.
     */
    int pageSize = 5; // 每页数量
    
    int bookCount; // 书籍总数
    
    int pageCount; // 页面总数
    
    int loadedCount; // 已经加载的数目

    BookListAdapter resultAdapter;

    AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

    BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickHandler(this);

    /**
     * Each array is filled by getLocationInWindow, and index 1 holds the y coordinate that
     * showSearchHelp subtracts.
     */
    int[] bookHintLocation = new int[2];
    int[] topLocation = new int[2];
    
    Context context;
    String searchCondition;
    String searchType;
    
    View mapVisibleView; // 不遮挡的地图区域以宽高体现

    Handler handler = new MessageHandler(this);

    /**
     * Index into userList. requestUserBooks uses it to pick the uid, and showInfoWindow passes it
     * to UserInfoView.
     */
    public int selectedIndex;
    
    long lastTimeA = 0;
    long lastTimeB = 0;
    long lastTimeC = 0;

    String historyStr;
    
    boolean [] helpFlags = new boolean[2]; // helpFlags[0]表示是否带帮助引导启动，helpFlags[1]为true时在获得焦点后弹出搜索帮助，弹出后置为false

    // 搜索历史标签
    FlowLayout historyLayout;
    
    // 热门搜索标签
    FlowLayout hotLayout;
    
    // 提供热门标签的文案
    String hotTags = "文学,推理,科幻,小说,经典,哲学,传记,编程,设计";
    
    RelativeLayout spinnerLayout;
    
    TextView spinnerText;
    
    EditText searchEdit;
    
    ImageButton clearButton;
    
    TextView clearText;
    
    TextView searchAction;
    
    View topView;
    
    ViewGroup preSearchLayout;
    
    /**
     * Flipped only by toggleMapHeight; toggleMapIfExpanded reads it to decide whether to toggle.
     */
    boolean mapExpanded = false; // 地图是否已展开
    
    /**
     * Post-incremented in showBookResult, so the first adapter receives 0, the next 1, and so on.
     */
    private int adapterLoadCount = 0;
    
    // 已加载的页数
    int loadedPageNum = 0;
    
    /**
     * Opened on the private "search" file; the history is kept as one string under the key
     * "historyStr".
     */
    SharedPreferences prefs;

    /**
     * Null until showBookResult runs. onLoadMore dereferences it, and pull-to-load is switched on
     * only inside showBookResult.
     */
    JSONArray bookList = null;

    JSONObject selectedUser = null;

    /**
     * Indexed by selectedIndex in requestUserBooks and by list position in onItemSelected.
     */
    JSONArray userList = null;

    private View.OnClickListener clickListener = new ViewClickHandler(this);
    
    /**
     * 标签点击事件
     */
    public void mOnLabelClickListener(View v){
        // The cast assumes the clicked view is one of the Buttons built by createLabelButton; its
        // text becomes the new query.
        searchEdit.setText(((Button)v).getText().toString());
        
        InputUtils.hideKeyboard(searchEdit);
        // The search uses whatever type label the spinner currently shows.
        search();
    }

    /**
     * 屏蔽返回事件,首次启动时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen was started with the help guide, back only shows a hint toast. Otherwise
        // it finishes the activity. The method returns false for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(helpFlags[0]){
                Toast.makeText(this, "试着搜本书吧，可点击热门标签进行搜索", Toast.LENGTH_SHORT).show();
            }else{
                finish();
            }
        }
        return false;
    }

    int startMode;

    int searchState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        initViews();

        initMap();

        startMode = 1;
        
        /** 判断传递过来的是什么类型的Intent */
        int intType = getIntent().getIntExtra("start_type",0);
        // The keyboard starts hidden for the search start type. In every other case it is shown
        // and DelayedShowTask is scheduled to run 500 ms later.
        if (intType == startTypeSearch) 
        {
            InputUtils.hideKeyboard(searchEdit);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } else {
            InputUtils.showKeyboard(searchEdit);
            new Timer().schedule(new DelayedShowTask(this), 500);
        }
        
        // This hide runs in both cases. In the non-search case the delayed task fires after it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        
        // One descriptor made from an ImageView is shared by every marker that showMarkers adds,
        // so it must exist before any results arrive.
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgView.setImageResource(R.drawable.ic_search_point);
        markerIcon = BitmapDescriptorFactory.fromView(imgView);
        
        // Only the presence of the "help" extra is checked, not its value.
        if(getIntent().hasExtra("help")){
            helpFlags[0] = true;
            new HelpDialog(this, R.style.HelpDialog, true, new ShowHelpHandler(this)).show();
        }
        
        // This only warns; the location client set up in initMap has already started regardless.
        if(!GpsUtils.isGpsOpen(this)){
            Toast.makeText(this, "你未开启定位功能,请在设置中打开GPS", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // View positions are read only once the window has focus, because getLocationInWindow
        // returns meaningful coordinates only after layout. helpFlags[1] is a one-shot request
        // that is cleared once the help is shown.
        if(helpFlags[0]){
            bookHintText.getLocationInWindow(bookHintLocation);
            Log.e("getLocationInWindow", "y:" + bookHintLocation[1]);
            
            topView.getLocationInWindow(topLocation);
            Log.e("getLocationOnScreen", "y2:" + topLocation[1]);

            if(helpFlags[1]){
                showSearchHelp();
                helpFlags[1] = false;
            }
        }
    }
    
    public void showSearchHelp() {
        HelpSearchDialog dialog = new HelpSearchDialog(this, R.style.HelpSearchDialog, new ClickHelpHandler(this));
        
        bookHintText.getLocationInWindow(bookHintLocation);
        topView.getLocationInWindow(topLocation);
        Log.v("getLocationInWindow", bookHintLocation[1] + "$" + topLocation[1]);
        // The offset is the hint's window y, minus the top view's y, minus the pixel value dip2px
        // returns for 48dp. For example, with 600 and 100 and a dip2px result of 96, top = 404.
        int top = bookHintLocation[1] - topLocation[1] - FlowLayout.dip2px(this, 48.0F);
        dialog.show();
        // The offset is applied after show(), once the dialog exists on screen.
        dialog.setTopOffset(top);
    }

    /**
     * 地图状态收起与展开的切换
     */
    final void toggleMapHeight() {
        // Expanding scrolls the map by -150 px and collapsing by +150 px, so a pair of toggles
        // cancels out. The list is hidden while the map is expanded. If the result title sits at y
        // 900 with height 60 and the top view at y 0, the map's minimum height is 960 expanded and
        // 900 collapsed.
        if (!mapExpanded) {
            MapStatusUpdate u = MapStatusUpdateFactory.scrollBy(0, -150);
            baiduMap.animateMapStatus(u, 500);
            resultListView.setVisibility(View.GONE);
            mapView.setMinimumHeight((int) (resultTitleView.getY()+resultTitleView.getHeight() - topView.getY()));
            mapExpanded = true;
        } else {
            MapStatusUpdate u = MapStatusUpdateFactory.scrollBy(0, 150);
            baiduMap.animateMapStatus(u, 500);
            mapView.setMinimumHeight((int) (resultTitleView.getY()-topView.getY()));
            resultListView.setVisibility(View.VISIBLE);
            mapExpanded = false;
        }
    }

    /**
     * 只有处于某一状态才进行切换
     * @param toggleState 是否是本状态
     */
    private void toggleMapIfExpanded(boolean toggleState) {
        // Toggles only when the current state equals the argument, so passing true collapses an
        // expanded map and does nothing otherwise.
        if (toggleState == mapExpanded) {
            toggleMapHeight();
        }
    }

    final void startLocation() {
        // The int casts truncate toward zero, so any coordinate with magnitude below 1 counts as
        // unset. For example, 0.5 becomes 0 and the recentre is skipped; both values must pass.
        if (((int) MyApplication.latitude) != 0 && ((int) MyApplication.longitude) != 0) {    
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(MyApplication.latitude, MyApplication.longitude));
            baiduMap.animateMapStatus(u);
        }
        // Re-arms recentring and restarts the client, because the listener stops the client after
        // each fix.
        firstLocate = true;
        if (!locationClient.isStarted())
            locationClient.start();
    }
    
    private void initMap() {
        mapView = (MapView) findViewById(R.id.search_mapview);
        mapView.setOnClickListener(clickListener);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        
        baiduMap.setOnMapLoadedCallback(new MapLoadedHandler(this));

        firstLocate = true;

        baiduMap.setMyLocationEnabled(true);

        // 地图加载时的默认地图缩放等级
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15.0F);
        // Starting zoom level before any location fix arrives.
        baiduMap.animateMapStatus(u);

        baiduMap.getUiSettings().setCompassEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        locationListener = new LBSLocationListener();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系

        option.setScanSpan(1000); // 可选，设置定时定位的时间间隔，单位毫秒，默认为0，表示只定位一次
        locationClient.setLocOption(option);
        // The scan span asks for a fix every 1000 ms, but the listener stops the client after the
        // first one, so each start yields a single fix.
        locationClient.start();


        baiduMap.setOnMapClickListener(new MapClickHandler(this));
    }

    private void initViews()
    {
        setContentView(R.layout.activity_lbs_search);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.setOnEditorActionListener(new EditorActionHandler(this));
        
        //搜索类型SPINNER
        spinnerLayout = (RelativeLayout) findViewById(R.id.fragmentcommu_rela_spinner);
        spinnerText = (TextView) findViewById(R.id.fragmentcommunity_tv_spinner);
        spinnerImage = (ImageView) findViewById(R.id.fragmentcommu_img_rack);
        topView = findViewById(R.id.view_top);
        
        // These labels must match the cases in search(), which maps them to searchType values.
        final List<String> orderList = new ArrayList<String>();
        orderList.add("书名");
        orderList.add("书友");
        orderList.add("作者");
        spinnerLayout.setOnClickListener(new SpinnerClickHandler(this, orderList));
        
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnClickListener(new SearchClickHandler(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusHandler(this));
        prefs = this.getSharedPreferences("search", Context.MODE_PRIVATE);
        // An empty default gives an empty history panel on first run.
        historyStr = prefs.getString("historyStr", "");
        
        preSearchLayout = (ViewGroup) findViewById(R.id.view_pre_search);
        historyLayout = (FlowLayout) findViewById(R.id.fl_history);
        hotLayout = (FlowLayout) findViewById(R.id.fl_hot);

        historyLayout.setIsDistributeBlankSpace(false);
        hotLayout.setIsDistributeBlankSpace(false);
        
        // Both tag panels start filled: history from preferences and hot tags from the fixed
        // comma-separated string.
        fillTagLayout(historyLayout, historyStr);
        fillTagLayout(hotLayout, hotTags);
        
        btnLocate = (ImageButton) findViewById(R.id.btn_locate);

        btnNext = (ImageButton) findViewById(R.id.btn_next);
        btnLast = (ImageButton) findViewById(R.id.btn_last);

        mapButtonView = findViewById(R.id.view_map_btn);
        resultTitleView = findViewById(R.id.view_result_title);

        btnLocate.setOnClickListener(clickListener);
        btnLast.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);
        
        
        titleAndListView = findViewById(R.id.view_title_and_list);
        titleAndListView.setOnClickListener(clickListener);

        bookTitleView = findViewById(R.id.search_title_book);
        bookHintText = (TextView) findViewById(R.id.search_book_hint);
        userTitleView = findViewById(R.id.search_title_user);

        preferenceLayout = (FlowLayout) findViewById(R.id.search_preference);
        signText = (TextView) findViewById(R.id.search_sign);

        resultListView = (PullMyListView) findViewById(R.id.pull_refresh_list);
        resultListView.setOnItemClickListener(itemClickListener);

        searchAction = (TextView) findViewById(R.id.search_action);
        searchAction.setOnClickListener(clickListener);

        clearText = (TextView) findViewById(R.id.tv_clear);
        clearButton = (ImageButton) findViewById(R.id.lbs_btn_clear);
        clearButton.setOnClickListener(clickListener);
        clearText.setOnClickListener(clickListener);
    }

    /**
     * 刷新搜索记录
     */
    final void refreshHistory(){
        // Re-reads history from preferences so that terms saved by requestBooks show up. It then
        // reopens the pre-search panel and moves the map just below the top view.
        historyStr = prefs.getString("historyStr", "");
        
        fillTagLayout(historyLayout, historyStr);
        
        preSearchLayout.setVisibility(View.VISIBLE);
        searchEdit.setCursorVisible(true); 
        mapView.setY(topView.getY() + topView.getHeight());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Loads more only while fewer books are held than the server's reported total.
        if (bookList.length() < bookCount) {
            pageIndex = resultAdapter.getCount() / PAGE_SIZE_DEFAULT;
            pageIndex++;
            // Records the adapter's current page count before the request is sent.
            loadedPageNum = resultAdapter.getPageNum();
            requestUserBooks();
            // This adds the length of bookList at the time of the call. The request thread has
            // only just been started and has not returned.
            loadedCount += bookList.length();
        }
    }
    
    /**
     * 填充标签
     */
    private void fillTagLayout(FlowLayout tagLayout, String tagStr){
        // Tags that come back empty are skipped, because createLabelButton returns null for them.
        List<String> tags = new ArrayList<String>();
        tags = TagParser.parseTags(tagStr);
        
        tagLayout.removeAllViews();
        for (int i=0;i<tags.size();i++) {
            Button tagText = createLabelButton(tags.get(i), R.layout.label_search_history);
            if(tagText != null) {
                tagLayout.addView(tagText);
            }
        }
    }
    
    /**
     * 创建标签，文本为空时返回null
     */
    Button createLabelButton(String str, int layoutId) {
        Button label = null;
        if(!TextUtils.isEmpty(str)) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied to the button.
            label = (Button) LayoutInflater.from(this).inflate(layoutId, null);
            label.setText(str);
        }
        return label;
    }

    private void requestUserBooks() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The search condition is sent only when it is not blank. searchCondition must already
        // have been set by search().
        if(!searchCondition.equals("") && !searchCondition.trim().equals("")){
            params.put("condition", searchCondition);
        }
        String nearbyUid = null;
        try {
            // Sends the uid of the user at selectedIndex. If the JSON lookup fails, the uid stays
            // null and null is put into the map.
            nearbyUid = Long.toString(userList.getJSONObject(selectedIndex).optLong("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("uid", nearbyUid);
        params.put("token", MyApplication.token);

        params.put("searchType", searchType);

        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        // The network call runs off the UI thread; SearchRequestTask receives the activity and the
        // parameter map.
        Thread thread = new Thread(new SearchRequestTask(this, params));
        thread.start();
    }

    /**
     * 提交检索条件开始检索
     */
    protected void search() {
        InputUtils.hideKeyboard(searchEdit);
        searchCondition = searchEdit.getText().toString();
        
        // If the label matches none of the cases, searchType keeps its previous value.
        switch(spinnerText.getText().toString()){
        case "书名":
            searchType = "BOOK_NAME";
            break;
        case "书友":
            searchType = "COBBER_USER";
            break;
        case "作者":
            searchType = "AUTHOR";
            break;
        }
        
        // 请求书籍
        requestBooks(1);
    }

    /**
     * 请求全部书信息，以及附近书友
     */
    private void requestBooks(int pageIndex) {
        // The pageIndex parameter shadows the field, so the field is neither read nor changed
        // here.
        Map<String, Object> params = new HashMap<String, Object>();
        if(!searchCondition.equals("") && !searchCondition.trim().equals("")){ // 若非空则即为搜索词
            params.put("condition", searchCondition);
            
            /** 将有效的搜索条件保存在本地 */
            if(!searchCondition.trim().equals("")){
                // Each non-blank term is appended to the history string and committed
                // synchronously, so refreshHistory can read it back at once.
                historyStr = TagParser.appendTag(searchCondition, historyStr);
                SharedPreferences.Editor editor = getSharedPreferences("search", Context.MODE_PRIVATE).edit();
                editor.putString("historyStr", historyStr);
                editor.commit();
            }
        }
        
        params.put("uid", MyApplication.uid);
        params.put("token", MyApplication.token);
        params.put("searchType", searchType);
        // Double.toString switches to scientific notation for magnitudes below 1e-3 or at or above
        // 1e7. A longitude such as 1.0E-5 therefore contains "E", and both coordinates are sent as
        // 0.0.
        if(String.valueOf(MyApplication.longitude).contains("E")){
            params.put("latitude", 0.0);
            params.put("longitude", 0.0);
        }else{
            params.put("latitude", MyApplication.latitude);
            params.put("longitude", MyApplication.longitude);
        }
        params.put("kil", 50000);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 5);

        Thread thread = new Thread(new BookRequestTask(this, params));
        thread.start();
    }

    Projection projection;

    /**
     * 在地图上打点
     */
    protected void showMarkers(JSONArray array) throws Exception {
        // Clearing removes every overlay already on the map before the new markers are drawn.
        baiduMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        JSONObject routeJO = null;
        for (int j = 0; j < array.length(); j++) {
            try {
                routeJO = array.getJSONObject(j);
                Bundle locInfo = new Bundle();
                String uid = routeJO.getString("uid");
                locInfo.putString("uid", uid);
                // Each marker carries the user's uid and the full user JSON in its extra-info
                // Bundle.
                locInfo.putString("jsonUserStr",routeJO.toString());
                LatLng ll = new LatLng(routeJO.getDouble("latitude"), routeJO.getDouble("longitude"));
                MarkerOptions opt = new MarkerOptions()
                        .position(ll)
                        .icon(markerIcon)
                        .extraInfo(locInfo);
                baiduMap.addOverlay(opt);
                builder.include(ll);
            }
            catch (JSONException e) {
                Toast.makeText(this, "JSON解析错误", Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }
        }

        // The device's own position is added to the bounds so that the fitted view covers it
        // together with the markers.
        LatLng myLatLng = new LatLng(MyApplication.latitude,
                MyApplication.longitude);
        builder.include(myLatLng);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder
                .build());
        baiduMap.animateMapStatus(u);
        
        // Scrolls the device's screen point to the centre of the visible map area below the top
        // view. For a point at (540, 800), a 1080x600 visible area and a top-view bottom at 200,
        // the scroll is x = 540 - 540 = 0 and y = 800 - 300 - 200 = 300. The marker click listener
        // is attached only on this path.
        if (projection != null) {
            Point result = projection.toScreenLocation(myLatLng);
            mapVisibleView = findViewById(R.id.view_map_visible);
            int yOffset = (int) (result.y - mapVisibleView.getHeight()/2 - (topView.getY() + topView.getHeight()));
            MapStatusUpdate toCenter = MapStatusUpdateFactory.scrollBy(result.x - mapVisibleView.getWidth() / 2, yOffset);
            baiduMap.animateMapStatus(toCenter);
            baiduMap.setOnMarkerClickListener(markerClickListener);
        }
    }
    
    protected void setTitleVisibility(int bookTitleVisibility, int userTitleVisibility){
        // The hint text shares the book title's visibility.
        bookTitleView.setVisibility(bookTitleVisibility);
        bookHintText.setVisibility(bookTitleVisibility);
        userTitleView.setVisibility(userTitleVisibility);
    }
    
    /**
     * 显示书籍信息
     */
    public void showBookResult(JSONObject response)
    {
        bookList = response.optJSONArray("bookPojoList");
        
        // A fresh result always starts again at page 1.
        pageIndex = 1;
        bookCount = response.optInt("bookCount");
        pageCount = response.optInt("pageCount");
        
        // Pull-to-load is allowed only while fewer books are held than the reported bookCount.
        if(bookList.length() < bookCount){
            resultListView.setPullLoadEnable(true);
        }else{
            resultListView.setPullLoadEnable(false);
        }
        
        // Book-name searches fill the hint text. Every other type fills the signature and the
        // preference tags from the same response.
        if(searchType == BOOK_NAME_TYPE){ // 书名搜索
            if(TextUtils.isEmpty(searchEdit.getText().toString())){
                bookHintText.setText("他有" + response.optString("bookCount") + "本你也许会喜欢的书");
            }else{
                String condition = searchEdit.getText().toString();
                bookHintText.setText("他有" + response.optString("bookCount") + "本和“" + condition + "”相关的书");
            }
        }else{ // 书友搜索，应包括个性签名和用户偏好的填充
            /** 填充个性签名 */
            signText.setText(response.optString("sign"));

            /** 填充用户偏好标签 */
            preferenceLayout.removeAllViews();
            List<String> tags = new ArrayList<String>();
            tags = TagParser.parseTags(response.optString("leaning"));
    
            for (int i=0;i<tags.size();i++) {
                Button preference = createLabelButton(tags.get(i), R.layout.label_search_preference);
                if(preference != null) {
                    preferenceLayout.addView(preference);
                }
            }
        }

        // A new adapter is built for every response instead of updating the old one.
        resultAdapter = new BookListAdapter(this, bookList);
        resultAdapter.setAdapterLoadCount(adapterLoadCount++);
        resultListView.setAdapter(resultAdapter);
        resultListView.setPullRefreshEnable(false);
        resultListView.setXListViewListener(this);
        if(bookList.length() != 0){
            // The first row is measured with unspecified size to size the list. With a 200 px row,
            // 2 rows give 200*2*1.1 = 440 px, and 5 rows give 200*2.5 = 500 px. An empty result
            // keeps the previous height.
            View item = resultAdapter.getView(0, null, resultListView);
            item.measure(0, 0);
            if (bookList.length() < 3) {
                int height = (int) (item.getMeasuredHeight()*(bookList.length())*1.1);
                ViewGroup.LayoutParams lp = resultListView.getLayoutParams();
                lp.height = height;
                resultListView.setLayoutParams(lp);
            }else{
                int height = (int) (item.getMeasuredHeight()*2.5);
                ViewGroup.LayoutParams lp = resultListView.getLayoutParams();
                lp.height = height;
                resultListView.setLayoutParams(lp);
            }
            resultListView.setOnItemClickListener(itemClickListener);
        }
    }
    /**
     * 生命周期监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // The map view must receive the activity's lifecycle calls to resume and pause its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client before the map is destroyed keeps later fixes from
        // reaching a destroyed map; super runs last.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        mapView.onDestroy();
        super.onDestroy();
    }

    public void showInfoWindow(JSONObject user) {

        // The user is remembered even when projection is null and no window is shown.
        selectedUser = user;

        LatLng markerPoint = new LatLng(user.optDouble("latitude"), user.optDouble("longitude"));
        mapVisibleView = findViewById(R.id.view_map_visible);
        if (projection != null) {
            Point result = projection.toScreenLocation(markerPoint);
            // Uses the same centring arithmetic as showMarkers, applied to the marker's point
            // instead of the device position.
            int xOffset = (int) (result.x - mapVisibleView.getWidth() / 2);
            int yOffset = (int) (result.y - mapVisibleView.getHeight()/2 - (topView.getY() + topView.getHeight()));
            MapStatusUpdate toCenter = MapStatusUpdateFactory.scrollBy(xOffset, yOffset);
            if (baiduMap != null) {
                baiduMap.animateMapStatus(toCenter);

                // One UserInfoView is created and then reused through update for every later user.
                // The InfoWindow is anchored at the marker with a y offset of 0.
                if (infoWindowView == null) {
                    infoWindowView = new UserInfoView(this,
                            user.toString(), selectedIndex);
                }
                else {
                    infoWindowView.update(user.toString(), selectedIndex);
                }
                infoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                InfoWindow infoWindow = new InfoWindow(infoWindowView, markerPoint, 0);
                baiduMap.showInfoWindow(infoWindow);
            }
        }
        else {
            Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public void showUserDetail(JSONObject user) {

        // The previous info view is made invisible before the new user's books and window are
        // shown.
        if (infoWindowView != null) {
            infoWindowView.setVisibility(View.INVISIBLE);
        }

        // The same user JSON is used as the book response and as the info-window data.
        showBookResult(user);
        showInfoWindow(user);

    }

    public void onItemSelected(int position) {
        JSONObject user = null;
        try {
            // If the lookup fails, user stays null and is still passed on.
            user = userList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showUserDetail(user);
    }

    class LBSLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after the map is gone, or null fixes, are ignored.
            if (location == null || mapView == null)
                return;

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // Accuracy comes from the fix's radius, while the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

            baiduMap.setMyLocationData(locData);

            // Only the latitude's text form is checked. If it is in scientific notation, both
            // shared coordinates are stored as 0, which startLocation then treats as unset.
            if(String.valueOf(location.getLatitude()).contains("E")){
                MyApplication.latitude = 0;
                MyApplication.longitude = 0;
            }else{
                MyApplication.latitude = location.getLatitude();
                MyApplication.longitude = location.getLongitude();
            }

            // Only the first fix after firstLocate is armed moves the map; later fixes just update
            // the location dot.
            if (firstLocate) { // 若为第一次定位并获取到结果
                firstLocate = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (baiduMap != null && u != null)
                    baiduMap.animateMapStatus(u);
            }

            // Stopping after each fix limits location to one result per start; startLocation
            // restarts the client when needed.
            locationClient.stop();
        }
    }

}
