/*
 * Receiver for keyboard insets animation events built on AndroidX WindowInsetsAnimationCompat.
 * Events arrive in stages: the listener is bound to a view, the animation is prepared and started,
 * then progress reports start and end Y with a fraction. The stages end with finish or cancel.
 */
package com.alrivik.chat.input.imeani;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

import org.jetbrains.annotations.NotNull;

public interface WindowInsetsAnimationListener {

    void onViewBound(@NotNull View v);

    void onPrepare();

    /**
     * 键盘收起或展开动画进行过程中
     */
    void onProgress(boolean isShowing, int startY, int endY, float progress, @NotNull WindowInsetsAnimationCompat animation);

    /**
     * 键盘隐藏或显示完成
     */
    void onFinish(boolean finish, int endY, @NotNull WindowInsetsAnimationCompat animation);

    void onStart(boolean isInset, int endY);

    void onCancel(boolean isInset, int endY);
}
