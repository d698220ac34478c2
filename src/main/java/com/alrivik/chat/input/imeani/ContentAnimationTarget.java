/*
 * Translatable content target whose view height, content margin and size-change listener an
 * animation can set; the content height may be null.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.Nullable;

public interface ContentAnimationTarget extends TranslationTarget {

    void setAnimationListener(@Nullable SizeChangeListener listener);

    float getTargetHeight();

    void setViewHeight(float viewHeight);

    void setContentMargin(float margin);

    @Nullable
    Float getContentHeight();

    float getViewHeight();
}
