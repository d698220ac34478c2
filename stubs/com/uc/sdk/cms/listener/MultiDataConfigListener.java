// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): told when a multi-item CMS resource changes (data null when removed).
package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

public interface MultiDataConfigListener<T extends BaseCMSBizData> extends BaseConfigListener {
    void onMultiDataChanged(String resCode, CMSMultiData<T> data, boolean removed);
}
