/*
 * Callback receiving the CMS data items for a named group when they change.
 */
package app.cms2;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public interface CmsItemListener {
    void onItemsChanged(String groupName, List<CMSDataItem> items);
}
