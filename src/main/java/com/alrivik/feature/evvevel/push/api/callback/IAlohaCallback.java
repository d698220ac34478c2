/*
 * Defines the hooks the host implements for the publish page. Through them the page asks about
 * upload interception, topic display, topic lookup and hints. It also requests account login and
 * reports page entry, draft saving, upload start, progress and result, teardown and activity
 * results.
 */
package com.alrivik.feature.evvevel.push.api.callback;

import android.content.Context;
import android.content.Intent;

/** 由宿主实现的ALOHA回调接口 */
public interface IAlohaCallback {
    /** 是否需要在上传前拦截 */
    boolean isNeedInterceptBeforeUpload();

    /** 进入页面时回调 */
    void onStart(boolean isFromQuick);

    boolean isNeedShowTopic();

    /** 请求账号登录 */
    void onRequestAccountLogin(Context packageContext, Object jsItem);

    /** 根据输入的关键字获取话题，结果通过回调返回 */
    void requestTopic(Object jsCallback, String topic);

    /** 选择话题 */
    void selectTopic(Object jsCallback, String hint);

    /** 保存草稿 */
    void onSaveDraft(boolean isFromQuick);

    /** 上传开始的回调 */
    void onUploadStart(String filePath, String forcePubItemId, int fileType, int aiocType);

    /** 上传结果的回调 */
    void onUploadResult(boolean success, String filePath, String forcePubItemId);

    /** 提供上传进度 */
    void onUploadProgress(float progress);

    void onDestory();

    /**
     * Receives the standard Android activity result: request code, result code and the result
     * Intent, which may be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** 获取话题提示 */
    String onGetTopicHit();
}
