package com.alrivik.feature.searchpage.data.cloudassociate;

import java.util.ArrayList;

/**
 * Receives the cloud associate suggestions for a keyword; items is null when the request failed.
 */
public interface CloudAssociateListener {
    void onResult(String keyword, ArrayList<CloudAssociateItem> items);
}
