// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when a CMS resource changes (data null when removed).
package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

public interface DataConfigListener<T extends BaseCMSBizData> extends BaseConfigListener {
    void onDataChanged(String resCode, CMSData<T> data, boolean removed);
}
