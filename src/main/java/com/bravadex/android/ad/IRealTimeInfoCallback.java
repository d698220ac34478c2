/*
 * Supplies the user's current longitude and latitude, each as a string.
 */
package com.bravadex.android.ad;

/**
 * 提供用户位置信息
 */
public interface IRealTimeInfoCallback {

    String getLongitude();

    String getLatitude();
}
