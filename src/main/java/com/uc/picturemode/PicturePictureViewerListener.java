package com.uc.picturemode;

import com.uc.webview.base.annotations.Api;

/**
 * Callbacks for the large-picture viewer mode.
 */
@Api
public interface PicturePictureViewerListener {
    /**
     * 请求加载大图
     * @param snappyUId 大图组图资源加载时，标志是哪张组图
     * @param viewerTaskId 图片ViewerKey，server端有识别置
     */
    void onRequestPictureByUrl(byte[] key, String snappyUId, int viewerTaskId);

    /**
     * server将图片byte[]流塞到jsworker进程
     */
    void onShowRequestPicture(byte[] key, String url, long byteArrayPtr, int requestId);

    /**
     * 系统会自动上报可以进入蜜图大图模式的猜测数量
     * @param count 可进入引导的图片数量
     */
    void onReportGuidablePictureCount(int count, String snappyUId);
}
