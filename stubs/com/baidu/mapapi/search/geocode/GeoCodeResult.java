// Stand-in for the Baidu map search SDK: the answer of a forward geocode (never asked by the app).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
