/*
 * Lets the user pick or view a location on a Baidu map and send it to the server. A LocationClient
 * reports device fixes every 1000 ms, which move the my-location dot, and the first fix also
 * centres the map and starts a reverse geocode. Tapping the map or a POI sets latitude/longitude
 * and a single marker, and GeoResultListener receives the geocode results. Intent extras choose
 * the mode: "changeType" of group, a read-only view of another user's location, or "share" either
 * showing a given address or letting the user send one. submitLocation posts the coordinates and
 * description through HttpUtil, and LocationHandler receives the reply.
 */
package com.lanrovik.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class SetLocationActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener {
	private static final String TAG = "SetLocationActivity";
	protected static final int REQUEST_CODE_INIT = 0;
	protected static final int REQUEST_CODE_LOCATION = 101;
	MapView mapView;
	BaiduMap baiduMap;
	Button nextButton;
	SharedPreferences prefs;
	LocationClient locationClient;
	public LocationReceiver locationListener;
	/**
	 * True until the first location fix arrives, and it gates the one-time centring in
	 * LocationReceiver.
	 */
	boolean firstLocate;
	GeoCoder geoCoder;
	double longitude;
	double latitude;
	String address;
	String locationJson;
	private MyLocationConfiguration.LocationMode locationMode;
	private BDLocation lastLocation;
	private boolean isGroup = false;
	/**
	 * Cleared by showIntentLocation so that the first fix centres on targetLatLng instead of the
	 * device position.
	 */
	boolean useCurrentLocation = true;
	TextView titleView;
	LatLng targetLatLng = null;
	EditText addressEdit;
	View.OnClickListener nextClickListener = new NextClickListener(this);
	BitmapDescriptor markerIcon;
	ImageView pinView;
	static final float DEFAULT_ZOOM = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setlocation);

		// Must run before the extras are checked, because those branches use nextButton, baiduMap
		// and geoCoder, which initMap assigns.
		initMap();
		addressEdit = (EditText) findViewById(R.id.et_setlocation_address);
		titleView = (TextView) findViewById(R.id.tv_top_title);

		// 修改类型
		if (getIntent().hasExtra("changeType")) {
			String type = getIntent().getStringExtra("changeType");
			if (type.equals("group")) {
				isGroup = true;
				addressEdit.setHint("请输入群组位置描述");
			} else {
				showIntentLocation();
				// When the uid extra differs from MyApplication.uid, the view becomes read-only:
				// editing is disabled, the next button is hidden and map taps are ignored.
				if (getIntent().hasExtra("uid")
						&& !getIntent().getStringExtra("uid").equals(
								MyApplication.uid)) {
					titleView.setText("书友所在位置");
					addressEdit.setEnabled(false);
					addressEdit.setFocusable(false);
					addressEdit.setHint("");
					nextButton.setVisibility(View.GONE);
					baiduMap.setOnMapClickListener(null);
				}
			}
		}
		// 分享位置类型
		if (getIntent().hasExtra("share")) {
			titleView.setText("分享位置");
			if (getIntent().hasExtra("address")) {
				showIntentLocation();
				addressEdit.setEnabled(false);
				addressEdit.setFocusable(false);
				addressEdit.setHint("");
				nextButton.setVisibility(View.GONE);
				baiduMap.setOnMapClickListener(null);
			} else {
				addressEdit.setEnabled(true);
				addressEdit.setFocusable(true);
				addressEdit.setHint("");
				nextButton.setText("发送");
			}
		}
		geoCoder.setOnGetGeoCodeResultListener(new GeoResultListener(this)); // 设置地址解析结果监听
		((ImageButton) findViewById(R.id.id_top_back))
				.setOnClickListener(new BackClickListener(this));
	}

	public void showIntentLocation() {
		// A latitude of exactly 0 counts as absent, and a missing longitude defaults to 0.
		if (getIntent().hasExtra("latitude")
				&& getIntent().getDoubleExtra("latitude", 0) != 0) {
			Double lat = getIntent().getDoubleExtra("latitude", 0);
			Double lng = getIntent().getDoubleExtra("longitude", 0);
			String addr = getIntent().getStringExtra("address");
			Log.v("setMarker", lat + "&&&" + lng);
			targetLatLng = new LatLng(lat, lng);
			showMarker(targetLatLng);
			// onPositionSet has an empty body here.
			onPositionSet(targetLatLng);
			addressEdit.setText(addr);
			useCurrentLocation = false;
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapview_setlocation);
		nextButton = (Button) findViewById(R.id.btn_setlocation_next);
		prefs = getSharedPreferences("userInfo", 0);
		locationListener = new LocationReceiver();
		firstLocate = true;
		geoCoder = GeoCoder.newInstance();
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(DEFAULT_ZOOM)
						.build()));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		// GPS on, Baidu bd09ll coordinates, and a 1000 ms scan span for periodic updates.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		baiduMap.setOnMapClickListener(this);
		nextButton.setOnClickListener(nextClickListener);
	}

	@Override
	protected void onDestroy() {
		// Stops and unregisters the location client before the map is destroyed. Setting mapView
		// to null makes LocationReceiver drop any late callback.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		geoCoder.destroy();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		Log.d(TAG, "onMapClick");
		// Only the coordinates are stored here, and the address text is not set in this method.
		latitude = latLng.latitude;
		longitude = latLng.longitude;
		Log.d(TAG, "" + latitude + longitude);
		ReverseGeoCodeOption geoCoderOption = new ReverseGeoCodeOption()
				.location(latLng);
		geoCoder.reverseGeoCode(geoCoderOption);
		showMarker(latLng);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		Log.d(TAG, "onMapPoiClick");
		Log.d(TAG, poi.getName());
		LatLng pos = poi.getPosition();
		String addr = poi.getName();
		latitude = pos.latitude;
		longitude = pos.longitude;
		Log.d(TAG, "" + latitude + longitude);
		addressEdit.setText(addr);
		showMarker(pos);
		return false;
	}

	public void showMarker(LatLng latLngg) {
		BitmapDescriptor bDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		MarkerOptions overlayOptions = new MarkerOptions()
				.position(latLngg).icon(bDescriptor);
		// Clearing first removes every overlay, so at most one marker is shown.
		baiduMap.clear();
		baiduMap.addOverlay(overlayOptions);
	}

	public void onPositionSet(LatLng latLng) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void submitLocation() throws Exception {
		Map<String, Object> locationMap = new HashMap<String, Object>();// 地址信息
		// Double.toString switches to E notation for magnitudes below 0.001 (or 10^7 and above),
		// and either case resets both values to 0. For example, latitude 0.0001 prints as
		// "1.0E-4", so the sent pair becomes 0,0.
		if (String.valueOf(longitude).contains("E")
				|| String.valueOf(latitude).contains("E")) {
			longitude = 0;
			latitude = 0;
		}
		locationMap.put("latitude", Double.toString(latitude));
		locationMap.put("longitude", Double.toString(longitude));
		address = addressEdit.getText().toString();
		locationMap.put("description", address);
		Log.d("mapinfo", locationMap.toString());
		// This is HashMap.toString output, such as {latitude=..., longitude=..., description=...},
		// with no fixed key order.
		locationJson = locationMap.toString();

		HttpUtil.updateLocation(locationMap, handler);
	}

	/**
	 * Field initializers run before onCreate, so the handler exists before submitLocation can be
	 * called.
	 */
	private Handler handler = new LocationHandler(this);

	class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}

			lastLocation = location;
			LatLng nowPos = new LatLng(location.getLatitude(), location.getLongitude());

			MyLocationData myLocationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100).latitude(
							location.getLatitude()).longitude(location.getLongitude())
					.build();
			baiduMap.setMyLocationData(myLocationData);

			// Later fixes only move the dot. The first one centres the map, stores the centre as
			// latitude/longitude and reverse-geocodes it.
			if (firstLocate) {
				firstLocate = false;
				// The device position is used unless showIntentLocation supplied a target and
				// cleared useCurrentLocation.
				if (useCurrentLocation || targetLatLng == null) {
					nowPos = new LatLng(location.getLatitude(), location.getLongitude());
				} else {
					nowPos = targetLatLng;
				}
				MapStatusUpdate center = MapStatusUpdateFactory
						.newLatLng(nowPos);
				baiduMap.animateMapStatus(center);
				// These take the point the map was centred on.
				latitude = nowPos.latitude;
				longitude = nowPos.longitude;
				Log.d(TAG, "" + (latitude + longitude));
				ReverseGeoCodeOption geoCoderOption = new ReverseGeoCodeOption()
						.location(nowPos);
				geoCoder.reverseGeoCode(geoCoderOption);
			}
		}

	}
}
