/*
 * Creates question bottom menu views, which all share the one BottomMenuState given at
 * construction, and reports the QUEST_EDIT style. On each createView call it pulls the bottom menu
 * and screen orientation view models from the hub.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.view.MenuView;
import com.alrivik.feature.study.main.tab.view.MenuViewFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

public class QuesBottomMenuViewFactory implements MenuViewFactory {
    @NonNull
    private final BottomMenuState menuState;

    public QuesBottomMenuViewFactory(@NonNull BottomMenuState menuState) {
        this.menuState = menuState;
    }

    @Override
    public MenuView createView(@NonNull Context context, @NonNull ExtendedViewModelHub hub) {
        // Each call fetches view models from the hub passed in, so views built for different hubs
        // get that hub's models.
        BottomMenuVModel viewModel = hub.getViewModel(BottomMenuVModel.class);
        ScreenOrientationVModel vModel = hub.getViewModel(ScreenOrientationVModel.class);
        return new QuesBottomMenuView(context, menuState, viewModel, vModel);
    }

    @NonNull
    @Override
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.QUEST_EDIT;
    }
}
