/*
 * Attaches the icon panel to the window manager, fills it with the initial text and background,
 * and detaches it once its hide animation ends. Cancel, dismiss and a finished edit all go through
 * dismissPanel, which first hides the soft keyboard. A finished edit then passes the chosen
 * background and text to the edit manager.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import wallpaper.view.WallpaperActionView;
import wallpaper.view.WallpaperPreviewView;

import com.alrivik.feature.navigation.edit.NavigationEditManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

public class CustomIconPanelPresenter implements WallpaperActionView {
    private final Context context;
    private final NavigationEditManager editManager;
    private final String iconBgName;
    private final WallpaperPreviewView panel;
    private final String title;
    private final WindowManager2 windowManager;

    public CustomIconPanelPresenter(Context context, WallpaperPreviewView wallpaperPreviewView, WindowManager2 windowManager, NavigationEditManager navigationEditManager, String title, String iconBgName) {
        this.context = context;
        this.panel = wallpaperPreviewView;
        this.title = title;
        this.iconBgName = iconBgName;
        this.windowManager = windowManager;
        this.editManager = navigationEditManager;
    }

    @Override
    public void dismiss() {
        dismissPanel();
    }

    @Override
    public void onCancel() {
        dismissPanel();
    }

    @Override
    public void show() {
        WallpaperPreviewView wallpaperPreviewView = this.panel;
        View view = (View) wallpaperPreviewView;
        // Acts only when the panel has no parent, so calls while it is attached add nothing; the
        // panel must be a CustomIconPanel because the animation call casts to it.
        if (view.getParent() == null) {
            this.windowManager.addView(view);
            wallpaperPreviewView.setText(this.title);
            wallpaperPreviewView.setIconBgName(this.iconBgName);
            ((CustomIconPanel) wallpaperPreviewView).startShowAnimation();
        }
    }

    @Override
    public void showDetail(String bgName, String iconText) {
        // TextUtils.isEmpty is true for null and for "", so both become a single space before
        // reaching the edit manager.
        if (TextUtils.isEmpty(iconText)) {
            iconText = " ";
        }
        // The hide starts before the icon is saved, and saving does not wait for the animation.
        dismissPanel();
        this.editManager.setCustomIcon(bgName, iconText);
    }

    public void dismissPanel() {
        AbsWindow window = this.windowManager.getCurrentWindow();
        SystemUtil.hideInputMethod(this.context, window);
        WallpaperPreviewView wallpaperPreviewView = this.panel;
        View view = (View) wallpaperPreviewView;
        // When the panel is already detached only the keyboard is hidden; otherwise the view stays
        // attached while it slides out and is removed when the animation ends.
        if (view.getParent() != null) {
            ((CustomIconPanel) wallpaperPreviewView).startHideAnimation(new Runnable() {
                @Override
                public void run() {
                    CustomIconPanelPresenter.this.windowManager.removeView(view);
                }
            });
        }
    }
}
