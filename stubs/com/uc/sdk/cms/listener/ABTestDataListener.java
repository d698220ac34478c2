// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when A/B test data changes or a test stops.
package com.uc.sdk.cms.listener;

public interface ABTestDataListener {
    void onABTestDataChanged(String testId, String dataId);

    void onABTestStop();
}
