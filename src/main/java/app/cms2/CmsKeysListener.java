/*
 * Callback receiving a list of CMS keys, and the data items for a key.
 */
package app.cms2;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public interface CmsKeysListener {
    void onKeysLoaded(List<String> keys);

    void onDataLoaded(String key, List<CMSDataItem> data);
}
