/*
 * Contract that takes a WindowInsetsAnimationListener, exposes the current AnimationSize, and can
 * start the animation or be destroyed.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.NotNull;

/**
 * 关注输入法动画细节，监听各区域高度、状态的接口
 */
public interface AnimationHandler {

    void setCallback(@NotNull WindowInsetsAnimationListener callback);

    @NotNull
    AnimationSize getState();

    void startAnimation();

    void destroy();
}
