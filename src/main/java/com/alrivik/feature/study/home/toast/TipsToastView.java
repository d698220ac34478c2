/*
 * Contract for a view that shows one tip data subtype, names that subtype's class and accepts a
 * display rotation.
 */
package com.alrivik.feature.study.home.toast;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Tips Toast 展示界面
 */
public interface TipsToastView<T extends TipsToastUIData> {

    Class<T> getDataType();

    View getView();

    void setData(@NonNull T data);

    void setDisplayRotation(int rotation);

}
