/*
 * Shows the progress dialog, then starts one upload path chosen from the publish data, checked in
 * this order: ready video, other video info, attachment, then a non-empty image list.
 */
package com.talvovex.publish

/**
 * 协程：发布按钮点击处理。
 */
internal suspend fun AIStudioPublishWindow.bindRealPublishEventCoroutine() {
    // 显示进度
    showProgressDialog()

    if (publishData?.videoInfo?.isReady == true) {
        checkCoverBeforeUploadVideo(PublishUploadVideoAction(this))
    } else if (publishData?.videoInfo != null) {
        checkCoverBeforeUploadVideo(PublishUploadNetMediaAction(this))
    } else if (publishData?.attachment != null) {
        checkCoverBeforeUploadVideo(PublishUploadComplexVideoAction(this))
    } else if (!publishData?.images.isNullOrEmpty()) {
        // 先上传图片
        doImageListUploadAndPublish()
    }
}
