/*
 * Receives loaded CMS items for a type, appends them to the list it was given and forwards that
 * accumulated list to the wrapped listener, then reports a download result for each newly received
 * item.
 */
package com.uc.sdk.cms.core;

import app.cms2.CmsDataListener;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;

import java.util.List;

class CmsDataCallback implements CmsDataListener {

    final List items;
    final CmsDataListener delegate;
    final CmsFileCache fileCache;

    CmsDataCallback(CmsFileCache cmsFileCache, List items, CmsDataListener delegate) {
        this.fileCache = cmsFileCache;
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public void onItemsLoaded(String type, List<CMSDataItem> cms2DataItems) {
        // Cache the items.
        items.addAll(cms2DataItems);
        // The delegate gets the whole accumulated list, so items from earlier calls are included.
        delegate.onItemsLoaded(type, items);

        for (CMSDataItem item : cms2DataItems) {
            StatReporter.getInstance().statDownloadResult(type, item, null);
        }
    }
}
