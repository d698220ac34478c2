/*
 * Removes a tag item by index when an index value is observed. An in-range index clears the item's
 * selected flag, takes the item out of the view model's tag list and sets the same list back so
 * observers of the tag items see the change.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.List;

public final class RemoveShareItemObserver implements Observer {

    public final /* synthetic */ AbsShareExportHandler handler;

    public /* synthetic */ RemoveShareItemObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        AbsShareExportHandler absShareExportHandler = this.handler;
        List list = (List)
                absShareExportHandler.mViewModel.getTagItems().getValue();
        // Out-of-range indices, such as 3 for a three-item list or -1, are ignored. A null index
        // or a null list throws on unboxing or size().
        if (num.intValue() >= 0
                && num.intValue() < list.size()) {
            ShareExportViewModel.TagItem item = (ShareExportViewModel.TagItem)
                    list.get(num.intValue());
            if (item != null) {
                item.selected = false;
            }
            // Removal is by object, so with duplicates it drops the first element equal to the
            // found item, which is not necessarily the one at the index.
            list.remove(item);
            // The list is changed in place; setting it again is what notifies observers.
            absShareExportHandler.mViewModel.getTagItems().setValue(list);
        }
    }
}
