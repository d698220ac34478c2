package com.alrivik.feature.share.sharepreview.view;

/**
 * 底部操作按钮回调标记接口。
 * 用户点击"保存到本地"或"分享"时由 SharePreviewView 通知，用于统计上报。
 */
public interface ShareActionListener {
}
