/*
 * Contract that owns an AnimationHandler, takes the DynamicContentAnimator to drive, and supports
 * reset and destroy.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.NotNull;

/**
 * 定义输入框区域动画的元语
 */
public interface AnimationController {

    @NotNull
    AnimationHandler getHandler();

    void setAnimator(@NotNull DynamicContentAnimator animator);

    void reset();

    void destroy();
}
