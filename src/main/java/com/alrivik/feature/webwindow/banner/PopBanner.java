/*
 * Contract for recovery banners: the manager sets their callbacks, shows or cancels them, and
 * compares getPriority to decide whether a new banner replaces the current one.
 */
package com.alrivik.feature.webwindow.banner;

import android.view.View;

import androidx.annotation.NonNull;

import dialog2.DialogActions;

/**
 * 恢复提示Dialog需要实现的接口
 */
interface PopBanner {


    /**
     * Dialog的事件监听器
     */
    interface DismissListener {

    }

    void setActionCallback(DialogActions callback);

    void setDismissListener(DismissListener listener);

    void show();

    void cancel();

    int getPriority();

    @NonNull View getView();
}
