/*
 * Handles the images returned by the picker that WelleVex2UploadWidget$3 opens. Each picked item
 * becomes an upload task for the widget's panel type. The tasks then either replace the task under
 * the tapped item view or are added to the widget's list. Afterwards the panel goes to full mode
 * or gets new panel flags.
 */
package com.talvovex.wellevex2.tab.common.upload;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import mellazo.upload.MellaZoTask;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickResultCallback implements ResultFilterCallback {
    /**
     * Gives access to the widget whose list and panel state are changed.
     */
    public final WelleVex2UploadWidget$3 owner;

    /**
     * True when the pick should swap out the task at the tapped position instead of adding to the
     * list.
     */
    public final boolean replace;

    /**
     * The tapped item view; its identity decides which index gets replaced.
     */
    public final WelleVex2UploadItemView itemView;

    public final WelleVex2PanelLayer panelLayer;

    public final WelleVexOpenParams openParams;

    public ImagePickResultCallback(WelleVex2UploadWidget$3 owner,
                            boolean replace,
                            WelleVex2UploadItemView itemView,
                            WelleVex2PanelLayer panelLayer,
                            WelleVexOpenParams openParams) {
        this.owner = owner;
        this.replace = replace;
        this.itemView = itemView;
        this.panelLayer = panelLayer;
        this.openParams = openParams;
    }

    @Override
    public final boolean onResult(List list) {
        WelleVex2UploadWidget$3 owner = this.owner;
        if (list != null && !list.isEmpty()) {
            List<MellaZoTask> fileItems = new ArrayList<>();

            for (Object o : list) {
                ImagePickerItem item = (ImagePickerItem) o;
                MellaZoTask task = WelleVexHelper.buildImageRequest(item, owner.widget.panelType);
                fileItems.add(task);
            }

            // In replace mode only the first picked task is used; any further picks are discarded.
            if (replace) {
                // 在当前位置替换
                MellaZoTask newItem = fileItems.get(0);
                WelleVex2UploadItemView anchor = itemView;
                // The first item view maps to index 0 and any other view maps to index 1.
                int pos = (anchor == owner.widget.firstItemView) ? 0 : 1;

                // Works on a copy, because setFileItems with reEdit true clears the widget's own
                // list before adding the copy back.
                List<MellaZoTask> oldFileItems = new ArrayList<>();
                oldFileItems.addAll(owner.widget.fileItems);

                //替换图片
                if (!oldFileItems.isEmpty() && oldFileItems.size() > pos) {
                    oldFileItems.remove(pos);
                    oldFileItems.add(pos, newItem);
                }
                owner.widget.setFileItems(oldFileItems, true);
            } else {
                // Adds the tasks to the existing list. setFileItems may still cut them to one.
                owner.widget.setFileItems(fileItems, false);
            }

            // If the panel is closed and was opened from the create input, full mode is requested
            // on a later pass of the UI queue instead of inside this callback.
            if (!panelLayer.isOpen() && openParams.isFromCreateInput()) {
                owner.widget.postDelayed(new WelleVex2UploadWidget$3$1(owner), 0L);
                return false;
            }
            // Otherwise sends panel flags: hide keyboard false, receive event false, intercept
            // touch true.
            WelleVex2UploadWidget.runPanelFlags(owner.widget, false, false, true);

        }

        return false;
    }
}
