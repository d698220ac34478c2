/*
 * Builds and drives an image-annotation window: a title bar, a drawing view, undo/redo/delete
 * buttons, a bottom tool row, a clip toolbar and a dimming overlay, all stacked in one root
 * FrameLayout. Taps on the tool row come back through onSettingItemClick, which sets the drawing
 * view's tool and hands the matching SpriteMenuConfig to the sprite menu. showClipMode and
 * showEditMode swap which bottom bar and title-bar buttons are visible. Once
 * enterClipModeWhenReady has fired after layout, initialized is true: the clip buttons report to
 * CropCallback and back exits at once. sharePanelState gates the overlay fade in
 * toggleMaskAnimation, and onWindowStateChange resets it.
 */
package com.alrivik.feature.answer.graffiti;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.keyboard.StatusBarHelper;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.answer.graffiti.share.ShareTitleBar;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;
import device.DeviceInfo2;

public class ShareGraffitiWindow extends AbsWindow implements View.OnClickListener, SettingItemListener, PageIdentity {
    private Context context;
    private String imagePath;
    GraffitiCallback callback;

    private FrameLayout rootLayout;
    ShareTitleBar titleBar;
    private int titleBarHeight;
    private int toolBarHeight;
    private int expandItemWidth;
    private FrameLayout toolMenuLayout;
    private GraffitiView graffitiView;
    private FrameLayout clipToolbar;
    ImageView maskOverlay;
    private FrameLayout editorContainer;
    ImageView undoButton;
    ImageView redoButton;
    ImageView deleteButton;
    private FrameLayout clipOkLayout;
    private ImageView clipOkIcon;
    private FrameLayout clipCancelLayout;
    private ImageView clipCancelIcon;
    private TextView rollbackText;
    private SpriteMenuPanel spriteMenu;
    private SpriteMenuConfig rectTool;
    private SpriteMenuConfig textTool;
    private SpriteMenuConfig arrowTool;
    private SpriteMenuConfig maskTool;
    /**
     * Id of the last tool picked in the tool row, or -1 for none. showEditMode maps 1 to 4 onto
     * the rect, text, arrow and mask tools; id 0 (clip) is never stored here.
     */
    int selectedToolId = -1;
    /**
     * -1 lets toggleMaskAnimation start a fade-in, 1 lets it start a fade-out, and 0 makes it
     * ignore calls. As an int field it starts at 0, so toggling does nothing until
     * onWindowStateChange with status 4 sets -1.
     */
    private int sharePanelState;
    private int spriteItemWidth;
    private int spriteItemHeight;
    /**
     * Set once by the layout listener in enterClipModeWhenReady. From then on, back exits at once
     * and the clip buttons report to cropCallback instead of returning to edit mode.
     */
    boolean initialized = false;
    Intent shareIntent;
    CropCallback cropCallback;

    /**
     * Whether a clip is in progress that has not been confirmed; an edit in edit mode clears it.
     */
    boolean cropping;

    /**
     * Static writer for the cropping flag, taking the window explicitly rather than acting on
     * this.
     */
    static void onCropStateChange(ShareGraffitiWindow window, boolean cropping) {
        window.cropping = cropping;
    }

    public void setCropCallback(CropCallback cropCallback) {
        this.cropCallback = cropCallback;
    }

    /**
     * Used only once initialized is true: onCropped gets the exported bitmap after the clip is
     * confirmed, and onCropCancelled follows a cancel.
     */
    public interface CropCallback {

        void onCropped(Bitmap bitmap);

        void onCropCancelled();
    }

