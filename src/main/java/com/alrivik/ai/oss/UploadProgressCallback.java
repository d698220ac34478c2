package com.alrivik.ai.oss;

import java.util.Map;

// 上传回调
public interface UploadProgressCallback {
    // 状态变更回调
    void onStateChanged(int state, Object data);

    /**
     * 上传进度回调
     * @param progress 进度
     * @param state    状态
     * @param result   进度附带的信息
     */
    void onProgress(float progress, int state, Map<String, Object> result);
}
