/*
 * Adds the page's expected state and expected layout result to the read-only page view; either may
 * be null.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

import layout.LayoutSource;

public interface ExpectPageData extends PaperPageData {

    @Nullable
    ExpectPageState getExpectState();

    @Nullable
    LayoutSource getExpectResult();

}
