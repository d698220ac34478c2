/*
 * Forwards a click to the layout's event listener with the adapter's selected picture, its
 * position and the layout's enabled flag; nothing happens without a listener.
 */
package com.veltatix.editor.view;

import android.view.View;

import com.veltatix.editor.bean.ImageInfo;

/**
 * 添加图片的回调
 */
class PictureAddClickListener implements View.OnClickListener {

    final MultiPictureEditLayout layout;

    PictureAddClickListener(MultiPictureEditLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.eventListener != null) {
            final int position = layout.adapter.getSelectedPosition();
            layout.eventListener.onItemClick((ImageInfo) layout.adapter.getItem(position), position, layout.enabled);
        }
    }
}
