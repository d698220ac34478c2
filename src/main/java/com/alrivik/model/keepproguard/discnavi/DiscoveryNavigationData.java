package com.alrivik.model.keepproguard.discnavi;

import java.util.ArrayList;

/**
 * The tabs of the discovery navigation panel, in display order.
 */
public class DiscoveryNavigationData {

    public ArrayList<DiscoveryNaviDataParse> array = new ArrayList<>();
}
