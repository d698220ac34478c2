/*
 * Popup contract: root view, back-press handling, dismissal notice and a control object; the
 * nested control and callback interfaces declare no methods.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;

public interface PopupView {

    interface PopupViewControl {

    }

    interface PopupViewCallback {

    }

    /**
     * 获得该PopupView 的根布局View (RootView)
     *
     * @return 根布局View
     */
    View getView();

    /**
     * 处理用户返回键操作
     *
     * @return 是否消耗了该事件
     */
    boolean handleKeyBack();

    void onDismiss();

    void setPopViewControl(PopupViewControl control);
}
