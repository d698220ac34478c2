package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * Looks at an edit request before it is applied to a page and tells, through the callback, whether the
 * edit goes on.
 */
public interface EditRequestHandler {

    void handle(@NonNull EditRequest request, @NonNull PaperPageModel model,
                @NonNull ValueCallback2<EditRequestCallback.Next> callback);
}
