/*
 * Presenter for the navigation edit panel of one bound widget. It turns panel callbacks into edit
 * manager calls, statistics events and widget-updated messages. The manager creates it, calls
 * bindWidget, then show. show adds the panel as a layer of the current window, fades in a
 * wallpaper mask overlay when a wallpaper is set, and broadcasts the editing state. dismiss
 * reverses this, hiding the panel with an end callback that removes the layer. The mask view is
 * shared with FadeOutListener, which removes it once its fade-out finishes.
 */
package com.alrivik.feature.navigation.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

public class NaviEditPanelPresenter implements NaviEditPresenter {

    private final NaviEditPanelView panel;

    private final NavigationEditManager editManager;

    private final Context context;

    private final WindowManager2 windowManager;

    /**
     * Title captured at bind time; onFinish compares the panel's current title with it, so only a
     * real change causes a rename.
     */
    private String originalTitle;

    /**
     * Widget last passed to bindWidget; onCustomIconClicked, onRestoreIconClicked and onFinish act
     * on this one rather than on their argument.
     */
    private WidgetInfo widgetInfo;

    /**
     * Tint overlay created lazily, only when a wallpaper is set, then reused across show and
     * dismiss cycles.
     */
    private View maskView;

    public NaviEditPanelPresenter(Context context, NavigationEditManager editManager, WindowManager2 windowManager, NaviEditPanelView panel) {
        this.context = context;
        this.editManager = editManager;
        this.windowManager = windowManager;
        this.panel = panel;
    }

    /**
     * Static accessors let FadeOutListener reach the private mask view and window manager.
     */
    static View getMaskView(NaviEditPanelPresenter presenter) {
        return presenter.maskView;
    }

    static WindowManager2 getWindowManager(NaviEditPanelPresenter presenter) {
        return presenter.windowManager;
    }

    /**
     * A null widget is ignored and the previous binding stays. Folders get a read-only panel;
     * other widgets are editable and also refresh the alpha of the panel's last item.
     */
    public void bindWidget(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        this.widgetInfo = widgetInfo;
        this.panel.setWidgetInfo(widgetInfo);
        originalTitle = widgetInfo.getTitle();
        if (widgetInfo.isFolder()) {
            ((NaviEditPanel) panel).setEditable(false);
        } else {
            ((NaviEditPanel) panel).setEditable(true);
            ((NaviEditPanel) panel).refreshLastItemAlpha();
        }
    }

    @Override
    public void onChangeIconClicked(WidgetInfo widgetInfo) {
        // The image picker starts only when the permission callback reports it granted, and the
        // context must be an Activity for the cast; the picked image returns through that
        // activity's result handling.
        PermissionsUtil.requestStoragePermissionDeprecated(aBoolean -> {
            if (aBoolean) {
                try {
                    Intent mIntentAlbum = new Intent();
                    mIntentAlbum.setAction(Intent.ACTION_PICK);
                    mIntentAlbum.setType("image/*");
                    ((Activity) context).startActivityForResult(mIntentAlbum, 4);
                } catch (Exception e) {
                }
            }
        }, true, ResourceUtil.getString(R.string.text_disable_visit_album_if_storage_permission_disable), "Navi_ChangeIcon");
        // The statistic is logged on every click, whatever the permission outcome.
        StatAgent.onEvent(HomePageStatKeys.NAVI_EDIT_CHANGE_ICON);
    }

    @Override
    public void onCustomIconClicked(WidgetInfo widgetInfo) {
        editManager.showCustomIconPanel(this.widgetInfo);
        StatAgent.onEvent(HomePageStatKeys.NAVI_EDIT_CUSTOM_ICON);
    }

