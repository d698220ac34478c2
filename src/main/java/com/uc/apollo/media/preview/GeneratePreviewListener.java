package com.uc.apollo.media.preview;

import java.util.ArrayList;

/**
 * Callbacks for preview generation, delivered on the Looper of the action's creating thread.
 */
public interface GeneratePreviewListener {
    /**
     * 下载预览信息回调
     *
     * @param infos 预览信息
     */
    void onPreviewDataDownload(ArrayList<PreviewInfo> infos);

    /**
     * 预览图生成回调
     *
     * @param id   当前生成的预览图id，对应预览信息里面的id字段
     * @param path 当前预览图生成的路径
     */
    void onPreviewImageGenerated(String id, String path);
}
