/*
 * Extends the page-management callbacks with onRelease; ListenerTag wraps an optional string tag.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.Nullable;

public interface PagesSessionListener extends PagesManageListener {
    void onRelease();

    class ListenerTag {

        @Nullable
        public final String tag;

        public ListenerTag(@Nullable String tag) {
            this.tag = tag;
        }
    }
}
