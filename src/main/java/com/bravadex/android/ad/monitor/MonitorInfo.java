/*
 * Plain holder for one ad's id and its creative, video and typed click URLs; each list starts
 * empty, not null.
 */
package com.bravadex.android.ad.monitor;

import android.util.Pair;

import java.util.ArrayList;

public class MonitorInfo {
    public String adId;
    public ArrayList<String> creativeUrls = new ArrayList<>();
    public ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * key：要监测的点击URL
     * value: 是属于哪个类型的点击
     */
    public ArrayList<Pair<String, String>> clickUrls = new ArrayList<>();
}
