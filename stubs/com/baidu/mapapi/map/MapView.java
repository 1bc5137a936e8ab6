// Stand-in for the Baidu map SDK's MapView: draws nothing, but turns taps into map points by a linear
// projection around the current centre (256 * 2^zoom pixels span 360 degrees) and delivers them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, map.getMapStatus().zoom));
	}

	/** The map point at view pixel (x, y). */
	public LatLng fromScreenLocation(float x, float y) {
		LatLng c = map.getMapStatus().target;
		double d = degreesPerPixel();
		return new LatLng(c.latitude - (y - getHeight() / 2f) * d, c.longitude + (x - getWidth() / 2f) * d);
	}

	/** The view pixel of a map point. */
	public PointF toScreenLocation(LatLng p) {
		LatLng c = map.getMapStatus().target;
		double d = degreesPerPixel();
		return new PointF((float) (getWidth() / 2f + (p.longitude - c.longitude) / d),
				(float) (getHeight() / 2f - (p.latitude - c.latitude) / d));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP)
			return true;
		float x = event.getX(), y = event.getY();
		LatLng point = fromScreenLocation(x, y);
		if (event.getEventTime() - event.getDownTime() > 500) {
			if (map.longClickListener != null)
				map.longClickListener.onMapLongClick(point);
			return true;
		}
		if (map.markerClickListener != null) {
			for (Overlay o : map.getOverlays()) {
				if (o instanceof Marker) {
					PointF m = toScreenLocation(((Marker) o).getPosition());
					if (Math.hypot(m.x - x, m.y - y) <= 24) {
						map.markerClickListener.onMarkerClick((Marker) o);
						return true;
					}
				}
			}
		}
		if (map.clickListener != null)
			map.clickListener.onMapClick(point);
		return true;
	}

	/**
	 * Does nothing in this stub, while the Baidu SDK resumes map drawing here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
