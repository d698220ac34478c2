// Stand-in for the maker's module framework (not taken from any registry): records the app info and the bundle
// lists named; no bundle code is present to load.
package com.yunos.lego;

import java.util.ArrayList;
import java.util.List;

public class LegoApp {
    private static LegoAppInfo appInfo;
    private static final List<String> BUNDLE_LISTS = new ArrayList<>();

    public static synchronized void init(LegoAppInfo info) {
        appInfo = info;
    }

    public static synchronized void addBundles(String bundleListAsset) {
        BUNDLE_LISTS.add(bundleListAsset);
    }

    public static void loadBundles() {
    }
}
