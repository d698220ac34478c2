// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when a CMS parameter changes (value null when removed).
package com.uc.sdk.cms.listener;

public interface ParamConfigListener extends BaseConfigListener {
    void onParamChanged(String resCode, String value, boolean removed);
}
