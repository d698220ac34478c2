/*
 * Decides whether a URL is on the empty-screen allow list, combining a few hardcoded matches with
 * CMS-configured entries. The singleton reads the first CMS biz entry synchronously, under the
 * instance lock, on the first isWhiteListed call, then registers itself so onMultiDataChanged
 * replaces the list with later non-empty updates. Each configured entry matches either by host,
 * when its domainMatching is "1", or by the exact full URL string otherwise.
 */
package com.alrivik.feature.webwindow.emptyscreen.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

/**
 * 空壳屏遍历域名白名单
 * CMS Key: cms_quark_empty_page_white_list
 */
public class EmptyScreenWhiteList implements MultiDataConfigListener<EmptyScreenWhiteListData> {

    private static final String CMS_KEY = "cms_quark_empty_page_white_list";
    private boolean loaded = false;
    private EmptyScreenWhiteListData whiteList;

    private static class InstanceHolder {
        static EmptyScreenWhiteList INSTANCE = new EmptyScreenWhiteList();
    }

    public static EmptyScreenWhiteList getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EmptyScreenWhiteList() {
    }

    public boolean isWhiteListed(String url) {
        // Only the one-time load is locked; once loaded is set no further CMS read happens, so an
        // empty config at that moment is not retried and waits for the listener.
        synchronized (this) {
            if (!loaded) {
                CMSData<EmptyScreenWhiteListData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, EmptyScreenWhiteListData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    this.whiteList = cmsData.getBizDataList().get(0);
                }

                CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, true, this);
                loaded = true;
            }
        }

        // Checked before the config and the empty check, so these URLs pass even when no CMS data
        // has loaded.
        boolean specialWhite = url != null && (
                url.contains("/ai-studio-mobile/")
                        || url.contains("qk_biz=ai_studio")
                        || url.equals("ext:lp:home")
        );

        if (specialWhite) {
            return true;
        }

        // A null URL reaches here because it is never special, and is rejected together with the
        // empty string.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        EmptyScreenWhiteListData list = whiteList;
        if (list == null) {
            return false;
        }

        List<EmptyScreenWhiteListData.UrlData> emptyWhiteList = list.emptyWhiteList;
        if (emptyWhiteList != null) {
            for (EmptyScreenWhiteListData.UrlData data : emptyWhiteList) {
                // Null items in the list are skipped instead of ending the lookup.
                if (data == null) {
                    continue;
                }
                // Example: an entry with domainMatching "1" and url "example.com" matches any URL
                // whose host from URLUtil.getHost equals "example.com", whatever the path; without
                // the flag only an identical string matches, so an added query or slash fails.
                if ("1".equals(data.domainMatching)) {
                    if (TextUtils.equals(URLUtil.getHost(url), data.url)) {
                        return true;
                    }
                } else if (TextUtils.equals(url, data.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String cmsKey, CMSMultiData<EmptyScreenWhiteListData> cmsMultiData, boolean fromCache) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            whiteList = cmsMultiData.getBizDataList().get(0);
        }
    }

}
