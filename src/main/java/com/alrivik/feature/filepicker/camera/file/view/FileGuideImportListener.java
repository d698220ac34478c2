/*
 * Forwards clicks from the two-button import bar to the UI callback of the guide view passed to
 * the constructor: onImageClick calls onImageImportClick and onWechatClick calls onWxImportClick.
 * The callback is looked up again on each click, so a callback set or cleared later is honoured.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;

class FileGuideImportListener implements ImportBarWithTwoBtnView.OnBarClickListener {
    final QFileSystemFileGuideView guideView;

    FileGuideImportListener(QFileSystemFileGuideView view) {
        this.guideView = view;
    }

    @Override
    public void onImageClick() {
        // Skips the click when no callback is set.
        if (QFileSystemFileGuideView.getUICallback(this.guideView) != null) {
            QFileSystemFileGuideView.getUICallback(this.guideView).onImageImportClick();
        }
    }

    @Override
    public void onPdfClick() {

    }

    @Override
    public void onWechatClick() {
        if (QFileSystemFileGuideView.getUICallback(this.guideView) != null) {
            QFileSystemFileGuideView.getUICallback(this.guideView).onWxImportClick();
        }
    }

    @Override
    public void onFileStorageClick() {

    }
}
