/*
 * Handles the replace and delete actions of the edit popup for whichever picture the layout's
 * adapter has selected. It reports them to the layout's event listener and tracks each button
 * press.
 */
package com.veltatix.editor.view;

import com.veltatix.editor.bean.ImageInfo;

import app.editpicture.ImageEditPopup;

/**
 * 替换或删除图片的回调
 */
class PictureActionListener implements ImageEditPopup.ActionListener {

    final MultiPictureEditLayout layout;

    PictureActionListener(MultiPictureEditLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReplace() {
        // 替换
        final MultiPictureEditLayout self = layout;
        if (self.eventListener != null) {
            self.popupWindow.dismiss();
            final int position = self.adapter.getSelectedPosition();
            self.eventListener.onItemDelete((ImageInfo) self.adapter.getItem(position), position);
        }
        self.trackButtonClick("replace");
    }

    @Override
    public void onDelete() {
        // 删除
        final MultiPictureEditLayout self = layout;
        // The delete press is tracked even when it is refused because two or fewer pictures
        // remain.
        self.trackButtonClick("delete");
        if (self.getPictureCount() <= 2) {
            return;
        }
        if (self.eventListener != null) {
            final int selected = self.adapter.getSelectedPosition();
            final ImageInfo info = (ImageInfo) self.adapter.getItem(selected);
            // The picture is read before removal, and the reported position is the one to select
            // afterwards: removing position 3 reports 2, and removing 1 reports 1.
            self.adapter.remove(selected);

            final int position = selected > 1 ? selected - 1 : selected;    // 如果不是第一张的话就选中前一张
            self.eventListener.onItemEdit(info, position);
            self.popupWindow.dismiss();
        }
    }
}
