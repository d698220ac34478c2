// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when a request starts and answers.
package com.uc.sdk.cms.listener;

public interface DataRequestListener {
    void onStart();

    void onResponse(int code, String msg);
}
