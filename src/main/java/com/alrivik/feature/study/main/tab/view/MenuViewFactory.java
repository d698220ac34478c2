/*
 * Contract for building a menu view from a context and a view model hub, paired with the
 * bottom-menu style that the built view serves.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public interface MenuViewFactory {
    MenuView createView(@NonNull Context context, @NonNull ExtendedViewModelHub extendedViewModelHub);

    @NonNull
    BottomMenuVModel.ViewStyle getStyle();
}
