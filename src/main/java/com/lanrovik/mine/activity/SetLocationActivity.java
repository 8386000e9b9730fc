/*
 * Shows a Baidu map for viewing, picking or sharing a location, and returns or uploads the chosen
 * point with an address text. onCreate builds the map and a location client that reports every
 * 1000 ms, then sets the title, edit box and button from intent extras. A saved point from the
 * extras is drawn as a marker. The first location fix and map taps start reverse geocoding, which
 * fills the shared latitude, longitude and address fields; a POI tap uses the POI name instead.
 * The next button either sends a "lng&lat&text" string back with result code 1, or posts the point
 * to the server, whose reply arrives in resultHandler.
 */
package com.lanrovik.mine.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置位置activity
 *
 * type为0--查看位置
 *               type为1--设置位置
 *               type为2--设置位置描述
 */
public class SetLocationActivity extends BaseActivity implements BaiduMap.OnMapClickListener{
		private static final String TAG = "SetLocationActivity";

		public static final int TYPE_VIEW = 0;
		public static final int TYPE_SET = 1;
		public static final int TYPE_DESCRIBE = 2;
		/**
		 * Compared with the "startType" extra in onRequestPermissionsResult to decide whether the
		 * location client is restarted.
		 */
		public static final int REQUEST_CODE_SET = 105;

		/**
		 * Zoom level applied once in initViews; later moves only change the centre.
		 */
		static final float MAP_ZOOM = 17;

		private MyLocationConfiguration.LocationMode locationMode;
		private BDLocation lastLocation;

		protected static final int MODE_NONE = 0;
		/**
		 * Set when changeType is "userInfo"; forces the next button to upload to the server unless
		 * share mode is on.
		 */
		private boolean isUserInfo = false;
		/**
		 * When true, the next button always returns the point to the caller and never uploads.
		 */
		private boolean isShare = false;
		protected static final int REQUEST_CODE_LOCATION = 101;

		TextureMapView mapView;
		Button nextButton;

		BaiduMap baiduMap;
		LocationClient locationClient;
		public LocationReceiver locationListener;
		GeoCoder geoCoder;
		BitmapDescriptor markerIcon;

		/**
		 * Gates centring and geocoding to the first fix received while the location permission is
		 * held.
		 */
		boolean firstLocate;
		/**
		 * Cleared once a saved marker is restored, so geocode results no longer overwrite the
		 * passed address text and the first fix centres on the marker.
		 */
		private boolean autoFillAddress = true;

		TextView titleView;
		ImageView imageView;
		private ProgressDialog progressDialog;
		/**
		 * Limits the permission prompt to one repeat after a refusal.
		 */
		private boolean locationPermissionRetried = false;

