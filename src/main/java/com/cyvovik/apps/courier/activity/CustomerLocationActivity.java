/*
 * Shows a Baidu map with a biking route. The route runs from the courier position saved in
 * preferences to the customer position passed as intent extras. findViews starts an asynchronous
 * route search. onGetBikingRouteResult draws the first returned route line with custom start and
 * end markers and zooms to fit it. The map view's resume, pause and destroy are forwarded from the
 * activity lifecycle, and onDestroy also destroys the route search.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import cn.seltelor.utils.PreferenceUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.apps.courier.utils.BikingRouteOverlay;

public class CustomerLocationActivity extends BaseActivity implements BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener{

    private MapView mMapView;
    private RoutePlanSearch mSearch;
    private BaiduMap mBaidumap;
    private LatLng center;
    private BitmapDescriptor bitmap;
    double mLatitude;
    double mLongitude;
    private String mTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_location);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These extras fill the fields this.mLatitude/this.mLongitude, which are the route's end
        // point. When the extras are missing, the same fallback values as the preference defaults
        // in findViews are used.
        this.mLatitude =  getIntent().getDoubleExtra("mLatitude", 34.752658);
        this.mLongitude =  getIntent().getDoubleExtra("mLongitude", 113.665988);
        
        findViews();
        setListener();
        
    }
    
    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaidumap = mMapView.getMap();
        mBaidumap.setOnMapClickListener(this);
        
        // Register the listener before calling bikingSearch so the asynchronous result has
        // somewhere to go.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        String LatitudeStr = PreferenceUtils.getPrefString(getApplicationContext(), Contents.KEY_Latitude, "34.752658");
        String LongitudeStr = PreferenceUtils.getPrefString(getApplicationContext(), Contents.KEY_Longitude, "113.665988");
        // The locals shadow the fields of the same name: these are the start point from
        // preferences. Double.valueOf throws NumberFormatException if the stored text is not
        // numeric.
        double mLatitude = Double.valueOf(LatitudeStr);
        double mLongitude = Double.valueOf(LongitudeStr);
        PlanNode stNode = PlanNode.withLocation(new LatLng(mLatitude, mLongitude));
        // this. selects the fields, which hold the customer point read in onCreate.
        PlanNode enNode = PlanNode.withLocation(new LatLng(this.mLatitude, this.mLongitude));
        // Returns at once. The outcome arrives later in onGetBikingRouteResult.
        mSearch.bikingSearch((new BikingRoutePlanOption())
                .from(stNode)
                .to(enNode));
        
                    
    }

    public void onMapClick(LatLng latLng) {
        
    }

    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        
    }

    boolean useDefaultIcon = true;
    TransitRouteResult nowResult = null;
    DrivingRouteResult nowResultd = null;
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // A null result or any error code other than NO_ERROR shows a "not found" toast and stops
        // before any overlay is drawn.
        if (bikingRouteResult == null ||
                bikingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (bikingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;

            BikingRouteOverlay overlay = new MyBikingRouteOverlay(mBaidumap);
            // The overlay also handles marker taps on this map.
            mBaidumap.setOnMarkerClickListener(overlay);
            // Only the first route line is drawn, even if the search returned several.
            overlay.setData(bikingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            // Moves and zooms the camera so the whole drawn route fits in the view.
            overlay.zoomToSpan();
        }
        
    }

    int nodeIndex = -1;
    
    private class MyBikingRouteOverlay extends BikingRouteOverlay {

        public MyBikingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Returns the icon_st drawable while useDefaultIcon is set, otherwise null.
         * getTerminalMarker does the same with icon_en.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en)
                    : null;
        }
    }
    
    /**
     * On a SUCCESS response with ret 200, copies center's coordinates into the logged-in user's
     * service latitude and longitude and closes the screen. Other outcomes only hide the dialog
     * and toast the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HandlerCode.FAIL:
                dismissProgressDialog();
                if (msg.obj != null) {
                    showToastMsg(msg.obj.toString());
                }
                break;
            case HandlerCode.SUCCESS:
                dismissProgressDialog();
                BaseResp resp = (BaseResp) msg.obj;
                if (resp != null) {
                    showToastMsg(resp.getMsg());
                    if (resp.getRet() == 200) {
                        MainApplication.getUserBean().setService_latitude(center.latitude);
                        MainApplication.getUserBean().setService_longitude(center.longitude);
                        finish();
                    }
                }
                break;
            }
            return false;
        }
    });
    
    @Override
    public void setListener() {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view and the route search are released here after super.onDestroy.
        mMapView.onDestroy();
        mSearch.destroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
