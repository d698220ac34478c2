/*
 * Handles taps on list items of a MultiPictureEditLayout. A tap on the already selected item opens
 * the edit popup, and a tap on another item selects it, reports it to the event listener and
 * tracks it.
 */
package com.veltatix.editor.view;

import android.view.View;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.editor.bean.ImageInfo;

/**
 * 图片预览项的点击回调
 */
class PictureItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final MultiPictureEditLayout layout;

    PictureItemClickListener(MultiPictureEditLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MultiPictureEditLayout self = layout;
        if (position == self.adapter.getSelectedPosition()) {
            // Position 0 never opens the popup and is never made the selection, but a tap on it
            // that is not the current selection still reaches the listener.
            if (position > 0) {
                // 点击当前选中的，弹出替换/删除菜单
                MultiPictureEditLayout.showEditPopup(self, view);
            }
            return;
        }

        if (position > 0) {
            // 选中当前点击的
            self.adapter.setSelectedPosition(position);
        }
        if (self.eventListener != null) {
            self.eventListener.onItemReplace((ImageInfo) self.adapter.getItem(position), position);
        }
        self.trackButtonClick("add");
    }
}
