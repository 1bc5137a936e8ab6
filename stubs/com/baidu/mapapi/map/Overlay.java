// Stand-in for the Baidu map SDK's Overlay: something drawn on the map (marker, circle, line).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
