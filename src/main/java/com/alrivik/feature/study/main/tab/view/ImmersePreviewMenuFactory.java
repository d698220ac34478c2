/*
 * Supplies one shared factory that builds the immersive preview menu view and reports the
 * PREVIEW_IMMERSE style it serves. Each built view gets the bottom-menu view model and the
 * container held by the hub's container view model.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.scan.vmodel.ContainerVModel;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public class ImmersePreviewMenuFactory implements MenuViewFactory {
    /**
     * Holder idiom: INSTANCE is created when this class is first loaded by get(), and class
     * initialization runs once, so every caller gets the same object.
     */
    private static class ImmerseFactoryHolder {
        private static final ImmersePreviewMenuFactory INSTANCE = new ImmersePreviewMenuFactory();

        static ImmersePreviewMenuFactory get() {
            return INSTANCE;
        }
    }

    public static ImmersePreviewMenuFactory getInstance() {
        return ImmerseFactoryHolder.get();
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    public MenuView createView(@NonNull Context context, @NonNull ExtendedViewModelHub extendedViewModelHub) {
        // Both view models are looked up on each call, so every new view reads the hub as it is at
        // that moment.
        return new ImmersePreviewButtonMenuView(context, extendedViewModelHub.getViewModel(BottomMenuVModel.class), extendedViewModelHub.getViewModel(ContainerVModel.class).getContainer());
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    @NonNull
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.PREVIEW_IMMERSE;
    }
}
