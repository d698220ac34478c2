/*
 * Callback receiving the list of CMS data items loaded for a key.
 */
package app.cms2;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public interface CmsDataListener {
    void onItemsLoaded(String key, List<CMSDataItem> items);
}
