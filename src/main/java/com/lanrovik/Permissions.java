/*
 * Holds the permission name string for updating device statistics, nested under StatsPermission.
 */
package com.lanrovik;

public final class Permissions {
  public static final class StatsPermission {
    public static final String UPDATE_DEVICE_STATS = "android.permission.UPDATE_DEVICE_STATS";
  }
}
