// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): the outcome of an update request.
package com.uc.sdk.cms.listener;

public interface CMSUpdateCallback {
    void onComplete();

    void onFail(String code, String message);
}