    public ShareGraffitiWindow(Context context, String imagePath, WindowCallbacks windowCallbacks, GraffitiCallback callback) {
        super(context);
        setWindowNickName("ShareGraffitiWindow");
        setWindowCallBacks(windowCallbacks);
        // The status bar area and the root layout take the same snapshot background colour, so the
        // notch strip blends with the page.
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("share_platform_snapshot_bgcolor"));
        setEnableSwipeGesture(false);
        this.context = context;
        this.imagePath = imagePath;
        this.callback = callback;
        rootLayout = new FrameLayout(this.context);
        rootLayout.setBackgroundColor(ResourceUtil.getColor("share_platform_snapshot_bgcolor"));
        addLayer(rootLayout);
        titleBarHeight = (int) ResourceUtil.getDimension(R.dimen.share_title_bar_height);
        toolBarHeight = (int) ResourceUtil.getDimension(R.dimen.share_sprite_tool_bar_height);
        expandItemWidth = (int) ResourceUtil.getDimension(R.dimen.share_expand_sprite_item_width);
        spriteItemWidth = (int) ResourceUtil.getDimension(R.dimen.share_sprite_item_width);
        spriteItemHeight = (int) ResourceUtil.getDimension(R.dimen.share_sprite_item_height);
        // 设置标题栏
        titleBar = new ShareTitleBar(this.context, new ShareTitleBarCallback(this));
        // When the stored flag under this key is true, the forward tip is dismissed before the bar
        // is shown; otherwise the tip stays.
        if (SettingFlags.getBoolean("2e8f9c53c5e7d171", false)) {
            titleBar.dismissForwardTip();
        }
        titleBar.setTitleColor(ResourceUtil.getColor("share_titlebar_text_color"));
        titleBar.setBackwardIcon(loadTintedIcon("share_titlebar_back.svg", "share_titlebar_icon_color"));
        titleBar.setForwardIcon(loadTintedIcon("share_titlebar_next.svg", "share_titlebar_icon_color"));
        titleBar.setBackgroundColor(ResourceUtil.getColor("share_titlebar_bgcolor"));
        titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_titlebar_default_tip));
        // The save button gets its two-state icon only when the smaller screen side is at least
        // 720.
        if (DeviceInfo2.getMinScreenSize() >= 720) {
            StateListDrawable icon = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the disabled entry must
            // come before the empty set, which matches every state.
            icon.addState(new int[]{-android.R.attr.state_enabled}, ResourceUtil.getDrawable("share_titlebar_save_disabled.svg"));
            icon.addState(new int[]{}, ResourceUtil.getDrawable("share_titlebar_save.svg"));
            icon.setColorFilter(new PorterDuffColorFilter(ResourceUtil.getColor("share_titlebar_icon_color"), PorterDuff.Mode.SRC_ATOP));
            titleBar.setSaveButtonIcon(icon);
        }
        // -1 is MATCH_PARENT. The bar is pushed down by the notch offset so it sits below the
        // status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, titleBarHeight);
        params.gravity = Gravity.TOP;
        params.topMargin = getTitlebarTopMargin();
        rootLayout.addView(titleBar, params);

        graffitiView = new GraffitiView(this.context);
        FrameLayout.LayoutParams graffitiParams = new FrameLayout.LayoutParams(-1, -1);
        // The drawing area fills the space between the title bar (plus notch offset) and the
        // bottom toolbar, inset 12dp on each side. For example, a 150px title bar and a 90px
        // status bar on a notched device give a 240px top margin.
        graffitiParams.topMargin = titleBarHeight + getTitlebarTopMargin();
        graffitiParams.bottomMargin = toolBarHeight;
        int sideMargin = DimenUtil.dpToPx(12f);
        graffitiParams.leftMargin = graffitiParams.rightMargin = sideMargin;
        graffitiView.setImageDrawable(this.imagePath);
        rootLayout.addView(graffitiView, graffitiParams);
        // The touch, history and sprite listeners get this window so they can update the undo,
        // redo and delete buttons and other widgets as the drawing changes.
        graffitiView.setTouchDownListener(new ShareGraffitiWindowViewListener(this));
        graffitiView.getController().addHistoryListener(new ShareGraffitiWindowUndoListener(this));
        graffitiView.getController().addSpriteListener(new SpriteSelectionListener(this));
        int undoItemWidth = (int) ResourceUtil.getDimension(R.dimen.share_undo_item_width);
        int undoItemHeight = (int) ResourceUtil.getDimension(R.dimen.share_undo_item_height);
        int undoItemLeftMargin = (int) ResourceUtil.getDimension(R.dimen.share_undo_item_left_margin);
        int redoItemWidth = (int) ResourceUtil.getDimension(R.dimen.share_redo_item_width);
        int redoItemHeight = (int) ResourceUtil.getDimension(R.dimen.share_redo_item_height);
        int redoItemLeftMargin = (int) ResourceUtil.getDimension(R.dimen.share_redo_item_left_margin);
        int deleteItemWidth = (int) ResourceUtil.getDimension(R.dimen.share_delete_item_width);
        int deleteItemHeight = (int) ResourceUtil.getDimension(R.dimen.share_delete_item_height);
        int deleteItemRightMargin = (int) ResourceUtil.getDimension(R.dimen.share_delete_item_right_margin);

        int editorContainerMarginBottom = (int) ResourceUtil.getDimension(R.dimen.share_editor_container_bottom_margin);
        editorContainer = new FrameLayout(this.context);
        undoButton = new ImageView(this.context);
        undoButton.setImageDrawable(ResourceUtil.getDrawable("share_undo.svg"));
        undoButton.setOnClickListener(this);
        // Undo starts dimmed and not clickable because there is no history yet.
        // setClickable(false) has to follow setOnClickListener, which makes a view clickable
        // again.
        undoButton.setAlpha(0.4f);
        undoButton.setClickable(false);
        FrameLayout.LayoutParams undoParams = new FrameLayout.LayoutParams(undoItemWidth, undoItemHeight);
        undoParams.gravity = Gravity.LEFT;
        undoParams.leftMargin = undoItemLeftMargin;
        editorContainer.addView(undoButton, undoParams);

        redoButton = new ImageView(this.context);
        redoButton.setImageDrawable(ResourceUtil.getDrawable("share_redo.svg"));
        redoButton.setOnClickListener(this);
        // Redo and delete stay hidden until the history and sprite listeners change them.
        redoButton.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams redoParams = new FrameLayout.LayoutParams(redoItemWidth, redoItemHeight);
        redoParams.gravity = Gravity.BOTTOM;
        redoParams.leftMargin = redoItemLeftMargin;
        editorContainer.addView(redoButton, redoParams);

        deleteButton = new ImageView(this.context);
        deleteButton.setImageDrawable(ResourceUtil.getDrawable("share_delete.svg"));
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(deleteItemWidth, deleteItemHeight);
        deleteParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        deleteParams.rightMargin = deleteItemRightMargin;
        editorContainer.addView(deleteButton, deleteParams);
        // -2 is WRAP_CONTENT, so the container is only as tall as its tallest button and sits at
        // the bottom, above the given margin.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -2);
        containerParams.gravity = Gravity.BOTTOM;
        containerParams.bottomMargin = editorContainerMarginBottom;
        rootLayout.addView(editorContainer, containerParams);
        // 裁剪模式的底部工具栏
        clipToolbar = new FrameLayout(this.context);
        // The clip toolbar starts GONE. Later mode switches toggle it between VISIBLE and
        // INVISIBLE.
        clipToolbar.setVisibility(View.GONE);
        clipToolbar.setBackgroundColor(ResourceUtil.getColor("share_toolbar_bgcolor"));
        FrameLayout.LayoutParams clipToolbarParams = new FrameLayout.LayoutParams(-1, toolBarHeight);
        clipToolbarParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(clipToolbar, clipToolbarParams);
        clipCancelLayout = new FrameLayout(this.context);
        clipCancelLayout.setOnClickListener(this);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(expandItemWidth, -1);
        cancelParams.gravity = Gravity.LEFT;
        clipToolbar.addView(clipCancelLayout, cancelParams);

        clipCancelIcon = new ImageView(this.context);
        clipCancelIcon.setImageDrawable(ResourceUtil.getDrawable("share_clip_cancel.svg"));
        FrameLayout.LayoutParams cancelIconParams = new FrameLayout.LayoutParams(spriteItemWidth, spriteItemHeight);
        cancelIconParams.gravity = Gravity.CENTER;
        clipCancelLayout.addView(clipCancelIcon, cancelIconParams);
        rollbackText = new TextView(this.context);
        rollbackText.setOnClickListener(this);
        rollbackText.setTextColor(ResourceUtil.getColor("share_graffiti_clip_rollback_text_color"));
        rollbackText.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.share_clip_rollback_textsize));
        rollbackText.setText(ResourceUtil.getString(R.string.share_graffiti_rollback));
        // Padding is in raw pixels, not dp, so the rollback tap area varies with screen density.
        rollbackText.setPadding(50, 0, 50, 0);
        rollbackText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams rollbackParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rollbackParams.gravity = Gravity.CENTER;
        clipToolbar.addView(rollbackText, rollbackParams);

        clipOkLayout = new FrameLayout(this.context);
        clipOkLayout.setOnClickListener(this);
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(expandItemWidth, -1);
        okParams.gravity = Gravity.RIGHT;
        clipToolbar.addView(clipOkLayout, okParams);

        clipOkIcon = new ImageView(this.context);
        clipOkIcon.setImageDrawable(ResourceUtil.getDrawable("share_clip_ok.svg"));
        FrameLayout.LayoutParams okIconParams = new FrameLayout.LayoutParams(spriteItemWidth, spriteItemHeight);
        okIconParams.gravity = Gravity.CENTER;
        clipOkLayout.addView(clipOkIcon, okIconParams);

        spriteMenu = new SpriteMenuPanel(this.context);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(-1, -2);
        menuParams.gravity = Gravity.BOTTOM;
        // The sprite menu's bottom margin equals the toolbar height, so it opens just above the
        // tool row instead of covering it.
        menuParams.bottomMargin = toolBarHeight;
        rootLayout.addView(spriteMenu, menuParams);
        // 各工具配置
        rectTool = new SpriteMenuConfig();
        rectTool.setListener(new ShapeConfigListener(this));
        rectTool.setColor(5);
        // A line width of 15 is the value applySpriteTool maps to LINE, so the rect tool draws
        // lines until its config changes the width.
        rectTool.setLineWidth(15);

        textTool = new SpriteMenuConfig();
        textTool.setListener(new TextConfigListener(this));
        textTool.setColor(5);
        textTool.setTextSize(12);

        arrowTool = new SpriteMenuConfig();
        arrowTool.setListener(new ArrowConfigListener(this));
        arrowTool.setColor(5);

        maskTool = new SpriteMenuConfig();
        maskTool.setListener(new MaskConfigListener(this));
        maskTool.setOpacity(19);

        toolMenuLayout = new FrameLayout(this.context);
        toolMenuLayout.setBackgroundColor(ResourceUtil.getColor("share_toolbar_bgcolor"));
        FrameLayout.LayoutParams toolMenuParams = new FrameLayout.LayoutParams(-1, toolBarHeight);
        toolMenuParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(toolMenuLayout, toolMenuParams);
        // Items share the full screen width equally and are placed by left margin. For example,
        // 1080px and 5 items give 216px each at 0, 216, 432, 648 and 864. Integer division drops
        // any remainder at the right edge.
        SettingItem[] settingItems = SettingItemHelper.createIconItems(this.context, this);
        int itemWidth = DeviceInfo2.screenWidth / settingItems.length;
        for (int i = 0; i < settingItems.length; i++) {
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(itemWidth, -1);
            itemParams.leftMargin = itemWidth * i;
            toolMenuLayout.addView(settingItems[i], itemParams);
        }

        // The overlay is added last, so it is drawn above, and takes touches before, every other
        // child. Being clickable, a tap on it goes to toggleMaskAnimation instead of reaching the
        // views below.
        maskOverlay = new ImageView(this.context);
        maskOverlay.setClickable(true);
        maskOverlay.setOnClickListener(this);
        maskOverlay.setImageDrawable(new ColorDrawable(Color.BLACK));
        maskOverlay.setAlpha(0);
        maskOverlay.setVisibility(View.GONE);
        rootLayout.addView(maskOverlay, -1, -1);
    }

    /**
     * Returns null when the resource is missing. SRC_ATOP paints the colour only over the icon's
     * opaque pixels, keeping its shape and alpha.
     */
    public static Drawable loadTintedIcon(String resourceName, String colorName) {
        Drawable icon = ResourceUtil.getDrawable(resourceName);
        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(ResourceUtil.getColor(colorName), PorterDuff.Mode.SRC_ATOP));
        }
        return icon;
    }

    private boolean isShareAdViewShow() {
        return false;
    }

    private int getShareAdViewHeight() {
        return 0;
    }

    private int getPlatformScrollViewHeight() {
        return (int) ResourceUtil.getDimension(R.dimen.share_platform_scroll_view_height);
    }

    private String getVisibleSharePlatforms() {
        return "";
    }

    /**
     * Picks the shape tool from rectTool's line width: 15 gives LINE, 16 gives RECT and 17 gives
     * CIRCLE. Any other width leaves the current tool unchanged.
     */
    void applySpriteTool() {
        int lineWidth = rectTool.getLineWidth();
        if (lineWidth == 15) {
            graffitiView.setCurrentTool(Tools.LINE);
        } else if (lineWidth == 16) {
            graffitiView.setCurrentTool(Tools.RECT);
        } else if (lineWidth == 17) {
            graffitiView.setCurrentTool(Tools.CIRCLE);
        }
    }
    
    void hideSpriteMenu() {
        if (spriteMenu != null) {
            spriteMenu.dismiss();
        }
    }
    
    /**
     * On notched devices the title bar and drawing area move down by the status bar height;
     * otherwise the offset is 0.
     */
    private int getTitlebarTopMargin() {
        return DeviceInfo2.hasNotch() ? StatusBarHelper.getStatusBarHeight() : 0;
    }

    /**
     * Restores edit mode after clipping: it shows the edit widgets, re-checks the remembered tool
     * item, and sets that tool again, because clipping switched the drawing view to CLIP.
     */
    private void showEditMode() {
        editorContainer.setVisibility(View.VISIBLE);
        toolMenuLayout.setVisibility(View.VISIBLE);
        titleBar.showBackward();
        titleBar.showForward();
        titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_titlebar_default_tip));
        for (int i = 0; i < toolMenuLayout.getChildCount(); i++) {
            View v = toolMenuLayout.getChildAt(i);
            if (v instanceof SettingItem) {
                SettingItem item = (SettingItem) v;
                // With selectedToolId at -1, every item ends up unchecked.
                if (selectedToolId != -1 && item.getId() == selectedToolId) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
        if (selectedToolId == 1) {
            applySpriteTool();
        } else if (selectedToolId == 2) {
            graffitiView.setCurrentTool(Tools.TEXT);
        } else if (selectedToolId == 3) {
            graffitiView.setCurrentTool(Tools.ARROW);
        } else if (selectedToolId == 4) {
            graffitiView.setCurrentTool(Tools.MASK);
        }
        // INVISIBLE keeps the clip bar's space in layout, unlike its initial GONE.
        clipToolbar.setVisibility(View.INVISIBLE);
        titleBar.showSave();
    }

    @Override
    public void onSettingItemClick(SettingItem item) {
        // Clip (id 0) is handled first and skips the transition guard, so it works even while the
        // sprite menu is animating. Other ids are dropped during a transition, so the menu's
        // config is not swapped mid-animation.
        int id = item.getId();
        if (id == 0) {
            if (spriteMenu != null) {
                spriteMenu.dismiss();
            }
            graffitiView.setCurrentTool(Tools.CLIP);
            showClipMode();
            return;
        }
        if (spriteMenu.isTransitioning()) {
            return;
        }
        SpriteMenuConfig targetConfig = null;
        if (id == 1) {
            applySpriteTool();
            targetConfig = rectTool;
            titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_rect_tip));
        } else if (id == 2) {
            targetConfig = textTool;
            // Text goes through selectTool with true rather than setCurrentTool, unlike the other
            // tools.
            graffitiView.selectTool(Tools.TEXT, true);
            titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_text_tip));
        } else if (id == 3) {
            targetConfig = arrowTool;
            graffitiView.setCurrentTool(Tools.ARROW);
            titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_arrow_tip));
        } else if (id == 4) {
            targetConfig = maskTool;
            graffitiView.setCurrentTool(Tools.MASK);
            titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_mask_tip));
        }
        // For an id outside 1 to 4, targetConfig stays null and is still passed to setConfig.
        graffitiView.clearSelection();
        spriteMenu.setConfig(targetConfig);
        // The item loop makes the checked state exclusive: every item is cleared first, then only
        // the tapped one is checked.
        for (int i = 0; i < toolMenuLayout.getChildCount(); i++) {
            View v = toolMenuLayout.getChildAt(i);
            if (v instanceof SettingItem) {
                ((SettingItem) v).setChecked(false);
            }
        }
        item.setChecked(true);
        selectedToolId = id;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is handled. Every other event goes to the superclass.
        // Each branch returns true, so back never reaches the default window handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // After initialization, back press only calls exitGraffitiWindow.
            if (initialized) {
                callback.exitGraffitiWindow();
                return true;
            }
            // Back in clip mode works like the cancel button: confirmClip(true), then edit mode.
            if (graffitiView.isInClipMode()) {
                graffitiView.confirmClip(true);
                showEditMode();
                return true;
            }
            // While the menu is animating, back is consumed and does nothing, so it cannot
            // interrupt the transition.
            if (spriteMenu.isTransitioning()) {
                return true;
            }
            if (spriteMenu.isShown()) {
                spriteMenu.hide();
                return true;
            }
            // With the panel state at 0 or 1, back toggles the overlay instead of exiting. Only -1
            // exits.
            if (sharePanelState != -1) {
                toggleMaskAnimation();
            } else {
                callback.exitGraffitiWindow();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageName() {
        return "page_share_graffiti";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public void onClick(View v) {
        // Each branch returns or ends the method, so one click runs exactly one action. Views
        // matching no branch are ignored.
        if (v == maskOverlay) {
            toggleMaskAnimation();
            return;
        }
        if (v == clipCancelLayout) {
            graffitiView.confirmClip(true);
            if (initialized) {
                if (cropCallback != null) {
                    cropCallback.onCropCancelled();
                }
            } else {
                showEditMode();
            }
            return;
        }
        // Rollback calls confirmClip with false and stays in clip mode, refreshing the clip UI.
        if (v == rollbackText) {
            graffitiView.confirmClip(false);
            showClipMode();
            return;
        }
        // finishClip runs before the export, so the bitmap handed to onCropped reflects the
        // finished clip.
        if (v == clipOkLayout) {
            graffitiView.finishClip();
            if (initialized) {
                if (cropCallback != null) {
                    // The export is posted to ThreadManager rather than run inline, so onCropped
                    // receives the bitmap from that posted task, not from within onClick.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onCropped(graffitiView.exportBitmap());
                        }
                    });
                }
            } else {
                showEditMode();
            }
            return;
        }
        if (v == undoButton) {
            graffitiView.undo();
            return;
        }
        if (v == redoButton) {
            graffitiView.redo();
        } else if (v == deleteButton) {
            graffitiView.removeSelected();
        }
    }

    /**
     * Saves the drawn image as a JPEG in the public pictures directory on a worker thread and tells
     * the gallery about it, as the share snapshot's save does.
     */
    public void saveGraffiti() {
        // The bitmap is exported on the calling thread. Only file writing moves to the worker. A
        // null view or null bitmap means nothing is saved and no toast is shown.
        final Bitmap bitmap = graffitiView != null ? graffitiView.exportBitmap() : null;
        if (bitmap == null) {
            return;
        }
        // The worker keeps the application context rather than the window's context for the media
        // scan.
        final Context appContext = context.getApplicationContext();
        ThreadManager.execute(() -> {
            java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name uses the current time in milliseconds. Two saves in the same
            // millisecond would target the same file.
            java.io.File file = new java.io.File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            boolean saved;
            // try-with-resources closes the stream before the delete below. Both a false return
            // from compress and an IOException count as failure. Quality 100 is the JPEG maximum.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (java.io.IOException e) {
                saved = false;
            }
            if (!saved) {
                file.delete();
                ToastManager.getInstance().showToast(R.string.pic_save_fail, 0);
                return;
            }
            // Scanning the new path makes it show up in the gallery. The null arguments mean no
            // MIME type and no completion callback.
            android.media.MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
        });
    }

    public interface GraffitiCallback {
        void exitGraffitiWindow();
        void saveShareGraffiti(Intent intent);
    }

    @Override
    protected void onWindowStateChange(byte windowStatus) {
        super.onWindowStateChange(windowStatus);
        // Status 4 resets the overlay to hidden and fully transparent, and sets the panel state to
        // -1 so the next toggle fades in.
        if (windowStatus == 4) {
            sharePanelState = -1;
            maskOverlay.setAlpha(0);
            maskOverlay.setVisibility(View.GONE);
        }
    }

    public void showClipMode() {
        editorContainer.setVisibility(View.INVISIBLE);
        toolMenuLayout.setVisibility(View.INVISIBLE);
        titleBar.hideBackward();
        titleBar.hideForward();
        titleBar.setTitle(ResourceUtil.getString(R.string.share_graffiti_clip_mode_tip));
        clipToolbar.setVisibility(View.VISIBLE);
        titleBar.hideSave();
    }

    /**
     * A global layout listener is used so that clip mode starts only after the drawing view has
     * been laid out. Calling this when graffitiView is null does nothing.
     */
    public void enterClipModeWhenReady() {
        if (graffitiView == null) {
            return;
        }
        graffitiView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so it fires on every later layout. This guard
                // makes it act only on the first pass.
                if (initialized) {
                    return;
                }
                hideSpriteMenu();
                graffitiView.setCurrentTool(Tools.CLIP);
                showClipMode();
                initialized = true;
            }
        });
    }

    public void toggleMaskAnimation() {
        // State 0 ignores calls while a fade runs, so repeated taps or back presses do not start
        // overlapping animators.
        if (sharePanelState == 0) {
            return;
        }
        if (sharePanelState == -1) {
            sharePanelState = 0;
            // The fade-in animates from 0 to 0.4 over 350ms, and the attached listeners apply each
            // value and handle the end. The fade-out below makes the overlay visible first, then
            // animates from 0.4 back to 0.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 0.4f);
            animator.addUpdateListener(new ShareGraffitiWindowFadeListener(this));
            animator.addListener(new ShareGraffitiWindowShowListener(this));
            animator.setDuration(350L).start();
            return;
        }
        if (sharePanelState == 1) {
            sharePanelState = 0;
            maskOverlay.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0.4f, 0.0f);
            animator.addUpdateListener(new ShareGraffitiWindowAlphaListener(this));
            animator.addListener(new ShareGraffitiWindowHideListener(this));
            animator.setDuration(350L).start();
        }
    }

    public void resetCrop() {
    }
}
