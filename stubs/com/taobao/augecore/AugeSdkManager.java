// Stand-in for the maker's audience (crowd) SDK (not taken from any registry): membership comes from a server that is
// not reached, so the user is in no crowd.
package com.taobao.augecore;

import java.util.Collections;
import java.util.List;

public class AugeSdkManager {
    private static final AugeSdkManager INSTANCE = new AugeSdkManager();

    public static AugeSdkManager instance() {
        return INSTANCE;
    }

    public List<String> getAllCrowdIdListSyn(String bizName, List<String> crowdIds, String token) {
        return Collections.emptyList();
    }
}
