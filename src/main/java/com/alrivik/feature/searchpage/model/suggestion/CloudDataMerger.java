/*
 * Expects the token result as an Optional of SuggestionItem first and the cloud result as an
 * Optional of CloudData second. Either may be empty: a missing cloud result gives an empty keyword
 * and null associate items, and a missing token leaves the token suggestion null. A new CloudData
 * is always returned.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import util.optional.Optional;

/**
 * Combines the token result and the cloud associate result into one {@link CloudData}.
 */
public final class CloudDataMerger implements io.reactivex.functions.BiFunction {
    @Override
    public final Object apply(Object o1, Object o2) {
        Optional optional0 = (Optional) o1;
        Optional optional1 = (Optional) o2;
        CloudData cloudData1 = optional1.isPresent() ? (CloudData) optional1.get() : null;
        String keyword = (cloudData1 != null ? cloudData1.getKeyword() : "");
        CloudData data = new CloudData();
        data.setKeyword(keyword);
        data.setCloudAssociateItems(cloudData1 != null ? cloudData1.getCloudAssociateItems() : null);
        data.setTokenSuggestionItem(optional0.isPresent() ? (SuggestionItem) optional0.get() : null);
        return data;
    }
}
