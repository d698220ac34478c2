/*
 * Coordinates navigation edit mode on the home page. It owns the edit panel presenter, the
 * touch-to-quit layer and the custom icon panel presenter, and tracks the widget being edited.
 * enterEditMode binds a long-pressed widget, shows the panel, disables home gestures, attaches the
 * quit layer to a WebWindow and switches the navigation view to sort mode; exitEditMode undoes
 * these steps, saves and dismisses the panel. Icons come either from a picked image
 * (startIconCrop, then handleCropResult) or from a generated letter icon (setCustomIcon), and both
 * routes end in updateWidgetIcon.
 */
package com.alrivik.feature.navigation.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.edit.custom.CustomIconPanel;
import com.alrivik.feature.navigation.edit.custom.CustomIconPanelPresenter;
import com.alrivik.feature.navigation.model.BgdViewContract;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.yalantis.ucrop.UCrop;

import app.navigation.sync.NaviSyncHelper;
import app.navigation.sync.NavigationIconSync;

import navigation.NaviEventLog;

import app.file2.FileUtils3;

import wallpaper.view.WallpaperActionView;

import java.io.File;
import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

public class NavigationEditManager implements NaviEditTouchToQuitLayer.TouchQuitCallback {
    private final WindowManager2 windowManager;

    private final NavigationController navigationController;

    private final HomePage2 homeView;
    private final Context context;

    /**
     * Guards enterEditMode and exitEditMode so each runs its steps once per session.
     */
    private boolean editing;

    /**
     * Set and cleared together with editing, but setSortModeFlag can change it on its own.
     */
    private boolean sortMode;

    /**
     * Stack recorded when the quit layer is attached; it is logged if a later attach finds the
     * layer still attached and cleared when the layer is removed.
     */
    private Throwable attachStack;

    /**
     * Created on the first enterEditMode and reused afterwards; it stays null until then, so the
     * forwarding methods check for null.
     */
    private NaviEditPanelPresenter editPanelPresenter;

    /**
     * Widget whose icon updateWidgetIcon and setCustomIcon change.
     */
    private WidgetInfo editingWidget;

    private NaviEditTouchToQuitLayer touchQuitLayer;

    /**
     * Most recent custom icon panel presenter; cancelIconEdit casts it back to dismiss it.
     */
    private WallpaperActionView iconPanelPresenter;

    public NavigationEditManager(Context context, WindowManager2 windowManager, NavigationController navigationController, HomePage2 view) {
        this.context = context;
        this.windowManager = windowManager;
        this.navigationController = navigationController;
        this.homeView = view;
    }

    /**
     * Ignored while already editing or when the view is not an AbstractWidget.
     */
    public void enterEditMode(View view) {
        if (editing) {
            return;
        }
        if (!(view instanceof AbstractWidget)) {
            return;
        }
        AbstractWidget widget = (AbstractWidget) view;

        WidgetInfo widgetInfo = widget.getWidgetInfo();

        // The panel is built against the current window's layer container, or null when no window
        // is current.
        if (editPanelPresenter == null) {
            NaviEditPanel panel;
            AbsWindow win = windowManager.getCurrentWindow();
            FrameLayout layerContainer = win != null ?  windowManager.getCurrentWindow().getLayerContainer() : null;
            panel = new NaviEditPanel(context, layerContainer);
            editPanelPresenter = new NaviEditPanelPresenter(context, this, windowManager, panel);
            panel.setPresenter(editPanelPresenter);
        }
        editingWidget = widgetInfo;
        editPanelPresenter.bindWidget(widgetInfo);
        editPanelPresenter.show();

        homeView.setEnableGesture(false);

        if (touchQuitLayer == null) {
            touchQuitLayer = new NaviEditTouchToQuitLayer(context);
            touchQuitLayer.setCallback(this);
        }
        // The anchor is re-read on each entry so the quit layer's bounds match the navigation
        // view's current position.
        touchQuitLayer.setAnchorView(homeView.getNavigationView());
        NavigationController controller = navigationController;
        // The quit layer is attached only when the current window is a WebWindow; if it is still
        // attached here, the stack from the earlier attach is logged before throwing.
        if (((WindowEnvironment) controller.getEnv()).getWindowManager().getCurrentWindow() instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) ((WindowEnvironment) controller.getEnv()).getWindowManager().getCurrentWindow();
            if (touchQuitLayer.getParent() != null) {
                Log.e("NavigationEditManager", "mEditTouchView is already attached", attachStack);
                throw new RuntimeException("view is already attached");
            }

            attachStack = new RuntimeException("attach stack");

            webWindow.addLayer(touchQuitLayer);
        }

