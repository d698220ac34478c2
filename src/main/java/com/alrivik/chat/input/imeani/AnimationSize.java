/*
 * Read-only pair of integer heights: one shown and one hidden.
 */
package com.alrivik.chat.input.imeani;

/**
 * 输入法动画导致的键盘弹出收起动画过程中的所状态接口
 */
public interface AnimationSize {

    int getShownHeight();

    int getHiddenHeight();
}
