package com.alrivik.feature.selsara.window;

/**
 * Payload of NotificationIds.ASSET_OSS_UPLOAD_SUCCESS for AssetsAddProgressWindow: the uploaded
 * file's fid, the asset task to poll (taskId; empty means already done), the product and the
 * category the asset is saved under.
 */
public class AssetUploadParams {
    public String fid;
    public String taskId;
    public String product;
    public String category;

    public AssetUploadParams() {
    }

    public AssetUploadParams(String fid, String taskId, String product, String category) {
        this.fid = fid;
        this.taskId = taskId;
        this.product = product;
        this.category = category;
    }
}
