/*
 * Keeps a list of keyword items pushed from the remote config key "cms_ime_search_keyword" and
 * returns the first item whose referrer, used as a regular expression, matches a whole input
 * string. Pushed updates replace the stored list, while matchKeyword reads the config directly if
 * nothing has been stored yet.
 */
package app.dralelio;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.dralelio.cmsmodel.ImeSearchKeywordItem;

import java.util.List;

public class ImeSearchKeywordMatcher implements MultiDataConfigListener<ImeSearchKeywordItem> {

    private List<ImeSearchKeywordItem> keywordItems;

    public ImeSearchKeywordMatcher() {
        // The instance registers itself at construction, so updates can arrive before the first
        // match call.
        CMSService.getInstance().addMultiDataConfigListener("cms_ime_search_keyword", false, this);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ImeSearchKeywordItem> cmsMultiData, boolean b) {
        if (cmsMultiData == null) {
            return;
        }
        List<ImeSearchKeywordItem> items = cmsMultiData.getBizDataList();
        // Missing or empty updates are ignored, so the previously stored list stays in use.
        if (items == null || items.isEmpty()) {
            return;
        }
        keywordItems = items;
    }


    public ImeSearchKeywordItem matchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // Loaded on demand only while no list is stored; a null config result leaves the field
        // null, so the next call tries again.
        if (keywordItems == null) {
            CMSData multiData = CMSService.getInstance().getMultiDataConfig("cms_ime_search_keyword", ImeSearchKeywordItem.class);
            if (multiData != null) {
                keywordItems = multiData.getBizDataList();
            }
        }
        // Read once into a local so the loop works on one list even if an update replaces the
        // field meanwhile.
        List<ImeSearchKeywordItem> items = keywordItems;
        if (items == null || items.size() == 0) {
            return null;
        }
        try {
            for (ImeSearchKeywordItem item : items) {
                // String.matches requires the whole keyword to match, e.g. referrer "ab.*" matches
                // "abc" but not "xabc"; an invalid pattern or null referrer throws, and the catch
                // then returns null without trying later items.
                if (keyword.matches(item.referrer)) {
                    return item;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
