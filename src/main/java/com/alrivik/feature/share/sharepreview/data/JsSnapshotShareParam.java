/*
 * Request carried in Message.obj for snapshot share and preview messages: the window to capture,
 * the preview type, whether to show a dialog, and the share payload to fill in.
 */
package com.alrivik.feature.share.sharepreview.data;

import android.net.Uri;

import app.share5.ShareParams;

public class JsSnapshotShareParam {
    public enum PREVIEW_TYPE {
        H5_SNAPSHOT,// h5页面的截屏
        IMAGE_URI,// 本地的图片文件
    }

    public Uri uri;
    public int windowId;
    public String url;

    public boolean isSnapshotting = false;
    public PREVIEW_TYPE previewType = PREVIEW_TYPE.H5_SNAPSHOT;
    public boolean showDialog;
    public ShareParams shareData;
}