		double longitude;
		/**
		 * Written by the first fix, map taps, POI taps and geocode results; read by the next
		 * button and submitLocation.
		 */
		double latitude;  //我的最新经纬度 
		/**
		 * Geocoded address including street number; submitLocation replaces it with the edit box
		 * text before upload.
		 */
		String address ;
		SharedPreferences sharedPreferences;
		EditText addressEdit;
		String mapInfo ;
		/**
		 * Saved point from the intent, or null when none was restored.
		 */
		LatLng markerPosition = null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_setlocation);
			initViews();
			// These views must be found before restoreMarker and the mode branches below, which
			// write to them.
			addressEdit = (EditText) findViewById(R.id.et_setlocation_address);
			titleView = (TextView) findViewById(R.id.tv_top_title);

			//请求地理位置权限
			if(!PermissionUtils.checkPermission(SetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)){
				// The answer arrives in onRequestPermissionsResult with request code 1001.
				PermissionUtils.requestPermission(SetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, 1001);
			}
			if (getIntent().hasExtra("changeType")) {
				String changeType = getIntent().getStringExtra("changeType");
				restoreMarker();
				// Because && binds tighter than ||, view-only setup applies when a uid extra
				// differs from the current user's uid, or whenever changeType is "borrow".
				if (getIntent().hasExtra("uid")
						&& (!getIntent().getStringExtra("uid")
								.equals(MyApplication.instance.getCurrentUser().uid))||changeType.equals("borrow")) {
					titleView.setText("查看位置");
					addressEdit.setEnabled(false);
					addressEdit.setFocusable(false);
					addressEdit.setHint("");
					nextButton.setVisibility(View.GONE);
					baiduMap.setOnMapClickListener(null);
				}
				
				if(changeType.equals("userInfo")){
					isUserInfo = true;
				}
			}
			
			// TYPE_VIEW locks the editor only when an address extra is present; TYPE_DESCRIBE just
			// changes the title and hint, then falls into default.
			if(getIntent().hasExtra("type")){
				switch (getIntent().getIntExtra("type", TYPE_VIEW)) {//设置位置
				case TYPE_VIEW:// 查看
					titleView.setText("查看位置");
					if(getIntent().hasExtra("address")){
						restoreMarker();
						addressEdit.setEnabled(false);
						addressEdit.setFocusable(false);
						addressEdit.setHint("");
						nextButton.setVisibility(View.GONE);
						baiduMap.setOnMapClickListener(null);
					}
					
					break;
				case TYPE_SET:// 设置
					titleView.setText("设置位置");
					addressEdit.setEnabled(true);
					addressEdit.setFocusable(true);
					addressEdit.setHint("");
					nextButton.setText("确定");
					break;
				case TYPE_DESCRIBE:
					titleView.setText("设置位置");
					addressEdit.setHint("请输入位置描述");
				default:
					break;
				}
			}
			// 分享位置: with an address it shows the shared point, otherwise the picked point is sent back
			if (getIntent().hasExtra("share")) {
				// This block runs last, so its title and button text override those set from
				// changeType or type.
				isShare = true;
				titleView.setText("分享位置");
				nextButton.setText("发送");
				if (getIntent().hasExtra("address")) {
					restoreMarker();
					addressEdit.setEnabled(false);
					nextButton.setVisibility(View.GONE);
					baiduMap.setOnMapClickListener(null);
				}
			}

			 //设置地理编码监听器
			 geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			 @Override
			 public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				 // Leaves every field unchanged when the geocoder returns no detail or location.
				 if (result == null || result.getAddressDetail() == null || result.getLocation() == null) {
					 return;
				 }
				 result.getAddress();
				 ReverseGeoCodeResult. AddressComponent addressDetail =result.getAddressDetail();
				 // The edit box text omits the street number, while the address field adds it:
				 // city "A", district "B", street "C", number "5" give "ABC" and "ABC5".
				 String string = addressDetail.city+addressDetail.district+addressDetail.street;
				 AppLogger.debug("setlocation address", addressDetail + "");

				 if(autoFillAddress){
					 addressEdit.setText(string);
					 autoFillAddress = true;
				 }
				 // Coordinates are replaced by the location the geocoder reports for the queried
				 // point.
				 latitude = result.getLocation().latitude;  
				 longitude = result.getLocation().longitude;
				 SetLocationActivity.this.address = addressDetail.city+addressDetail.district+addressDetail.street+addressDetail.streetNumber;
				 AppLogger.debug("setlocation Location",latitude + "lat +lng" + longitude);
				 AppLogger.debug("addressDetail",addressDetail.province + addressDetail.city + addressDetail.district + addressDetail.street+ addressDetail.streetNumber);
				 AppLogger.debug("businessCircle",result.getBusinessCircle());
				 AppLogger.debug("setlocation Location", result.getLocation().toString());
			 }
				
			 @Override
			 public void onGetGeoCodeResult(GeoCodeResult result) {

			 }
			 });
			
			((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetLocationActivity.this.finish();
				}
			});

		}

		/**
		 * 恢复保存的标注
		 */
		public void restoreMarker() {
			// A latitude of exactly 0 counts as no saved point; a missing longitude extra becomes
			// 0.0.
			if (getIntent().hasExtra("latitude")&&getIntent().getDoubleExtra("latitude", 0)!= 0) {
				Double latitude = getIntent().getDoubleExtra("latitude", 0.0);
				Double longitude = getIntent().getDoubleExtra("longitude", 0.0);
				String address = getIntent().getStringExtra("address");
				AppLogger.verbose("setMarker", latitude + "&&&" + longitude);
				markerPosition = new LatLng(latitude, longitude);
				// addMarker clears the map first, so the restored marker is the only overlay.
				addMarker(markerPosition);
				onLocationPicked(markerPosition);
				addressEdit.setText(address);	
				// Stops later geocode results from replacing the restored address and makes the
				// first fix centre on the marker.
				autoFillAddress = false;
			}
		}

		private void initViews() {
			// Runs before onCreate reads any extras, so the map, location client and geocoder
			// exist when the mode branches use them.
			setLayoutParams(findViewById(R.id.view_top_my));
			mapView = (TextureMapView) findViewById(R.id.bmapview_setlocation);
			nextButton = (Button) findViewById(R.id.btn_setlocation_next);
			sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

			locationListener = new LocationReceiver();
			firstLocate = true;
			geoCoder = GeoCoder.newInstance();
			


			// 地图初始化
			baiduMap = mapView.getMap();
			// Needed for setMyLocationData in LocationReceiver to draw the device position.
			baiduMap.setMyLocationEnabled(true);
			 baiduMap.setMapStatus(MapStatusUpdateFactory
			.newMapStatus(new MapStatus.Builder().zoom(MAP_ZOOM).build
			()));

			// 定位初始化
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			// 设置定位参数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开 GPS
			option.setCoorType("bd09ll"); // 设置坐标系为百度经纬度
			option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
			locationClient.setLocOption(option);
			// From here fixes are delivered to LocationReceiver about once per second until
			// onDestroy stops the client.
			locationClient.start(); // 开始定位

			// View-only modes in onCreate replace this with null, so taps no longer move the
			// marker.
			baiduMap.setOnMapClickListener(this);

			nextButton.setOnClickListener(nextClickListener);
		}

		View.OnClickListener nextClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_setlocation_next://保存地址
					try {
						// An empty address text only shows a toast; nothing is returned or
						// uploaded.
						if(!TextUtils.isEmpty(addressEdit.getText().toString())){
								// String.valueOf switches to scientific notation below 0.001 in
								// magnitude, so a value such as 0.0005 prints as "5.0E-4" and both
								// coordinates are reset to 0.
								if (TextUtils.isEmpty(String.valueOf(latitude))||TextUtils.isEmpty(String.valueOf(longitude))||String.valueOf(longitude).contains("E")||String.valueOf(latitude).contains("E")) {
									longitude = 0;
									latitude = 0;
								}
						// The location goes to the server when opened from user info or when the
						// current user has no address yet, never in share mode. Otherwise it goes back to the caller
						// with result code 1 and no request is made.
						if(!isShare&&(isUserInfo||MyApplication.instance.getCurrentUser().address.equals(""))){
							progressDialog = new ProgressDialog(SetLocationActivity.this);
							progressDialog.setMessage("保存中，请稍后...");
							progressDialog.show();
							submitLocation();	
						}else{
							Intent intent = new Intent();
							// Longitude comes first: longitude 116.4, latitude 39.9 and text "X"
							// give "116.4&39.9&X".
							mapInfo = Double.toString(longitude)+"&"+Double.toString(latitude)+"&"+addressEdit.getText().toString();
							AppLogger.verbose("mapinforesult", mapInfo);
							intent.putExtra("mapinfo",mapInfo);
							setResult(1, intent);
							finish();
						}
						}else{
							Toast.makeText(SetLocationActivity.this, "位置描述不能为空", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
							e.printStackTrace();
						}
					break;
					}
				};
		};
		/**
		 * Receives the reply of LanrovikApi.updateUserInfo posted by submitLocation; the dialog
		 * shown by the next button is dismissed in each branch.
		 */
		private Handler resultHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// handler接收到消息后就会执行此方法
				switch (msg.what) {
				// The 109 branch stores the reply through SharedPreferencesUtil, marks the current
				// user as changed and writes the new address and coordinates to the "userInfo"
				// preferences.
				case 109:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
						//更新数据
						String result =(String) msg.obj;
						SharedPreferencesUtil.saveUserChanged(result);
						MyApplication.instance.getCurrentUser().infoChanged = true;
						Toast.makeText(SetLocationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("description",address);
						// houseX holds the latitude and houseY the longitude.
						edit.putString("houseX", latitude+"");
						edit.putString("houseY", longitude+"");
						edit.commit();
						Intent intent = new Intent();
						// Unlike the local path, which returns a "mapinfo" extra, this path
						// returns only an "address" extra with result code 1.
						intent.putExtra("address", address);
						setResult(1, intent);
						MyApplication.instance.getCurrentUser().address = address;
						finish();
					
					break;

				default:
					// Any other message code is treated as failure and the activity stays open.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(SetLocationActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
		@Override
		protected void onDestroy() {
			// The client is stopped before its listener is removed; the geocoder and map view are
			// then released before the superclass teardown.
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
			geoCoder.destroy();
			mapView.onDestroy();
			super.onDestroy();
		}

		class LocationReceiver implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes, and fixes arriving after the map view is gone, are ignored.
				if(location!=null&&mapView!=null){
				lastLocation = location;
				LatLng pCoor = new LatLng(location.getLatitude(), location.getLongitude());
				// The device marker is refreshed on every fix, with a fixed direction of 100 and
				// accuracy from the fix radius.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);

				// If the permission is still missing, firstLocate stays true, so the next fix
				// after it is granted centres and geocodes again.
				if (firstLocate) {
					AppLogger.debug("SetLocationActivity", "" + location.getLatitude() + location.getLongitude());
					if(PermissionUtils.checkPermission(SetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)){
						firstLocate = false;
					}
					// A restored marker wins over the device position for centring and for the
					// coordinates.
					if (!autoFillAddress && markerPosition != null) {
						pCoor = markerPosition;
					}
					// 设置地图状态
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(pCoor); // 设置地图中心为pCoor
					baiduMap.animateMapStatus(update); // 移动到pCoor所示位置

					// These take the point the map was centred on (the saved marker when there is one).
					latitude = pCoor.latitude;
					longitude = pCoor.longitude;
					ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(pCoor);
					// The result lands in the geocode listener set in onCreate, which fills the
					// edit box only while autoFillAddress is true.
					geoCoder.reverseGeoCode(op);
				}
				}
			
			}

			@Override
			public void onConnectHotSpotMessage(String s, int i) {
				}
		}

		@Override
		public void onMapClick(LatLng ll) {
			AppLogger.debug("SetLocationActivity", "onMapClick");

			latitude = ll.latitude;
			longitude = ll.longitude;
			AppLogger.debug("SetLocationActivity", "" + latitude + longitude);

			ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(ll);
			geoCoder.reverseGeoCode(op);
			addMarker(ll);
		}

		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			AppLogger.debug("SetLocationActivity", "onMapPoiClick");
			AppLogger.debug("SetLocationActivity", mapPoi.getName());
			LatLng latLng = mapPoi.getPosition();
			String name = mapPoi.getName();

			latitude = latLng.latitude;
			longitude = latLng.longitude;
			AppLogger.debug("SetLocationActivity", "" + latitude + longitude);

			addressEdit.setText(name);
			addMarker(latLng);

			return false;
		}

		/**
		 * Clearing first keeps at most one overlay; the device marker is drawn from location data,
		 * not from an overlay.
		 */
		public void addMarker(LatLng ll) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

			MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
			// 清除地图上已有的覆盖物后再添加标注
			baiduMap.clear();
			baiduMap.addOverlay(option);
		}

		public void onLocationPicked(LatLng point) {
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Sends latitude, longitude and the edit box text as the description, so resultHandler
		 * saves what the user typed.
		 */
		protected void submitLocation() throws Exception {
			Map<String, Object> params = new HashMap<String, Object>();
			// Repeats the scientific-notation check in case the coordinates changed after the
			// button check.
			if (String.valueOf(longitude).contains("E")||String.valueOf(latitude).contains("E")) {
				longitude = 0;
				latitude = 0;
			}
			params.put("latitude", Double.toString(latitude));
			params.put("longitude", Double.toString(longitude));
			address = addressEdit.getText().toString();
			params.put("description", address);
			AppLogger.debug("mapinfo", params.toString());
			mapInfo = params.toString();
			LanrovikApi.updateUserInfo(params, resultHandler);
		}
		
		/**
		 * 权限申请结果处理
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Only request code 1001, the location permission, is handled.
			switch (requestCode){
				case 1001://这是地理位置权限
					AppLogger.debug("onRequestPermissionsResult",grantResults[0]== PackageManager.PERMISSION_GRANTED?"true":"false");
					if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
						//用户同意权限，执行我们的操作
						int setType = getIntent().getIntExtra("startType", 0);
						// When startType equals REQUEST_CODE_SET, the client is rebuilt with the
						// same options as initViews and restarted, so fixes resume under the
						// granted permission.
						if(setType == REQUEST_CODE_SET){
							locationClient.stop();
							locationClient.unRegisterLocationListener(locationListener);
							locationClient = new LocationClient(this);
							locationClient.registerLocationListener(locationListener);
							// 设置定位参数
							LocationClientOption option = new LocationClientOption();
							option.setOpenGps(true); // 打开 GPS
							option.setCoorType("bd09ll"); // 设置坐标系为百度经纬度
							option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
							locationClient.setLocOption(option);
							locationClient.start(); // 开始定位
						}
					}else{
						//用户不同意权限，给用户提示
						Toast.makeText(this, "获取地理位置权限失败", Toast.LENGTH_LONG).show();
						//再次弹出权限申请对话框
						if(!locationPermissionRetried){
							locationPermissionRetried = true;
							PermissionUtils.requestPermission(this,Manifest.permission.ACCESS_FINE_LOCATION,1001);
						}
					}
										
					break;
					default:
						break;

			}
		}
	}
