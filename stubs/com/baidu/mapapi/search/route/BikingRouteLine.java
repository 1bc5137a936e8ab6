// Stand-in for the Baidu search SDK's BikingRouteLine: one biking route as start, end and steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class BikingRouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<BikingStep> steps;

	public BikingRouteLine(RouteNode starting, RouteNode terminal, List<BikingStep> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<BikingStep> getAllStep() {
		return steps;
	}

	public static class BikingStep {
		private final List<LatLng> wayPoints;

		public BikingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
