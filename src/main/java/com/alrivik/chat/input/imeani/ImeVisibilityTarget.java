package com.alrivik.chat.input.imeani;

/**
 * 输入法是否可见属性的订阅者
 */
public interface ImeVisibilityTarget {

    /**
     * 监听输入法是否可见状态
     */
    void setImeVisible(boolean imeVisible);
}
