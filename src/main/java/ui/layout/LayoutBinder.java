/*
 * Associates a type string with an Android layout resource id.
 */
package ui.layout;

import androidx.annotation.LayoutRes;

/**
 * 布局资源绑定器
 */
public interface LayoutBinder {
    void bindLayout(String type, @LayoutRes int layoutResId);
}
