/*
 * Lets the user pick a point on a Baidu map. The map starts at the logged-in user's service
 * center, or else at coordinates from preferences, falling back to built-in defaults. A tap clears
 * the map, draws a marker (plus a radius circle in mode 1001) and stores the point in center,
 * while reset clears it. complete checks the radius text and the point, then either hands the
 * coordinates back to the caller or, in mode 1001, posts them to the server. On a 200 reply it
 * writes them into the logged-in user's data and closes. The MapView receives the activity's
 * resume, pause and destroy calls.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;

/**
 * 设置配送位置
 * 
 */
public class SetPickPositionMapActivity extends BaseActivity {
	/**
	 * Map picker for a service center point; ResultCode from the intent picks the mode: 1001 draws
	 * a radius circle and saves the point to the server, any other returns the point as a result
	 * (1000 also hides linearLayout2).
	 */
	private MapView mapView;
	private BaiduMap baiduMap;
	private String mTitle;

	/**
	 * The chosen point. It is null after reset, and complete then refuses until the map is tapped
	 * again.
	 */
	private LatLng center;
	/** The point sent to the server, which its reply confirms even after a reset. */
	private LatLng savedCenter;
	private EditText etRadius;
	private BitmapDescriptor bitmap;
	/**
	 * Mode chosen by the caller. It defaults to 1 when the intent has no ResultCode extra, which
	 * takes the return-to-caller path.
	 */
	private int ResultCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pick_position_map);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		mTitle = getIntent().getStringExtra("title");
		toolbar.setTitle(mTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Must be read before findViews, which hides linearLayout2 when the mode is 1000.
		ResultCode = getIntent().getIntExtra("ResultCode",1);
		// findViews also sets etRadius and bitmap, which the addMarker call below relies on.
		findViews();
		setListener();

		// 设置当前地图显示在设置坐标点
		center = null;//初始化
		// initCircle inside findViews already set center from these same keys; it is computed
		// again here. Double.valueOf throws NumberFormatException if a stored value is not a
		// number.
		String LatitudeStr = PreferenceUtils.getPrefString(getApplicationContext(),Contents.KEY_Latitude,"34.752658");
		String LongitudeStr = PreferenceUtils.getPrefString(getApplicationContext(),Contents.KEY_Longitude,"113.665988");
		double mLatitude = Double.valueOf(LatitudeStr);
		double mLongitude = Double.valueOf(LongitudeStr);
		center = new LatLng(mLatitude, mLongitude);// 地图的中心点

		// Logged-in users start from their service center instead, shown with a marker. In mode
		// 1001 a circle is drawn too, using the radius field's current text.
		if(MainApplication.isLogin()){
			double service_latitude = MainApplication.getUserBean().getService_latitude();
			double service_longitude = MainApplication.getUserBean().getService_longitude();
			center = new LatLng(service_latitude, service_longitude);
			addMarker(center);
		}

		// Zoom 15, centred on whichever point was chosen above.
		MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(15).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);

	}

	/**
	 * 恢复初始
	 * @param view
     */
	public void reset(View view){
		// The radius goes back to 3000, the same value addMarker uses for an empty field.
		baiduMap.clear();
		center = null;
		etRadius.setText("3000");
	}

	@Override
	public void findViews() {
		mapView = (MapView) findViewById(R.id.mapView);
		etRadius = (EditText) findViewById(R.id.et_radius);
		LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		if (ResultCode == 1000){
			linearLayout2.setVisibility(View.GONE);
		}
		baiduMap = mapView.getMap();
		initCircle();
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker);
	}

	private void initEvent(){
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Clearing first keeps only one marker and circle on the map, and also removes the
				// overlay added by initCircle.
				baiduMap.clear();
				addMarker(latLng);
				center = latLng;// 此点设置为中心坐标点
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				// POI taps do not change center here.
				return false;
			}
		});
	}

	/**
	 * Never called, so long-press does nothing.
	 */
	private void mapLongClickListener() {
		// 地图长按事件监听
		baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				addMarker(point);
				center = point;// 此点设置为中心坐标点
			}
		});
	}
	/**
	 * 设置中心点
	 */
	private  void addMarker(LatLng point){
		// An empty radius field falls back to 3000; in mode 1001 a non-numeric value draws no circle.
		String etRadiusStr = etRadius.getText().toString();
		if (StringUtil.isEmpty(etRadiusStr)) {
			etRadiusStr = "3000";
		}
		OverlayOptions markerOptions = new MarkerOptions().position(point).draggable(false).icon(bitmap);
		baiduMap.addOverlay(markerOptions);
		if(ResultCode==1001){
			int radius;
			try {
				// For example, "500" draws a circle of radius 500. "5km" shows the toast and
				// returns with the marker already added.
				radius = Integer.parseInt(etRadiusStr);
			} catch (NumberFormatException e) {
				showToastMsg("半径格式错误");
				return;
			}
			OverlayOptions circleOptions = new CircleOptions().center(point).radius(radius)
					.stroke(new Stroke(5, 0xAA00FF00)).fillColor(0xAAFFFF00);
			baiduMap.addOverlay(circleOptions);
		}
	}
	/**
	 * 设置默认中心点
	 */
	private  void initCircle(){
		// Uses the same preference keys and defaults as onCreate, so logged-out users see this
		// overlay at the same point the camera opens on.
		String LatitudeStr = PreferenceUtils.getPrefString(getApplicationContext(),Contents.KEY_Latitude,"34.752658");
		String LongitudeStr = PreferenceUtils.getPrefString(getApplicationContext(),Contents.KEY_Longitude,"113.665988");
		double mLatitude = Double.valueOf(LatitudeStr);
		double mLongitude = Double.valueOf(LongitudeStr);

		center = new LatLng(mLatitude, mLongitude);
		OverlayOptions circleOptions = new CircleOptions().center(center);
		baiduMap.addOverlay(circleOptions);
	}

	@Override
	public void setListener() {
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Baidu MapView has to be given the activity's destroy, resume and pause calls to
		// manage its own rendering.
		mapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void complete(View view) {
		try {
			// An empty field passes. Only text that is present but not an integer stops here, and
			// the parsed value is not kept.
			String etRadiusStr = etRadius.getText().toString();
			if (!StringUtil.isEmpty(etRadiusStr)) {
				Integer.parseInt(etRadius.getText().toString());
			}
		} catch (NumberFormatException e) {
			showToastMsg("半径格式错误");
			return;
		}
		// After reset, or with no tap yet on a fresh open, center is null.
		if (center == null) {
			showToastMsg("请先指定圆心");
		} else {
			Intent intent = new Intent();
			// The caller reads the point from the longitude and latitude extras as doubles.
			intent.putExtra("longitude", center.longitude);
			intent.putExtra("latitude", center.latitude);
			// Mode 1001 sends the point to the server; every other mode hands it back to the caller.
			if (ResultCode!=1001){
				setResult(RESULT_OK, intent);
				finish();
			} else {
				savedCenter = center;
				// The request carries the user key (an empty string when logged out) followed by
				// longitude and latitude.
				ServerApi.setServiceCenterPoint(mHandler, MainApplication.isLogin() ? MainApplication.getUserBean().getKey() : "",  center.longitude,  center.latitude);
			}
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Reply to setServiceCenterPoint. Only ret 200 updates the user copy and closes; other
			// codes show the server message and keep the screen open.
			switch (msg.what) {
				case HandlerCode.SUCCESS:
					dismissProgressDialog();
					BaseResp resp = (BaseResp) msg.obj;
					if(null!=resp){
						showToastMsg(resp.getMsg());
						if(resp.getRet()==200){
							// On success the local user copy is updated to match what the server
							// accepted.
							MainApplication.getUserBean().setService_latitude(savedCenter.latitude);
							MainApplication.getUserBean().setService_longitude(savedCenter.longitude);
							finish();
						}
					}
					break;
				case HandlerCode.FAIL:
					dismissProgressDialog();
					// A failure without an attached object shows nothing, but the dialog is still
					// dismissed.
					if(null!=msg.obj){
						showToastMsg(msg.obj.toString());
					}
					break;
			}
			return false;
		}
	});
}
