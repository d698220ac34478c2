/*
 * Contract for the content inside a loading window: the window hosts getView, passes data through
 * setLoadingData, and forwards show, dismiss and destroy.
 */
package com.alrivik.feature.study.edit.webloading;

import android.view.View;

import androidx.annotation.NonNull;

public interface WebLoadingView {

    /**
     * 加载的数据载体
     */
    class LoadingData {

        /**
         * 由 WebLoadingController 在释放时调用
         * 子类在此方法中实现具体逻辑
         */
        public void load() {
        }
    }

    enum Style {
        SAMPLE,
        PAPER_EDIT,
        IMAGEOCR_WEB
    }

    View getView();

    void setLoadingData(@NonNull LoadingData data);


    void onShow();

    void onDismiss();

    void destroy();

}
