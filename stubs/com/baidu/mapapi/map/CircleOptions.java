// Stand-in for the Baidu map SDK's CircleOptions: builds a Circle (the stand-in map draws no colours).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		return this;
	}

	@Override
	Overlay create() {
		return new Circle(center, radius);
	}
}
