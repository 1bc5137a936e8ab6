/*
 * Draws a cycling route on a Baidu map as a start marker, an end marker and a polyline through
 * every step's way points. setData must be called before addToMap or zoomToSpan; both return
 * without doing anything while the route is null. Each overlay that is added is kept in mOverlays,
 * which onMarkerClick checks.
 */
package com.cyvovik.apps.courier.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.cyvovik.apps.courier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：起点、终点标记和路线折线
 */
public class BikingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap mBaiduMap;
	private BikingRouteLine mRouteLine;
	/**
	 * Only appended to, so calling addToMap twice draws and records a second set of overlays.
	 */
	private List<Overlay> mOverlays = new ArrayList<Overlay>();

	public BikingRouteOverlay(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public void setData(BikingRouteLine line) {
		this.mRouteLine = line;
	}

	private List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		// Way points are joined step by step in route order. For example, steps with 3 and 4
		// points give a 7-point line.
		for (BikingRouteLine.BikingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		return points;
	}

	public void addToMap() {
		if (mRouteLine == null)
			return;
		// Both getters return null here, so the bundled icon_st and icon_en drawables are used
		// unless a subclass overrides them.
		BitmapDescriptor st = getStartMarker();
		BitmapDescriptor en = getTerminalMarker();
		mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
				.icon(st != null ? st : BitmapDescriptorFactory.fromResource(R.drawable.icon_st))));
		mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
				.icon(en != null ? en : BitmapDescriptorFactory.fromResource(R.drawable.icon_en))));
		// The line is 10 pixels wide. The leading 0xAA byte of the ARGB colour makes it partly
		// transparent.
		mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(getPoints()).color(0xAA00A0FF).width(10)));
	}

	public void zoomToSpan() {
		if (mRouteLine == null)
			return;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(mRouteLine.getStarting().getLocation());
		builder.include(mRouteLine.getTerminal().getLocation());
		// Start, end and every way point are included, so the camera fits the whole route, not
		// just its two ends.
		for (LatLng p : getPoints()) {
			builder.include(p);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returns true, which consumes the click, only for markers this overlay added.
		return mOverlays.contains(marker);
	}
}
