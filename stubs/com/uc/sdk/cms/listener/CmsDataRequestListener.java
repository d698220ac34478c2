// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when a data request starts and answers.
package com.uc.sdk.cms.listener;

public interface CmsDataRequestListener {
    void onStart(String requestId, String subId);

    void onResponse(String requestId, int code, String msg, String subId);
}
