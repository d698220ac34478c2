/*
 * Supplies one shared factory that builds the home camera menu view for the NORMAL bottom-menu
 * style, passing it the whole view model hub.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public class NormalMenuFactory implements MenuViewFactory {
    /**
     * Holder idiom: INSTANCE is created when get() first loads this class, and because class
     * initialization runs once, getInstance returns the same object every time.
     */
    static class NormalFactoryHolder {
        private static final NormalMenuFactory INSTANCE = new NormalMenuFactory();

        static NormalMenuFactory get() {
            return INSTANCE;
        }
    }

    public static NormalMenuFactory getInstance() {
        return NormalFactoryHolder.get();
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    public MenuView createView(@NonNull Context context, @NonNull ExtendedViewModelHub extendedViewModelHub) {
        // Unlike the immersive factory, the hub itself is passed in, so the view picks its own
        // view models.
        return new HomeCameraMenuView(context, extendedViewModelHub);
    }

    @Override // com.alrivik.feature.study.main.tab.view.MenuViewFactory
    @NonNull
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.NORMAL;
    }
}