        // The flags are set only at the end, so if the attach check throws, editing stays false.
        controller.switchNavigationViewToSortMode(view);
        navigationController.selectWidget(widget.getWidgetInfo());

        editing = true;
        sortMode = true;
    }

    /**
     * Records newIcon as the user icon name (restoreOriginalIcon passes null), clears cached icons
     * under every name the widget may be looked up by, then saves, refreshes the launcher and asks
     * for the URL's icon cache to be cleared.
     */
    private void applyCustomIcon(WidgetInfo widget, String newIcon) {
        if (widget != null) {
            NaviEventLog.logNaviEvent("更换导航图标，handleNewIcon icon title = " + widget.getTitle()
                                + " , iconName = " + widget.getIconName()
                                + " , index = " + newIcon);
            widget.setUserCustomIconName(newIcon);
            String url = widget.getUrl();
            // A hardcoded icon name takes the URL's place as the cache key; otherwise the key is
            // derived from the URL.
            if (!TextUtils.isEmpty(widget.getHardcodeIconName())) {
                url = widget.getHardcodeIconName();
            } else {
                url = NavigationIconManager.getIconNameForUrl(url);
            }
            NavigationIconManager.getInstance().clearIconCache(widget.getIconName(), widget.getBackupIconName(), url, widget.getUserCustomIconName());
            navigationController.saveDataSource();
            navigationController.notifyLauncherViewUpdate();
            notifyIconCleared(widget);
        }
    }

    /**
     * The file is named after the editing widget's id, so id 42 gives the user icon dir plus
     * "42.png", and "42" also becomes the user icon name; with no data source or editing widget
     * both use "null".
     */
    private void updateWidgetIcon(final Bitmap finalResult) {
        String log = "更换导航图标，updateWidgetIcon";
        NaviEventLog.logNaviEvent(log);
        final String id = navigationController.getDataSource() != null && editingWidget != null ? String.valueOf(editingWidget.getWidgetId()) : "null";
        // Captured now so a later change of editingWidget does not redirect the queued work.
        final WidgetInfo info = editingWidget;

        final String iconPath = NavigationIconManager.getInstance().getUserIconDir() + id + ".png";
        Runnable widgetRunnable = new Runnable() {
            @Override
            public void run() {
                applyCustomIcon(info, id);
                NavigationIconSync.getInstance().uploadNavigationIcon(info, iconPath);
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_WIDGET_UPDATED, 0, 0, info);

                if (navigationController != null && navigationController.getDataSource() != null) {
                    ((NavigationDataSource) navigationController.getDataSource()).updateWidgetUserState(info, IDataSource.WidgetUserState.WIDGET_USER_STATE_EDIT);
                }
            }
        };

        Runnable sdRunnable = new Runnable() {
            @Override
            public void run() {
                // A null bitmap is passed on as is; a live bitmap is recycled after saving, so the
                // caller's bitmap must not be used afterwards.
                NavigationIconManager.saveBitmapToFile(iconPath, finalResult);
                if (finalResult != null && !finalResult.isRecycled()) {
                    finalResult.recycle();
                }
            }
        };
        // sdRunnable writes and recycles the bitmap, and widgetRunnable applies the icon name,
        // uploads the file and marks the widget as user-edited.
        ThreadManager.post(1, sdRunnable, widgetRunnable);
    }

    /**
     * If the deleted widget is the one being edited, editing moves to the controller's next
     * choice; once no widgets remain, edit mode ends.
     */
    public void onWidgetDeleted(WidgetInfo widgetInfo) {
        NavigationController controller = navigationController;
        if (widgetInfo != null && editingWidget != null && widgetInfo.getWidgetId() == editingWidget.getWidgetId()) {
            WidgetInfo nextInfo = controller.getNextSelectWidgetAfterDelete();
            if (nextInfo != null) {
                setEditingWidget(nextInfo);
            }
        }
        if (controller.getWidgetCount() == 0) {
            exitEditMode();
        }
    }

    public boolean isSortMode() {
        return sortMode;
    }

    /**
     * Ignored until the panel presenter exists, or when info is null.
     */
    public void setEditingWidget(WidgetInfo info) {
        if (editPanelPresenter != null && info != null) {
            editingWidget = info;
            editPanelPresenter.bindWidget(info);
        }
    }

    public void renameWidget(WidgetInfo widgetInfo, String title, String url) {
        navigationController.updateWidgetInfo(widgetInfo, title, url);
        notifyIconCleared(widgetInfo);
    }

    /**
     * Sends a one-element URL list under the clear_url_list key to ask for that URL's icon cache
     * to be dropped.
     */
    private void notifyIconCleared(WidgetInfo info) {
        if (info != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(info.getUrl());
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("clear_url_list", urls);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLEAR_URL_ICON_CACHE, 0, 0, bundle);
        }
    }

    /**
     * Runs only while editing. It hides the keyboard, restores gestures and normal mode, detaches
     * the quit layer from whatever parent holds it, saves, and last dismisses the panel.
     */
    public void exitEditMode() {
        if (!editing) {
            return;
        }
        AbsWindow win = windowManager.getCurrentWindow();
        SystemUtil.hideSoftInput(context, win);

        editing = false;
        sortMode = false;
        homeView.setEnableGesture(true);
        NavigationController controller = navigationController;
        controller.switchNavigationViewToNormalMode();
        // Detaching the layer and clearing attachStack here lets the next enterEditMode attach it
        // without hitting the already-attached check.
        if (touchQuitLayer != null && touchQuitLayer.getParent() instanceof ViewGroup) {
            attachStack = null;
            ((ViewGroup) touchQuitLayer.getParent()).removeView(touchQuitLayer);
        }

        controller.save();
        if (editPanelPresenter != null) {
            editPanelPresenter.dismiss();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void refreshPresenterWidget(WidgetInfo widgetInfo) {
        if (editPanelPresenter != null) {
            editPanelPresenter.bindWidget(widgetInfo);
        }
    }

    public boolean isFolderPresent() {
        NavigationController controller = navigationController;
        if (controller != null) {
            return controller.hasFolderWidget();
        }
        return false;
    }

    public void refreshEditPanel() {
        if (editPanelPresenter != null) {
            editPanelPresenter.refreshIfEditing();
        }
    }

    /**
     * True when a folder exists and the total widget count equals the folder count: 5 widgets all
     * in the folder gives true, 5 with 4 in the folder gives false.
     */
    public boolean isFolderWidgetsFull() {
        NavigationController controller = navigationController;
        if (controller != null && isFolderPresent()) {
            return controller.getWidgetCount() == controller.getWidgetCountInFolder();
        }
        return false;
    }

    /**
     * 将文件夹内网址 移出来
     */
    public void restoreWidgetToLauncher(WidgetInfo widgetInfo) {
        NavigationController controller = navigationController;
        if (controller != null) {
            controller.getLauncherView().moveOutOfFolder(widgetInfo);
        }
    }

    /**
     * Each call builds a new panel and presenter, seeded with the stored background name and text.
     * Without stored text it uses the title's first character, or a space for a null or empty
     * title; "News" gives "N".
     */
    public void showCustomIconPanel(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            String bgName = widgetInfo.getExtendInfo("cm_icon_bg_name");
            String text = widgetInfo.getExtendInfo("cm_icon_text");
            if (text == null) {
                String title = widgetInfo.getTitle();
                text = title != null && title.length() > 0 ? String.valueOf(title.charAt(0)) : " ";
            }
            CustomIconPanel panel = new CustomIconPanel(context);
            iconPanelPresenter = new CustomIconPanelPresenter(context, panel, windowManager, this, text, bgName);
            panel.setPresenter(iconPanelPresenter);
            iconPanelPresenter.show();
        }
    }

    /**
     * The original icon name and fid are put back only when both are stored; applyCustomIcon runs
     * with a null icon in either case, then the item is uploaded and announced as updated.
     */
    public void restoreOriginalIcon(WidgetInfo widgetInfo) {
        String originalIconName = widgetInfo.getExtendInfo("original_icon_name");
        String originalIconFid = widgetInfo.getExtendInfo("original_icon_fid");
        if (!TextUtils.isEmpty(originalIconFid) && !TextUtils.isEmpty(originalIconName)) {
            widgetInfo.setIconName(originalIconName);
            widgetInfo.setFid(originalIconFid);
        }
        applyCustomIcon(widgetInfo, null);
        NaviSyncHelper.getInstance().uploadItem(widgetInfo);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_WIDGET_UPDATED, 0, 0, widgetInfo);
    }

    public void setSortModeFlag(boolean sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Crops the picked image to a square, capped at the portrait icon view width and height, into
     * a file named temp in the user icon directory; the result returns to the Activity that
     * context must be.
     */
    public void startIconCrop(Uri sourceUri) {
        if (sourceUri == null) {
            return;
        }
        String navigationIconDir = NavigationIconManager.getInstance().getUserIconDir();
        FileUtils3.ensureDir(navigationIconDir);
        File file = new File(navigationIconDir + "temp");
        Uri destinationUri = Uri.fromFile(file);
        int navigationIconSize = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_width_portrait);
        int navigationIconSize2 = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_height_portrait);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCropGridRowCount(0);
        options.setCropGridColumnCount(0);
        options.setStatusBarColor(0xFF493FEA);
        options.setToolbarColor(0xFF493FEA);
        options.setToolbarWidgetColor(0xFFFFFFFF);
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(navigationIconSize, navigationIconSize2)
                .withOptions(options);
        Activity activity = (Activity) context;
        uCrop.start(activity);
    }

    /**
     * Decodes the cropped file at the result path, scales it to icon size and stores it as the
     * editing widget's icon; a null URI or an undecodable file changes nothing.
     */
    public void handleCropResult(Uri resultUri) {
        NaviEventLog.logNaviEvent("更换导航图标，handleCropNavigationIconFinish");
        if (resultUri != null) {
            Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(context.getResources(), 0, resultUri.getPath(), null, 0.0f, 0.0f, false);
            if (bitmap != null) {
                updateWidgetIcon(NavigationIconManager.getInstance().scaleIconBitmap(bitmap));
            }
        }
    }

    /**
     * Dismisses the icon panel if one was shown, then leaves edit mode altogether.
     */
    public void cancelIconEdit() {
        if (iconPanelPresenter != null) {
            ((CustomIconPanelPresenter) iconPanelPresenter).dismiss();
        }
        exitEditMode();
    }

    public void onThemeChangedNotify() {
        if (editPanelPresenter != null) {
            editPanelPresenter.onThemeChanged2();
        }
    }

    /**
     * Stores the chosen background and text on the editing widget so showCustomIconPanel can
     * restore them later, then renders a square letter icon.
     */
    public void setCustomIcon(String bgName, String text) {
        if (editingWidget != null) {
            if (bgName != null) {
                editingWidget.addExtendInfo("cm_icon_bg_name", bgName);
            }
            if (text != null) {
                editingWidget.addExtendInfo("cm_icon_text", text);
            }
        }
        // With empty text nothing is drawn and updateWidgetIcon receives null.
        Bitmap finalResult = null;
        if (!TextUtils.isEmpty(text)) {
            int navigationIconSize = (int) ResourceUtil.getDimen(R.dimen.launcher_widget_iconview_width_portrait);
            Bitmap bitmap = BitmapFactoryUtils.createBitmap(navigationIconSize, navigationIconSize, Bitmap.Config.ARGB_8888);
            if (bitmap != null && text != null && text.length() >= 1) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setTextColor(0xFFFFFFFF);
                // Only the first character is drawn, so "News" becomes "N".
                text = String.valueOf(text.charAt(0));
                if (TextUtils.isEmpty(text)) {
                    text = "-";
                }
                textView.setText(text);
                Drawable drawable = ResourceUtil.getDrawable(bgName, 480);
                textView.setBackground(drawable);
                // The TextView is never attached to a window, so it is measured and laid out at
                // exactly the icon size here; without that it would draw with no size.
                textView.measure(View.MeasureSpec.makeMeasureSpec(navigationIconSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(navigationIconSize, View.MeasureSpec.EXACTLY));
                textView.layout(0, 0, navigationIconSize, navigationIconSize);
                Canvas cacheCanvas = new Canvas(bitmap);
                TextPaint paint = textView.getPaint();
                if (paint != null) {
                    textView.getPaint().setFakeBoldText(true);
                }
                cacheCanvas.save();
                textView.draw(cacheCanvas);
                cacheCanvas.restore();
                // The mask is drawn over the finished background and letter.
                BgdViewContract.drawMask(cacheCanvas, navigationIconSize, navigationIconSize);

                finalResult = bitmap;
            }
        }
        updateWidgetIcon(finalResult);
    }
}
