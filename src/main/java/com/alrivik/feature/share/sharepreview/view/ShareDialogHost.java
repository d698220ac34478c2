package com.alrivik.feature.share.sharepreview.view;

/**
 * 分享 Dialog 宿主标记接口，SharePreviewView 通过它持有所在的 Dialog。
 */
public interface ShareDialogHost {
}
