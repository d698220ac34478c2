/*
 * Callback contract for one page's edit events: an edit request with its callback result,
 * completion, and load-state changes. EditEventDispatcher implements it to relay each event to its
 * registered listeners.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

public interface EditEventListener extends PaperPageMarker {
    // 编辑请求事件
    void onUpdateRequested(@NonNull EditRequest update, @NonNull EditRequestCallback.CallbackResult callback);
    // 完成回调
    void onFinish();
    // 页面加载状态变化
    void onStateChanged(LoadState2 loadState);
}
