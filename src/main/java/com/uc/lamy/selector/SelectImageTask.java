/*
 * Toggles one grid item in the multi-select selection for the window's selectId. A selected item
 * is removed, and an unselected one is added only if canAddImage allows it. After a change, the
 * bottom bar is refreshed and the preview is notified. A select event is then reported with "0"
 * for a removal or "1" for an add attempt, even one the room check refused.
 */
package com.uc.lamy.selector;

import com.uc.lamy.SelectionManager;
import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.selector.bean.Image;

import app.image.PhotoSelectStats;

import java.util.List;

class SelectImageTask implements Runnable {
    final GridWindowCallback callback;
    final Image image;

    SelectImageTask(GridWindowCallback callback, Image image) {
        this.callback = callback;
        this.image = image;
    }

    @Override
    public void run() {
        SelectionManager instance = SelectionManager.getInstance();
        GridWindowCallback gridCallback = this.callback;
        List<Image> images = instance.getImages(gridCallback.window.selectId);
        // A null selection list counts as not containing the image, so the tap takes the add path.
        boolean idContainsImage = images != null ? images.contains(this.image) : false;
        MultiImageSelectorWindow window = gridCallback.window;
        String readyState = "0";
        if (idContainsImage) {
            SelectionManager.getInstance().removeImage(window.selectId, this.image);
            window.updateBottomBar();
            SelectorSessionManager.getInstance().notifyPreviewUpdated(window.selectId);

            PhotoSelectStats.reportPhotoSelect(readyState, this.image);
        } else {
            if (SelectionManager.getInstance().canAddImage(window.selectId, this.image)) {

                SelectionManager.getInstance().addImage(window.selectId, this.image);

                window.updateBottomBar();
                SelectorSessionManager.getInstance().notifyPreviewUpdated(window.selectId);

            }
            PhotoSelectStats.reportPhotoSelect("1", this.image);
        }
    }
}
