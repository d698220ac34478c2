// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when the app goes to the foreground or background.
package com.uc.sdk.cms.listener;

public interface AppStateChangeListener {
    void onChangeToForeground();

    void onChangeToBackground();
}
