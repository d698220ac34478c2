/*
 * Runs a media-picking page: a grid of loaded media, a folder panel, a permission state view, and
 * a bottom panel of picked thumbnails with a confirm button. Picks are stored in SelectionManager,
 * and results go back through SelectorSessionManager, both keyed by selectId. The constructor
 * builds the views, seeds the selection in mode 1, and registers the session listener and the
 * MediaLoadManager callback. It starts loading only if permission is already held. Load results
 * arrive in dataListener, and session changes reach reloadGrid, which redraws the grid and bottom
 * bar from the stored selection.
 */
package com.uc.lamy.selector;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.lamy.SelectionManager;
import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;
import com.uc.widget.DragRecyclerViewAdapter;
import com.uc.widget.ItemSpacingDecoration;
import com.uc.widget.RotatableDrawable;

import app.image.PhotoSelectStats;
import app.image.ResourceUtils;
import app.image.ImageDisplayHelper;
import app.search.spi.PermissionHandler;
import app.search.spi.ServiceRegistry;
import avatar.RoundRectDrawables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiImageSelectorWindow extends BaseLamyPage {


    /**
     * Path of the pending camera capture, set by CameraClickTask's success runnable just before
     * the capture page opens.
     */
    String photoPath;

    /**
     * Never null, because the constructor falls back to a default config when the arguments carry
     * none.
     */
    @NonNull
    final LamyImageSelectorConfig config;
    /**
     * Key for this page's entries in SelectionManager and SelectorSessionManager; every selection
     * read and write in this class goes through it.
     */
    final String selectId;

    private FrameLayout gridContainer;

    /**
     * Folder overlay, added last to gridContainer so it draws above both the grid and the
     * permission widget.
     */
    SelectorFolderPanel folderPanel;
    /**
     * Holds the thumbnail strip and the confirm bar; it stays hidden until the selection is
     * non-empty, and updateBottomBar slides it in and out.
     */
    private LinearLayout bottomPanel;
    private RecyclerView recyclerView;
    private DragRecyclerViewAdapter thumbAdapter;
    private RelativeLayout bottomBar;
    private TextView hintView;
    private TextView confirmView;

    SelectorTitleBar titleBar;
    SelectorGridWidget gridWidget;
    SelectorMultiStateWidget permissionWidget;
    /**
     * When true, onAttachedToWindow skips the open event.
     */
    private boolean ignoreStatSelectorOpen = false;

    private MediaLoadManager.Callback2 dataListener = new MediaLoadManager.Callback2() {
        @Override
        public void onLoaded(boolean success, List<Image> data, List<ImageFolder> folders) {
            // The loading view is removed on every result; the success flag is not read.
            permissionWidget.removeLoadingView();
            folderPanel.setData(folders);
            // The shared media list is rewritten only while the first folder is selected; for
            // other folders, only the folder panel data changes.
            if (folderPanel.getSelectIndex() == 0) {
                if (data == null) {
                    // A null result becomes an empty list, so selected remote images can still be
                    // placed in it.
                    data = new ArrayList<>();
                }
                // Walks the selection from last to first and inserts each missing remote image at
                // index 0, so inserted images keep their selection order at the top. Example:
                // selected remote A then B, neither in data, inserts B then A, giving [A, B, ...].
                List<Image> images = SelectionManager.getInstance().getImages(selectId);
                for (int i = images.size() - 1; i >= 0; i--) {
                    Image image = images.get(i);
                    boolean isExist = false;
                    for (int j = 0; j < data.size(); j++) {
                        Image img = data.get(j);
                        // A match needs an equal, non-empty remoteUrl; an entry in data with an
                        // empty remoteUrl never matches.
                        if (img != null && !TextUtils.isEmpty(img.remoteUrl) && img.remoteUrl.equals(image.remoteUrl)) {
                            isExist = true;
                        }
                    }
                    // Only selected images flagged isRemote are added; other selected images are
                    // left to the loaded data.
                    if (image != null && image.isRemote && !isExist) {
                        data.add(0, image);
                    }
                }
                // The merged list replaces the stored media for this media type; ImageClickTask
                // reads this same list to find a preview index.
                MediaLoadManager.getInstance().setMedias(config.selectMediaType, data);
            }
            // Scrolls the grid back to the top after every load, whichever folder is selected.
            gridWidget.resetToTop();
        }
    };


    /**
     * Session callbacks for this selectId. Closing leaves full screen, which also cancels the
     * session through setFullScreen, and a selection change refreshes the grid and bottom bar.
     */
    private SelectorSessionManager.SessionListener selectorListener = new SelectorSessionManager.SessionListener() {
        @Override
        public void onClose() {
            setFullScreen(false);
        }

        @Override
        public void onSelectionChanged() {
            reloadGrid();
        }
    };

    public MultiImageSelectorWindow(Context context, Bundle args, BaseLamyPage.PageListener pageListener) {
        super(context, args, pageListener);
        applyStatusBarStyle(StatusBarStyle.IMMERSIVE, true);
        setAutoFitImmersiveStatusBar(false);
        // Falls back to a default config when none is passed, which keeps the @NonNull field
        // valid.
        LamyImageSelectorConfig config = getArguments().getParcelable("select_config");
        config = config == null ? new LamyImageSelectorConfig() : config;
        setBackgroundColor(0xFF000000);
        // Content starts 44 dp below the page top, because automatic immersive status bar fitting
        // is turned off above.
        setPadding(0, RoundRectDrawables.dipToPx(44), 0, 0);
        this.config = config;
        // getString returns null when the key is absent, and selectId then stays null for every
        // lookup.
        selectId = getArguments().getString("select_id ");

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xFF000000);
        addView(container, -1, -1);

        String backRes = getArguments().getString("select_back_res ");
        titleBar = new SelectorTitleBar(getContext(), backRes);
        titleBar.setListener(new TitleBarCallback(this));
        // Starts with the folder icon unrotated, matching the closed folder panel.
        setTitleBarFolderIcon(false);
        container.addView(titleBar, -1, ResourceUtils.dipToPx(50));
        titleBar.setCompleteVisible(false);

        //多选状态下补充原有图片?
        if (this.config.selectMode == 1) {
            // In mode 1 the selection starts as a copy of config.selectedList; updateBottomBar
            // shows it once the grid is built, below.
            SelectionManager.getInstance().setImages(selectId, new ArrayList<>(this.config.selectedList));
        }

        // The grid, permission widget and folder panel are stacked in this frame in that order,
        // later ones drawing on top.
        gridContainer = new FrameLayout(getContext());
        container.addView(gridContainer, -1, -1);

        bottomPanel = new LinearLayout(getContext());
        bottomPanel.setOrientation(LinearLayout.VERTICAL);
        bottomPanel.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        // The bottom panel is added to the page itself rather than the vertical container, so it
        // overlays the bottom of the grid area.
        addView(bottomPanel, layoutParams);

        recyclerView = new RecyclerView(getContext());
        HashMap map = new HashMap<>();
        map.put("right_space", RoundRectDrawables.dipToPx(8));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(map));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -2);
        lp1.topMargin = RoundRectDrawables.dipToPx(16);
        lp1.leftMargin = RoundRectDrawables.dipToPx(16);
        lp1.bottomMargin = RoundRectDrawables.dipToPx(18);
        bottomPanel.addView(recyclerView, lp1);
        thumbAdapter = new DragRecyclerViewAdapter(getContext());
        // The adapter gets the same selectId as the window.
        thumbAdapter.setPathKey(selectId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ItemTouchHelper.Callback callback = new DragRecyclerViewAdapter.DragTouchCallback(thumbAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Reordering the thumbnails by dragging goes through DragRecyclerCallback, which is bound to
        // this window.
        thumbAdapter.setChangeListener(new DragRecyclerCallback(this));
        recyclerView.setAdapter(thumbAdapter);

        bottomBar = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
        lp2.bottomMargin = RoundRectDrawables.dipToPx(52);
        bottomPanel.addView(bottomBar, lp2);

        hintView = new TextView(getContext());
        hintView.setTextColor(0xFFFFFFFF);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setText("\u957f\u6309\u7167\u7247\u53ef\u6392\u5e8f");
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-2, -2);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp3.leftMargin = RoundRectDrawables.dipToPx(16);
        bottomBar.addView(hintView, lp3);

        confirmView = new TextView(getContext());
        confirmView.setTextColor(0xFF231A40);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Left empty here; updateBottomBar sets the label once something is selected.
        confirmView.setText("");
        confirmView.setGravity(Gravity.CENTER);
        int width = RoundRectDrawables.dipToPx(79);
        int height = RoundRectDrawables.dipToPx(32);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(width, height);
        lp4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp4.rightMargin = RoundRectDrawables.dipToPx(16);
        Drawable drawable = RoundRectDrawables.createRoundRectDrawable(RoundRectDrawables.dipToPx(8), 0xFF91F230);
        confirmView.setBackgroundDrawable(drawable);
        bottomBar.addView(confirmView, lp4);

        // Hidden at start; updateBottomBar shows it when the selection becomes non-empty.
        bottomPanel.setVisibility(GONE);

        confirmView.setOnClickListener(new ClickCallback(this));

        GridWindowCallback windowCallback = new GridWindowCallback(this);
        SelectorGridWidget.GridConfig option = new SelectorGridWidget.GridConfig(windowCallback, new ImageDataSource(this));
        // Video-only grids (selectMediaType 1) use 3 columns and never show the camera cell; other
        // types use 4 columns and follow config.showCamera.
        option.spanCount = config.selectMediaType == 1 ? 3 : 4;
        option.showCamera = config.selectMediaType != 1 && config.showCamera;
        // Any selectMode other than 0 makes the grid multi-select.
        option.multiSelect = (config.selectMode != 0);

        SelectorGridWidget grid = new SelectorGridWidget(getContext(), option, this);
        gridWidget = grid;
        gridContainer.addView(grid, -1, -1);
        // Must run after gridWidget is assigned, because updateBottomBar reads gridWidget's height
        // when it animates the panel in.
        if (this.config.selectMode == 1) {
            updateBottomBar();
        }

        SelectorMultiStateWidget permissionWidget = new SelectorMultiStateWidget(getContext());
        this.permissionWidget = permissionWidget;
        // Tapping the no-permission view requests permission with code 202. On success, the view
        // is removed and loadMedia starts the same loading the constructor runs when permission is
        // already held.
        permissionWidget.setRequestPermissionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Runnable successRunnable = new Runnable() {
                    @Override
                    public void run() {
                        MultiImageSelectorWindow.this.permissionWidget.removeNoPermissionView();
                        loadMedia();
                    }
                };
                PermissionHandler permissionHandler = ServiceRegistry.getInstance().getPermissionHandler();
                if (permissionHandler != null) {
                    permissionHandler.requestPermission(context, 202, successRunnable, null);
                }

            }
        });
        gridContainer.addView(this.permissionWidget, -1, -1);

        SelectorFolderPanel folderPanel = new SelectorFolderPanel(getContext());
        this.folderPanel = folderPanel;
        folderPanel.setCallback(new FolderPanelCallback(this));
        gridContainer.addView(this.folderPanel, -1, -1);

        SelectorSessionManager.getInstance().addPreviewListener(selectId, selectorListener);
        // Both listeners are registered before loading starts, so dataListener is in place for the
        // first result.
        MediaLoadManager.getInstance().addCallback(this.config.selectMediaType, this.dataListener);
        Context currentContext = getContext();
        // With permission, loading starts and the loading view is scheduled after 1000 ms. Without
        // it, the no-permission view is shown and loading waits for the request flow above.
        if (ServiceRegistry.getInstance().getPermissionHandler().checkPermission(currentContext)) {
            MediaLoadManager.getInstance().prepareLoader(this.config);
            permissionWidget.showLoadingDelayed(1000L);
        } else {
            permissionWidget.showNoPermission();
        }
        titleBar.showCloseIcon();
    }

    public abstract static class PendingClick {
    }

    /**
     * If the selection holds a video, a next-click event is reported and the selection goes to
     * ImageDisplayHelper.processSelection with ClearImageSelectionTask, which calls
     * selectImage(null) when run. Otherwise, the session completes at once. The confirm event then
     * reports the count read right after, for example "3" for three images.
     */
    void onConfirmClick() {
        SelectionManager selectionManager = SelectionManager.getInstance();
        if (selectionManager.hasVideo(this.selectId)) {
            HashMap<String, String> sceneData = new HashMap<>();
            sceneData.put("scene", "selector");
            PhotoSelectStats.reportEvent("select_video_next_click", sceneData);
            ImageDisplayHelper.processSelection(this.selectId, new ClearImageSelectionTask(this));
        } else {
            selectImage(null);
        }
        List<Image> images = SelectionManager.getInstance().getImages(this.selectId);
        // A null list counts as zero.
        int count = images != null ? images.size() : 0;
        HashMap<String, String> data = new HashMap<>();
        data.put("confirm_btn_click", String.valueOf(count));
        PhotoSelectStats.reportEvent("confirm_btn_click", data);
    }

    /**
     * A null image does nothing. Selection is delayed 600 ms through postDelayed, so it happens
     * after the scan request has been sent.
     */
    void onPhotoTaken(Image image) {
        if (image != null) {
            // let the media scanner index the new file before it is selected
            getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(image.path))));
            postDelayed(new DelayedSelectImageTask(this, image), 600L);
        }
    }

    /**
     * Repeats the constructor's permitted-path loading; the permission success runnable calls it.
     */
    void loadMedia() {
        MediaLoadManager.getInstance().prepareLoader(this.config);
        permissionWidget.showLoadingDelayed(1000L);
    }

    /**
     * Adds the image and then completes the session with the full list, so one call both picks and
     * finishes. ImageClickTask uses it in mode 0, and ClearImageSelectionTask passes null.
     */
    public void selectImage(Image image) {
        SelectionManager.getInstance().addImage(this.selectId, image);
        List<Image> images = SelectionManager.getInstance().getImages(this.selectId);
        SelectorSessionManager.getInstance().complete(this.selectId, images);
    }

    /**
     * Slides the bottom panel in over 200 ms from the grid's height and updates the confirm label
     * and thumbnails while the selection is non-empty. It slides the panel out when the selection
     * is empty. Example: three selected images give the filter_edit_sure text followed by "(3)".
     */
    final void updateBottomBar() {
        List<Image> images = SelectionManager.getInstance().getImages(this.selectId);
        int resultCount = images != null ? images.size() : 0;

        boolean useConfirmBtn = resultCount > 0;
        String confirmText = ResourceUtils.getStringById(R.string.filter_edit_sure);
        if (useConfirmBtn) {
            confirmText += ("(" + resultCount + ")");
            // Animates only on a hidden-to-visible change; later calls just refresh the label and
            // thumbnails.
            if (bottomPanel != null && bottomPanel.getVisibility() != VISIBLE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "TranslationY", gridWidget.getHeight(), 0);
                animator.setDuration(200);
                animator.start();
                bottomPanel.setVisibility(VISIBLE);
            }
            if (confirmView != null) {
                confirmView.setText(confirmText);
            }
            if (thumbAdapter != null) {
                thumbAdapter.setData(getContext(), images, true);
                thumbAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Slides out only from the visible state, so repeated empty updates do nothing.
        if (bottomPanel != null && bottomPanel.getVisibility() == VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "TranslationY", 0, gridWidget.getHeight());
            animator.setDuration(200);
            animator.start();
            bottomPanel.setVisibility(GONE);
        }
    }


    @Override
    public void setFullScreen(boolean fullScreen) {
        // Every call also cancels the session for selectId, including setFullScreen(false) from
        // the session's onClose.
        super.setFullScreen(fullScreen);
        SelectorSessionManager.getInstance().cancel(this.selectId);
    }

    /**
     * Builds the 16 dp folder icon, rotates it 180 degrees through RotatableDrawable while the
     * panel is showing, and tints it white with SRC_ATOP before passing it to the title bar.
     */
    final void setTitleBarFolderIcon(boolean isFolderShowing) {
        Drawable folderIconRes = getResources().getDrawable(R.drawable.icon_qk_album_up_forward);
        folderIconRes.setBounds(0, 0, ResourceUtils.dipToPx(16), ResourceUtils.dipToPx(16));
        Drawable folderIcon = folderIconRes;
        if (isFolderShowing) {
            RotatableDrawable rotatableDrawable = new RotatableDrawable(folderIconRes);
            rotatableDrawable.setRotation(180);
            folderIcon = rotatableDrawable;
        }
        folderIcon.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));
        titleBar.setFolderIcon(folderIcon);
    }

    public boolean handleBack() {
        // Back closes the folder panel first when it is open; otherwise it is not consumed here
        // (the grid has no back handling of its own).
        if (folderPanel.isShowing()) {
            folderPanel.toggle();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the grid items, then rebuilds the bottom bar from the current selection; it runs
     * on every session selection change.
     */
    public void reloadGrid() {
        gridWidget.refreshItems();
        updateBottomBar();

    }

    public String getSelectId() {
        return selectId;
    }

    public boolean isNoPermissionState() {
        return permissionWidget.isNoPermissionState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the open event with config.pageFrom on each attach, so a page attached twice
        // reports twice.
        if (!ignoreStatSelectorOpen) {
            String from = this.config.pageFrom;
            HashMap<String, String> data = new HashMap<>();
            data.put("multi_image_window_open", from);
            PhotoSelectStats.reportEvent("multi_image_window_open", data);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIgnoreStatSelectorOpen(boolean ignoreStatSelectorOpen) {
        this.ignoreStatSelectorOpen = ignoreStatSelectorOpen;
    }

    public void setNoPermissionStateChangedListener(SelectorNoPermissionWidget.PermissionStateListener noPermissionWidgetListener) {
        permissionWidget.setNoPermissionStateChangedListener(noPermissionWidgetListener);
    }

    public void setPendingClick(PendingClick pendingClick) {

    }

    /**
     * Title bar clicks of this window: back cancels the selection session, the folder title opens
     * or closes the folder panel, complete confirms like the confirm button's flow.
     */
    static class TitleBarCallback implements SelectorTitleBar.TitleBarListener {
        final MultiImageSelectorWindow window;

        TitleBarCallback(MultiImageSelectorWindow window) {
            this.window = window;
        }

        /**
         * Issues the same session cancel that setFullScreen performs.
         */
        void dispatchBackButtonClick() {
            SelectorSessionManager.getInstance().cancel(window.selectId);
        }

        /**
         * toggle both opens and closes the panel; handleBack uses the same call to close it.
         */
        void dispatchFolderButtonClick() {
            window.folderPanel.toggle();
        }

        void dispatchCompleteButtonClick() {
            window.onConfirmClick();
        }
    }
}
