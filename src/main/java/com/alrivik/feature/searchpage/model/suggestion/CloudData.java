/*
 * Carries one cloud-suggestion answer: the keyword it was fetched for, the cloud association
 * items, and an optional token suggestion item. PaaSuggestionServiceImpl reads all three in its
 * onNext handler and passes them to dispatchResult, where the keyword lets it drop answers for a
 * query that is no longer current.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import androidx.annotation.Keep;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;

import java.util.ArrayList;

@Keep
public class CloudData {
    private String keyword;
    private ArrayList<CloudAssociateItem> cloudAssociateItems;
    /**
     * Null unless set through setTokenSuggestionItem; neither constructor assigns it.
     */
    private SuggestionItem tokenSuggestionItem;

    public CloudData(String keyword, ArrayList<CloudAssociateItem> cloudAssociateItems) {
        this.keyword = keyword;
        this.cloudAssociateItems = cloudAssociateItems;
    }

    public ArrayList<CloudAssociateItem> getCloudAssociateItems() {
        return cloudAssociateItems;
    }

    public String getKeyword() {
        return keyword;
    }

    public SuggestionItem getTokenSuggestionItem() {
        return tokenSuggestionItem;
    }

    public void setCloudAssociateItems(ArrayList<CloudAssociateItem> cloudAssociateItems) {
        this.cloudAssociateItems = cloudAssociateItems;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTokenSuggestionItem(SuggestionItem tokenSuggestionItem) {
        this.tokenSuggestionItem = tokenSuggestionItem;
    }

    public CloudData() {

    }
}
