/*
 * Declares two factory callbacks: BarItem builds a CompassWidgetView from BarItemViewParams, and
 * Bar builds a BaseCompassBarView from BarViewParams. Both take a non-null Context and must return
 * a non-null view.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 注册工厂
 */
public interface ICompassRegistryLoader {
    interface BarItem {
        /**
         * 创建 compass 组件
         */
        @NonNull
        CompassWidgetView create(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams);
    }

    interface Bar {
        /**
         * 创建 compass bar view
         */
        @NonNull
        BaseCompassBarView create(@NonNull Context context, @NonNull BarViewParams barViewParams);
    }
}
