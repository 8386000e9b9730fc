/*
 * Shows nearby readers and community libraries on a Baidu map, with a paged list of nearby users
 * as a second view. A location fix or a finished map pan stores the position in latitude and
 * longitude and calls loadGroups. Its response arrives in the Handler, which draws user and
 * library markers. List mode calls loadUsers with the shared pageIndex and sortType, and the
 * Handler replaces or appends that page in users. initViews must run before any response arrives,
 * because the Handler and listeners use the views and the map it sets up.
 */
package com.lanrovik.homepage.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.homepage.activity.SocialLibraryArticleActivity;
import com.lanrovik.homepage.activity.SocialLibraryMainActivity;
import com.lanrovik.homepage.adapter.UserWithBookAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.view.view.GroupMarkerView;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NearbyMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NearbyMapFragment extends Fragment {
    /**
     * These codes are passed to HttpUtil.requestAsync and come back as msg.what, so the Handler
     * can tell the two responses apart.
     */
    private static final int REQUEST_USER_LIST = 101;
    private static final int REQUEST_GROUP_LIST = 102;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context context;
    /**
     * This value is sent as searchType in loadUsers, 0 for time order and 1 for distance order.
     */
    static int SORT_BY_TIME = 0;
    static int SORT_BY_DISTANCE = 1;
    private String argParam1;
    private String argParam2;

    private OnFragmentInteractionListener fragmentListener;
    View mapLayout;
    TextureMapView mapView;
    Button shareBookButton;
    BaiduMap baiduMap;
    public LocationClient locationClient;
    LocationListener locationListener;
    TextView createLibraryText;
    ImageView locateButton;
    ImageView switchToListButton, switchToMapButton;
    CheckBox showLibCheckBox;
    String viewMode = "MAP";
    /**
     * users holds the paged list data from loadUsers, while nearbyUsers and nearbyGroups hold the
     * marker data from loadGroups.
     */
    JSONArray users, nearbyUsers, nearbyGroups;
    View listLayout;
    JSONObject pageInfo;
    ListView listView;
    UserWithBookAdapter userAdapter;
    SwipeRefreshLayout swipeRefresh;
    View footerView;
    TextView footerText;
    View sortLayout;
    TextView tvSortDistance,tvSortTime;
    /**
     * Both stay 0 until the first location fix or map pan, and onViewCreated checks this before it
     * loads groups.
     */
    double latitude = 0, longitude = 0;
    JSONObject extraJson;

    /**
     * Responses from HttpUtil.requestAsync come in here, with what set to the request code and obj
     * holding the response body as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject json = null;
            switch (msg.what) {
                case REQUEST_USER_LIST:
                    try {
                        json = new JSONObject((String)msg.obj);
                        pageInfo = json;
                        // Page 1 replaces the list and later pages append to it. For example, two
                        // pages of 10 domains give 20 entries.
                        if(json.optInt("pageIndex") == 1)
                            users = json.optJSONArray("domains");
                        else
                            for (int i = 0; i < json.optJSONArray("domains").length(); i++) {
                                users.put(json.optJSONArray("domains").get(i));
                            }
                        // pageIndex is the page this fragment last asked for, so reaching
                        // pageCount means the footer can say there is no more data.
                        if(pageIndex == json.optInt("pageCount"))
                            footerText.setText("没有更多数据");

                        // For an empty result, the adapter (if it exists) is given the empty array
                        // so old rows disappear, and the refresh spinner is stopped. break then
                        // skips the view update below.
                        if (users.length() == 0) {
                            Toast.makeText(context,"遗憾，附近暂时没有其他书友", Toast.LENGTH_SHORT).show();
                            if (userAdapter != null) {
                                userAdapter.setData(users, latitude, longitude);
                                userAdapter.notifyDataSetChanged();
                            }
                            footerText.setText("遗憾，附近暂时没有其他书友，邀请你的朋友一起使用吧");
                            swipeRefresh.setRefreshing(false);
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                        break;
                    }
                    // In list mode the rows are rebuilt from users. In map mode the user markers
                    // are redrawn from nearbyUsers, which only loadGroups fills.
                    if(viewMode == "LIST")
                        showListView();
                    else if (nearbyUsers != null)
                        addUserMarkers();
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    break;
                // One response carries both the user and the group results for the map.
                case REQUEST_GROUP_LIST:
                    JSONObject response = null;
                    try {
                        response = new JSONObject((String)msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    nearbyUsers = response.optJSONArray("homeUserSearchPojoList");
                    // Removes every marker before both sets are drawn again. addUserMarkers clears
                    // again, but it does so before the group markers below are added, so those
                    // markers remain.
                    baiduMap.clear();
                    if(nearbyUsers.length() == 0)
                        Toast.makeText(context, "遗憾，附近暂时没有其他书友，邀请你的朋友一起使用吧", Toast.LENGTH_LONG).show();
                    else
                        addUserMarkers();
                    nearbyGroups = response.optJSONArray("homeGroupSearchPojoList");
                    if(nearbyGroups.length() != 0)
                        addGroupMarkers();
            }
        }
    };

    /**
     * Each library becomes a marker drawn from a GroupMarkerView showing its name and book count.
     * The type "library" extra sends taps to SocialLibraryMainActivity.
     */
    private void addGroupMarkers() {
        for(int i=0;i<nearbyGroups.length();i++){
            JSONObject group = nearbyGroups.optJSONObject(i);
            LatLng groupLatLng = new LatLng(group.optDouble("latitude"),group.optDouble("longitude"));
            GroupMarkerView markerView = new GroupMarkerView(context, group.optString("name"), group.optString("groupBookCount") +"本");
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
            Bundle bundle = new Bundle();
            bundle.putString("id",group.optString("groupId"));
            bundle.putString("type","library");
            bundle.putString("name",group.optString("name"));
            OverlayOptions options = new MarkerOptions()
                    .position(groupLatLng)
                    .icon(bitmap)
                    .extraInfo(bundle)
                    .zIndex(101+group.optInt("groupBookCount"));
            baiduMap.addOverlay(options);
        }
    }

    /**
     * Drops users with a bookCount of 0, unless the uid comparison with the current user fails,
     * and then keeps at most the first 10 entries.
     */
    private void filterUsers() {
        for (int i = 0;;) {
            // i only advances when an entry is kept, because remove shifts the next entry into
            // slot i.
            if (users.optJSONObject(i).optInt("bookCount") == 0) {
                if (users.optJSONObject(i).optString("uid") != MyApplication.instance.getCurrentUser().uid)
                    users.remove(i);
            } else
                i++;
            if (i >= users.length())
                break;
        }
        if (users.length() == 0)
            Toast.makeText(context, "附近暂时没有有书的书友", Toast.LENGTH_SHORT).show();
        if (users.length() > 10) {
            int originalLength = users.length();
            // Removing slot 10 again and again cuts the tail. For example, with 14 entries
            // remove(10) runs four times and leaves 10.
            for (int i = 10; i < originalLength; i++) {
                users.remove(10);
            }
        }
    }

    /**
     * Clears the map, then loads each avatar as a bitmap through Glide. Each marker is added when
     * its own load finishes, so markers appear in completion order. The captured position keeps
     * each marker's original index.
     */
    private void addUserMarkers() {
        baiduMap.clear();
        for (int i = 0;i<nearbyUsers.length();i++) {
            JSONObject user = nearbyUsers.optJSONObject(i);
            String url = user.optString("avatar");
            final int position = i;
            Glide.with(getActivity()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    addUserMarker(user, bitmap, position);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed avatar load still produces a marker, using the bundled default
                    // photo.
                    addUserMarker(user, BitmapFactory.decodeResource(getResources(), R.drawable.photo), position);
                }
            });
        }
    }

    /**
     * Inflates the marker layout, puts the avatar scaled to 46dp square and the book count into
     * it, then renders the whole view into one bitmap for the map icon.
     */
    public void addUserMarker(JSONObject user, Bitmap bitmap, int index) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.map_item_user_roundcorner_strike, null);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView countView = (TextView) view.findViewById(R.id.tv_count);
        bitmap = ViewUtils.scaleBitmap(bitmap, ViewUtils.dpToPx(context, 46), ViewUtils.dpToPx(context, 46));
        bitmap = ViewUtils.toRoundedRect(bitmap, ViewUtils.dpToPx(context, 0));
        avatarView.setImageBitmap(bitmap);
        countView.setText("" + user.optString("bookCount"));
        LatLng latLng = new LatLng(user.optDouble("latitude"), user.optDouble("longitude"));
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(ViewUtils.getViewBitmap(view));
        Bundle bundle = new Bundle();
        // These extras are read back in markerClickListener. The type value chooses the branch,
        // and uid is the only value used to open a user.
        bundle.putInt("position", index);
        bundle.putString("type", "user");
        bundle.putString("id", "" + index);
        bundle.putString("uid", user.optString("userId")); // nearbyUsers may be a later answer by the tap
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .extraInfo(bundle)
                .title("" + index)
                .zIndex(100-index);
        baiduMap.addOverlay(options);
    }

    /**
     * The map view needs the fragment's pause and resume forwarded to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Location updates are unregistered and stopped before the map is destroyed, so a late fix
        // cannot reach a destroyed map.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        mapView.onDestroy();
        super.onDestroyView();
    }

    public NearbyMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NearbyMapFragment.
     */
    public static NearbyMapFragment newInstance(String param1, String param2) {
        // The two values go into the arguments bundle so that onCreate can read them back.
        NearbyMapFragment fragment = new NearbyMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the hosting activity. Later casts to Activity and permission requests depend
        // on this.
        context = getActivity();
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_user_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // A nonzero latitude means a position was already known before the view was recreated, so
        // groups are loaded at once instead of waiting for a new fix.
        if (latitude != 0)
            loadGroups(latitude, longitude);
    }

    private void initViews(View view) {
        mapLayout = view.findViewById(R.id.layout_map);
        mapView = (TextureMapView) view.findViewById(R.id.mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // Opens at zoom level 15 with the compass and tilt gestures turned off.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.animateMapStatus(msu);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.getUiSettings().setCompassEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        locationClient = new LocationClient(getActivity());
        locationClient = new LocationClient(getActivity());
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but LocationListener stops the client after its first fix,
        // so each start gives about one position.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        locateButton = (ImageView) view.findViewById(R.id.btn_locate);
        locateButton.setOnClickListener(clickListener);
        shareBookButton = (Button) view.findViewById(R.id.btn_share_book);
        shareBookButton.setOnClickListener(clickListener);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        switchToListButton = (ImageView) view.findViewById(R.id.btn_switch_to_list);
        switchToListButton.setOnClickListener(clickListener);
        switchToMapButton = (ImageView) view.findViewById(R.id.btn_switch_to_map);
        switchToMapButton.setOnClickListener(clickListener);
        showLibCheckBox = (CheckBox) view.findViewById(R.id.check_box_show_lib);
        createLibraryText = (TextView) view.findViewById(R.id.tv_create_lib);
        createLibraryText.setOnClickListener(clickListener);
        String labelString = "在你生活的小区，建一座有温度的社区图书馆！";
        SpannableString spanableInfo = new SpannableString(labelString);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#33b272"));
        // Colors the label green from character 15 to the end of the string.
        spanableInfo.setSpan(span, 15, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        createLibraryText.setText(spanableInfo);
        sortLayout = view.findViewById(R.id.layout_sort);
        tvSortDistance = (TextView)view.findViewById(R.id.tv_sort_dis);
        tvSortTime = (TextView)view.findViewById(R.id.tv_sort_time);
        sortLayout.setOnClickListener(clickListener);
        listLayout = view.findViewById(R.id.layout_listview);
        listView = (ListView)view.findViewById(R.id.lv_people_or_book);
        listView.setOnItemClickListener(itemClickListener);
        // The footer is a list row too, so the list count includes it and itemClickListener must
        // ignore its position.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loading,null);
        footerText = (TextView)footerView.findViewById(R.id.tv_loading);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last data row or the footer in view, the next page
                // is requested unless the adapter already holds totalCount rows.
                if(scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount()-2 || view.getLastVisiblePosition() == view.getCount()-1)){
                    if(userAdapter.getCount() == pageInfo.optInt("totalCount"))
                        footerText.setText("没有更多数据");
                    else
                    {
                        // The page number is raised before loadUsers, because loadUsers sends the
                        // current pageIndex.
                        pageIndex++;
                        loadUsers(latitude, longitude);
                        footerText.setText("加载中......");
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.layout_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh starts again from page 1, and the Handler then replaces users
                // rather than appending.
                pageIndex=1;
                loadUsers(latitude, longitude);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Requests one page of up to 10 users within the kil radius of 50 around the given point.
     * pageIndex and sortType are read at call time, so callers set them first.
     */
    public void loadUsers(double lat, double lng) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("kil", 50);
        params.put("pageSize", 10);
        params.put("pageIndex",pageIndex);
        params.put("searchType",sortType);
        String url = "http://203.0.113.10/book-api/v1/v4/biz/home/search/userList";
        HttpUtil.requestAsync(params, url, REQUEST_USER_LIST, handler);
    }
    /**
     * Requests nearby users and libraries for the map without paging. The reply is handled under
     * REQUEST_GROUP_LIST.
     */
    public void loadGroups(double lat, double lng) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("kil", 50);
        /**
         * @param params : token,latitude,longitude,kil
         */
        String url = "http://203.0.113.10/book-api/v1/v4/biz/home/search/userGroupList";
        HttpUtil.requestAsync(params, url, REQUEST_GROUP_LIST, handler);
    }

    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers from addGroupMarkers and addUserMarker both carry a type extra, which
            // decides the screen opened here.
            String type = marker.getExtraInfo().getString("type");
            String id = marker.getExtraInfo().getString("id");
            switch (type){
                case "user":
                    startActivity(new Intent(NearbyMapFragment.this.getActivity(), FriendUserActivity.class)
                            .putExtra("uid", marker.getExtraInfo().getString("uid")));
                    break;

                case "library":
                    String libName = marker.getExtraInfo().getString("name");
                    startActivity(new Intent(context, SocialLibraryMainActivity.class)
                            .putExtra("id",id)
                            .putExtra("name",libName));
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The 1-based page of the user list. It goes back to 1 after a location, sort or refresh
     * change.
     */
    int pageIndex = 1;
    int sortType = SORT_BY_TIME;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_locate:
                    // Without fine location permission, a toast is shown and the permission is
                    // requested with code 1001 through the host activity.
                    if (!PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)){
                        Toast.makeText(context, "未获取到位置权限，请检查设置", Toast.LENGTH_LONG).show();
                        PermissionUtils.requestPermission((Activity)context,Manifest.permission.ACCESS_FINE_LOCATION,1001);
                    }
                    else {
                        // Restarting the client gets a new fix, which calls loadGroups again. This
                        // line also loads groups at the last known point right away.
                        locationClient.start();
                        pageIndex = 1;
                        loadGroups(latitude, longitude);
                    }
                    break;
                case R.id.tv_create_lib:
                    startActivity(new Intent(getActivity(), SocialLibraryArticleActivity.class));
                    break;

                // Both switch buttons use the same toggle, so either one flips between map and
                // list.
                case R.id.btn_switch_to_list:
                    if (viewMode == "MAP") {
                        viewMode = "LIST";
                        showListView();
                    } else {
                        viewMode = "MAP";
                        showMapView();
                    }
                    break;

                case R.id.btn_share_book:
                    Intent intent = new Intent(context, CaptureActivity.class);
                    ((Activity)context).startActivityForResult(intent, 1);
                    break;

                case R.id.btn_switch_to_map:
                    if (viewMode == "MAP") {
                        viewMode = "LIST";
                        showListView();
                    } else {
                        viewMode = "MAP";
                        showMapView();
                    }
                    break;

                case R.id.layout_sort:
                    // Flips between the two sort orders, swaps the two label colors, and reloads
                    // from page 1 in the new order.
                    if(sortType == SORT_BY_TIME){
                        sortType = SORT_BY_DISTANCE;
                        tvSortDistance.setTextColor(getResources().getColor(R.color.text_third));
                        tvSortTime.setTextColor(getResources().getColor(R.color.text_first));
                    }else{
                        tvSortDistance.setTextColor(getResources().getColor(R.color.text_first));
                        tvSortTime.setTextColor(getResources().getColor(R.color.text_third));
                        sortType = SORT_BY_TIME;
                    }
                    pageIndex = 1;
                    loadUsers(latitude, longitude);
                    break;
            }
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the end of users, such as the footer row, are ignored.
            if (users == null || position >= users.length()) return;
            JSONObject user = users.optJSONObject(position);
            startActivity(new Intent(NearbyMapFragment.this.getActivity(), FriendUserActivity.class)
                    .putExtra("uid", user.optString("userId")));
        }
    };

    /**
     * Recenters the map on each fix and records the position in the fields and in shared
     * preferences. It then stops the client and loads groups around the fix.
     */
    class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            AppLogger.debug("map", "onReceiveLocation" + bdLocation.getCity());
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();

            Map<String,Object> map = new HashMap<>();
            map.put("currentLat",bdLocation.getLatitude());
            map.put("currentLng",bdLocation.getLongitude());
            SharedPreferencesUtil.saveMap(map);
            baiduMap.setMyLocationData(data);
            // Stopping here turns the client's repeating updates into a single fix per start.
            locationClient.stop();

            loadGroups(latitude, longitude);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The new center is the middle of the visible bounds. For example, a northeast
            // latitude of 31.0 and a southwest latitude of 30.0 give 30.5.
            double lat = (mapStatus.bound.northeast.latitude+mapStatus.bound.southwest.latitude)*0.5;
            double lng = (mapStatus.bound.northeast.longitude+mapStatus.bound.southwest.longitude)*0.5;
            LatLng target = new LatLng(lat,lng);
            pageIndex = 1;
            // The panned center replaces the stored position, so later list loads search around
            // what the map shows rather than the device.
            latitude = lat;
            longitude = lng;
            loadGroups(latitude, longitude);
        }
    };

    /**
     * If users is empty, page 1 is requested, and the Handler calls this method again once the
     * data arrives because viewMode is already LIST. Otherwise the adapter is created once and
     * then only given new data.
     */
    public void showListView() {
        viewMode = "LIST";
        mapLayout.setVisibility(View.INVISIBLE);
        switchToListButton.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        if (users == null || users.length() == 0) {
            pageIndex = 1;
            loadUsers(latitude, longitude);
        } else {
            if (userAdapter == null) {
                userAdapter = new UserWithBookAdapter(context);
                userAdapter.setData(users, latitude, longitude);
                listView.setAdapter(userAdapter);

            } else
                userAdapter.setData(users, latitude, longitude);
        }
    }

    /**
     * Hiding the list with GONE brings the map layout, which showListView made invisible, back
     * into view.
     */
    public void showMapView() {
        viewMode = "MAP";
        listLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
    }

    public void notifyInteraction(Uri uri) {
        if (fragmentListener != null) {
            fragmentListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction interface, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps notifyInteraction from calling an activity that is no longer
        // attached.
        fragmentListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
