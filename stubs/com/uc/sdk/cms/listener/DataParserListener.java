// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when parsing a response starts and ends.
package com.uc.sdk.cms.listener;

public interface DataParserListener {
    void onParserStart();

    void onParserFinished(int code, String msg);
}
