// Stand-in for the Baidu map SDK: how the device position is shown (only the mode type is used).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}
