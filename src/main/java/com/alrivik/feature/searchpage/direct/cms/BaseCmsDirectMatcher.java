package com.alrivik.feature.searchpage.direct.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

import talvabex.DirectMatcher;

/**
 * A direct matcher over the CMS data under getKey(): the link of the first entry that matches the
 * query, or null. Entries that are not {@link DirectCmsData} or have no link are skipped.
 */
public abstract class BaseCmsDirectMatcher<T extends BaseCMSBizData> implements DirectMatcher {

    protected abstract Class<T> getDataClass();

    protected abstract String getKey();

    @Override
    public String matchDirect(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        CMSMultiData<T> data = CMSService.getInstance().getMultiDataConfig(getKey(), getDataClass());
        List<T> items = data != null ? data.getBizDataList() : null;
        if (items == null) {
            return null;
        }
        String word = query.trim();
        for (T item : items) {
            if (item instanceof DirectCmsData) {
                DirectCmsData entry = (DirectCmsData) item;
                if (!TextUtils.isEmpty(entry.link) && entry.matches(word)) {
                    return entry.link;
                }
            }
        }
        return null;
    }
}