    @Override
    public void onTitleChanged(WidgetInfo widgetInfo, String title) {
        // Renames only when the new title is non-null and differs from the widget's current title;
        // the updated message is sent before the rename is applied.
        if (title != null && !title.equals(widgetInfo.getTitle())) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_WIDGET_UPDATED, 0, 0, widgetInfo);
            editManager.renameWidget(widgetInfo, title, widgetInfo.getUrl());
        }
    }

    @Override
    public boolean hasFolder() {
        return this.editManager.isFolderPresent();
    }

    @Override
    public void onPanelTouched() {
        StatAgent.onEvent(HomePageStatKeys.NAVI_EDIT_PANEL_TOUCH);
    }

    @Override
    public void onRestoreIconClicked(WidgetInfo widgetInfo) {
        editManager.restoreOriginalIcon(this.widgetInfo);
        StatAgent.onEvent(HomePageStatKeys.NAVI_EDIT_RESTORE_ICON);
    }

    @Override
    public void onMoveClicked(WidgetInfo widgetInfo) {
        // With a folder present nothing is moved and the user only gets a toast. Without a folder
        // the widget is moved out to the launcher, announced and counted.
        if (hasFolder()) {
            if (editManager.isFolderWidgetsFull()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_navigation_already_in_folder), 1);
            } else {
                // Types other than the two checked here get no toast.
                if (widgetInfo.getType() == 3) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_support_create_one_folder), 1);
                } else if (widgetInfo.getType() == 0) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_can_move_into_folder), 1);
                }
            }
        } else {
            editManager.restoreWidgetToLauncher(widgetInfo);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_WIDGET_UPDATED, 0, 0, widgetInfo);
            StatAgent.onEvent(HomePageStatKeys.NAVI_EDIT_MOVE_OUT);
        }
    }

    @Override
    public void onFinish() {
        final String title = this.panel.getTitle();
        // Uses the bound widget and the title captured at bind time, so a title the panel still
        // holds is committed here even if onTitleChanged never fired; edit mode is exited either
        // way.
        if (title != null && !title.equals(originalTitle)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_WIDGET_UPDATED, 0, 0, this.widgetInfo);
            editManager.renameWidget(this.widgetInfo, title, this.widgetInfo.getUrl());
        }

        editManager.exitEditMode();
    }

    public void onThemeChanged2() {
        if (panel != null) {
            ((NaviEditPanel) panel).onThemeChanged();
        }
    }

    /**
     * A panel that already has a parent means it is showing, so a second call does nothing.
     */
    public void show() {
        View nativeView = (View) panel;
        if (nativeView.getParent() != null) {
            return;
        }
        // The mask exists only when a wallpaper is set; otherwise the panel is shown without it.
        boolean shouldAddWallpaperMask = ResourceUtil.hasWallpaper();
        if (shouldAddWallpaperMask) {
            if (maskView == null) {
                maskView = new View(context);
                maskView.setBackgroundColor(ResourceUtil.getColor("navi_edit_mode_wallpaper_mask_color"));
            }
            // Cancelling before the parent check stops any pending fade-out before deciding
            // whether the mask must be added again.
            maskView.animate().cancel();
            if (maskView.getParent() == null) {
                windowManager.addOverlayView(maskView);
            }
            maskView.setAlpha(0.f);
            // The animator keeps its listener between runs, so it is cleared here to keep a
            // FadeOutListener from removing the mask when the fade-in ends.
            maskView.animate().alpha(1.f).setDuration(300).setListener(null).start();
        }

        AbsWindow win = windowManager.getCurrentWindow();
        win.addLayer(nativeView);
        ((NaviEditPanel) panel).show();

        // WebWindow hosts are told that navigation editing started; dismiss sends the matching
        // onNaviEditEnd.
        if (win instanceof WebWindow) {
            ((WebWindow) win).onNaviEditStart();
        }

        // The same bundle, holding the editing flag and panel height, goes out synchronously
        // through EventDispatcher and as a notification through EventDispatcher2, so listeners on
        // either bus learn the new state.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditingNavi", true);
        bundle.putInt("editPanelH", panel.getPanelHeight());
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_NAVI_EDIT_STATE_CHANGED, 0, 0, bundle);

        EventDispatcher2.getInstance().sendNotification(NotificationIds.NAVI_EDIT_STATE_CHANGED, bundle);
    }

    /**
     * Does nothing when the panel is not attached.
     */
    public void dismiss() {
        View nativeView = (View) panel;
        if (nativeView.getParent() == null) {
            return;
        }

        if (maskView != null && maskView.getParent() != null) {
            maskView.animate().cancel();
            // ViewPropertyAnimator starts on its own without a start call; FadeOutListener removes
            // the overlay after the 300 ms fade.
            maskView.animate().alpha(0.f).setDuration(300).setListener(new FadeOutListener(this));
        }

        // The window is captured now, so the hide-end runnable removes the layer from the window
        // that hosted the panel even if the current window changes during the hide.
        final AbsWindow win = windowManager.getCurrentWindow();
        Runnable onEditPanelHideFinish = new Runnable() {
            @Override
            public void run() {
                if (win != null) {
                    win.removeLayer(nativeView);
                }
                if (win instanceof WebWindow) {
                    ((WebWindow) win).onNaviEditEnd(true);
                }
            }
        };

        ((NaviEditPanel) panel).hide(onEditPanelHideFinish);

        // The state change is broadcast at once, before the hide animation completes.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditingNavi", false);
        bundle.putInt("editPanelH", panel.getPanelHeight());
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_NAVI_EDIT_STATE_CHANGED, 0, 0, bundle);

        EventDispatcher2.getInstance().sendNotification(NotificationIds.NAVI_EDIT_STATE_CHANGED, bundle);
    }

    /**
     * Refreshes the last item's alpha only while a folder widget exists.
     */
    public void refreshIfEditing() {
        if (panel != null && hasFolder()) {
            ((NaviEditPanel) panel).refreshLastItemAlpha();
        }
    }

}
