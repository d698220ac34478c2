package com.alrivik.feature.security.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A security rule list kept in CMS under one key: the items are read on first use and followed on
 * later CMS updates. Hosts match exactly or as a parent domain ("example.com" matches
 * "m.example.com").
 */
abstract class HostRuleCmsModel<T extends BaseCMSBizData> {

    private final Class<T> dataClass;
    private volatile List<T> items;

    HostRuleCmsModel(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    protected abstract String getCmsKey();

    protected List<T> getItems() {
        List<T> current = items;
        if (current == null) {
            synchronized (this) {
                if (items == null) {
                    items = read(CMSService.getInstance().getMultiDataConfig(getCmsKey(), dataClass));
                    CMSService.getInstance().addMultiDataConfigListener(getCmsKey(), dataClass, false,
                            (key, data, fromNetwork) -> items = read(data));
                }
                current = items;
            }
        }
        return current;
    }

    private static <T extends BaseCMSBizData> List<T> read(CMSMultiData<T> data) {
        if (data == null || data.getBizDataList() == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(data.getBizDataList());
    }

    /** True when the rule's host is empty (any host) or the URL's host is it or under it. */
    static boolean hostMatches(String ruleHost, String url) {
        if (TextUtils.isEmpty(ruleHost)) {
            return true;
        }
        String host = URLUtil.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.equalsIgnoreCase(ruleHost) || host.toLowerCase().endsWith("." + ruleHost.toLowerCase());
    }
}
