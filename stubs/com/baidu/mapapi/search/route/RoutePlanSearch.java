// Stand-in for the Baidu search SDK's RoutePlanSearch and its route server: a biking route goes from the
// start along its latitude to the end's longitude, then to the end; the result arrives on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean bikingSearch(BikingRoutePlanOption option) {
		final BikingRouteResult result = new BikingRouteResult();
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			LatLng start = option.from.location, end = option.to.location;
			LatLng corner = new LatLng(start.latitude, end.longitude);
			BikingRouteLine.BikingStep step = new BikingRouteLine.BikingStep(Arrays.asList(start, corner, end));
			result.getRouteLines().add(new BikingRouteLine(new RouteNode(start), new RouteNode(end),
					Collections.singletonList(step)));
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetBikingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
