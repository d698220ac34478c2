/*
 * Reacts to a captured file by checking it with ProImageUtils.needsDownsample. It then either
 * shows an error toast or passes the file to the manager's uploadShootImage with the sub-tab id,
 * the upload flag and the computed level.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

public final class WebResultObserver implements Observer {
    public final BaseWebResultCameraTabManager tabManager;
    public final NorsaNixID subTabId;
    public final boolean uploadFlag;

    public WebResultObserver(BaseWebResultCameraTabManager tabManager, NorsaNixID subTabId, boolean uploadFlag) {
        this.tabManager = tabManager;
        this.subTabId = subTabId;
        this.uploadFlag = uploadFlag;
    }

    @Override
    public final void onChanged(Object value) {
        CacheItem.FileCache fileCache = (CacheItem.FileCache)value;
        BaseWebResultCameraTabManager manager = this.tabManager;
        manager.getClass();
        // A null value is ignored; no toast is shown and nothing is uploaded.
        if (fileCache != null) {
            int sampleLevel = ProImageUtils.needsDownsample(fileCache.getFilePath());
            // A negative level rejects the file: the user sees a toast and nothing is uploaded. A
            // level of zero or above is forwarded unchanged, so a level of 2 reaches
            // uploadShootImage as 2.
            if (sampleLevel < 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.BaseWebResultCameraTabManager_5bfbe2d7), 1);
            } else {
                manager.uploadShootImage(this.subTabId, this.uploadFlag, fileCache, sampleLevel);
            }
        }

    }
}
