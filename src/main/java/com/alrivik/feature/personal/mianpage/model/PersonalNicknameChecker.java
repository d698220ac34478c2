/*
 * Reads the account governance entry from the CMS config service on first use and keeps it current
 * through a change listener, answering whether the service is on and what tip to show. The first
 * call to isServiceEnabled or getMessage triggers ensureLoaded, which takes the first list entry,
 * if any, and registers the listener. Later updates replace the entry only when a non-empty list
 * arrives. isModifyLimited and getLimitTips forward to these two.
 */
package com.alrivik.feature.personal.mianpage.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class PersonalNicknameChecker implements MultiDataConfigListener<AccountGovernanceCmsData> {
    private AccountGovernanceCmsData governanceData;
    private boolean loaded;

    public static PersonalNicknameChecker getInstance() {
        return SingletonHolder.instance;
    }

    private PersonalNicknameChecker() {
        this.loaded = false;
    }

    /**
     * synchronized with the loaded flag so the fetch and listener registration happen once, even
     * if two threads call first at the same time.
     */
    private synchronized void ensureLoaded() {
        if (!this.loaded) {
            CMSData<AccountGovernanceCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_account_governance_config", AccountGovernanceCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                this.governanceData = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_account_governance_config", true, this);
            // Set even when no entry was found, so an absent config is not fetched again; only the
            // listener can fill it later.
            this.loaded = true;
        }
    }

    public boolean isServiceEnabled() {
        ensureLoaded();
        AccountGovernanceCmsData accountGovernanceCmsData = this.governanceData;
        if (accountGovernanceCmsData == null) {
            return false;
        }
        // Only the exact string "1" turns the service on; a null entry, a null ison or any other
        // value gives false.
        return TextUtils.equals(accountGovernanceCmsData.ison, "1");
    }

    public String getMessage() {
        ensureLoaded();
        AccountGovernanceCmsData accountGovernanceCmsData = this.governanceData;
        // Uses a fixed fallback text when there is no entry or its message is null or empty.
        return (accountGovernanceCmsData == null || TextUtils.isEmpty(accountGovernanceCmsData.message)) ? "服务维护中，请稍后重试" : this.governanceData.message;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String id, CMSMultiData<AccountGovernanceCmsData> cmsMultiData, boolean fromCache) {
        // A null or empty update keeps the previous entry instead of clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.governanceData = cmsMultiData.getBizDataList().get(0);
        }
    }

    /**
     * The JVM runs the static block once, on first access to instance, so getInstance always
     * returns the same object.
     */
    private static class SingletonHolder {
        static PersonalNicknameChecker instance;

        static {
            PersonalNicknameChecker checker = new PersonalNicknameChecker();
            instance = checker;
        }

        private SingletonHolder() {
        }
    }

    /** Nickname changes are held back while the account governance service is on. */
    public boolean isModifyLimited() {
        return isServiceEnabled();
    }

    public String getLimitTips() {
        return getMessage();
    }
}
