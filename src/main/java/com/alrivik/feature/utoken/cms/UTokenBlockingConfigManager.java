/*
 * Answers whether a business code appears in a remotely managed blocking list. The first isBlocked
 * call reads the cms_utoken_blocking_dialog_config entry from CMSService, keeps the first item of
 * its list, and registers this object as a listener. Later updates replace that item through
 * onMultiDataChanged. The item sits in a volatile field shared by the update callback and readers.
 */
package com.alrivik.feature.utoken.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

public class UTokenBlockingConfigManager implements MultiDataConfigListener<UTokenBlockingData> {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile UTokenBlockingData blockingData;

    private UTokenBlockingConfigManager() {
    }

    public static UTokenBlockingConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true only for a non-blank code that equals some entry's businessCode; a blank code,
     * no loaded item, or an empty list all give false. Example: with entries A and B,
     * isBlocked("B") is true and isBlocked("C") is false.
     */
    public boolean isBlocked(String businessCode) {
        // load the CMS config and register for updates on first use
        synchronized (UTokenBlockingConfigManager.this) {
            // The lock plus compareAndSet runs the load and the listener registration exactly
            // once. If that load finds nothing, the flag still stays set, so data can then arrive
            // only through the listener.
            if (initialized.compareAndSet(false, true)) {
                CMSData<UTokenBlockingData> data = CMSService.getInstance().getMultiDataConfig("cms_utoken_blocking_dialog_config", UTokenBlockingData.class);
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    this.blockingData = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_utoken_blocking_dialog_config", false, this);
            }
        }
        if (!StringUtils2.isBlank(businessCode)) {
            // blockingData is read once into a local, so a concurrent update cannot swap it between
            // the null check and the loop.
            UTokenBlockingData current = this.blockingData;
            if (current != null && !CollectionUtils.isEmpty(current.businessCodes)) {
                for (UTokenBlockingData.BusinessCode code : current.businessCodes) {
                    if (code != null && StringUtils2.equalsNullSafe(code.businessCode, businessCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String cmsKey, CMSMultiData<UTokenBlockingData> cmsMultiData, boolean isLocalCacheCallback) {
        // A null or empty update is ignored, so the last stored list stays in force.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.blockingData = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first loads the holder class, so creating the singleton needs no
         * explicit locking.
         */
        static UTokenBlockingConfigManager INSTANCE = new UTokenBlockingConfigManager();
    }
}
