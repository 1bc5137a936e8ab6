// Stand-in for the Baidu search SDK's TransitRouteResult (the stand-in route server only plans biking routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
