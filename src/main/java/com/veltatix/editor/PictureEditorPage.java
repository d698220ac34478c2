/*
 * Hosts a picture editor screen as a FrameLayout that the presenter drives through the
 * PictureEditorView callbacks. The constructor inflates the layout, loads the edit parameters and
 * then wires one of two modes: single mode shows a splice panel over a parent SpliceEditor, while
 * the other mode shows a tool navigation bar whose items open bottom panels. Opening a panel goes
 * through expandPanel, which hides the top controls, sets isTransitioning and calls
 * animateToLayout to scale and shift the render view above the panel. When that animation ends,
 * onLayoutAnimationEnd copies the transform to the overlays and clears the flag, and
 * restoreBottomState animates back. Editor state lives in the EffectEditorManager singleton and
 * EditModeHelper's edit mode, and it is released through releaseResources or destroy.
 */
package com.veltatix.editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsVideoResolution;
import com.veltatix.base.utils.ContextInitializer;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.base.view.BottomContainer;
import com.veltatix.base.view.NavigationBar;
import com.veltatix.base.view.bean.Navigation;
import com.veltatix.editor.bean.AnchorParam;
import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.bean.PictureSelectionParam;
import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.editor.caption.view.CaptionInputView;
import com.veltatix.editor.common.mvp.Presenter;
import com.veltatix.editor.common.utils.EditRecordsManager;
import com.veltatix.editor.common.view.OperationBox;
import com.veltatix.editor.common.view.OperationBoxTouchLayout;
import com.veltatix.editor.crop.view.CropHelper;
import com.veltatix.editor.crop.view.CropMenuView;
import com.veltatix.editor.crop.view.CutRectLayout;
import com.veltatix.editor.crop.view.TransformData;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.editor.utils.MotionEventHelper;
import com.veltatix.editor.utils.ViewSizeWrapper;
import com.veltatix.editor.view.BottomPanelController;
import com.veltatix.editor.view.GlRenderView;
import com.veltatix.editor.view.ImageMagnifyView;
import com.veltatix.editor.view.MultiPictureEditLayout;
import com.veltatix.editor.view.NavigationBarForSingleEdit;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.editor.view.PictureRegionLayout;
import com.veltatix.editor.view.SpliceOperationLayout;
import com.veltatix.editor.virtual.view.BlurMenuView;
import com.veltatix.editor.virtual.view.MaskGeometry;
import com.veltatix.editor.virtual.view.MaskZoomView;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.bean.OperatorInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.Fx;
import com.veltatix.engine.operation.command.VideoFxCommand;
import com.bririlin.browser.R;

import adjust.AdjustMenuFragment;
import app.editpicture.ExitEditDialog;
import app.draft.DraftStore;
import cache.ExtrasCache;
import render.RenderResult;
import app.filter.ui.FilterFragment;
import edit.mask.MaskModelHolder;
import app.mosaic.MosaicMenuFragment;
import app.tortarel.EditAnalytics;
import app.tortarel.EditorReport;
import adjust.AdjustInfo;
import app.undo.EffectUndoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The page is its own click listener for the back, complete, complete-text and batch buttons. It
 * receives presenter updates (effects, preview bitmaps, toolbar state, page margins) through the
 * PictureEditorView methods it overrides.
 */
public class PictureEditorPage extends FrameLayout implements PictureEditorView, View.OnClickListener {
    PictureEditorPresenter presenter;
    GlRenderView renderView;
    ImageView completeButton;
    SpliceOperationLayout spliceLayout;
    OperationBox operationBox;
    CutRectLayout cutRectLayout;
    MaskZoomView maskZoomView;
    private OperationBoxTouchLayout operationBoxTouchLayout;
    ImageView holderImage;
    CaptionEventHelper captionHelper;
    BottomPanelController bottomHelper;
    /**
     * bottomContainerBack hosts the caption input view and the single-edit navigation bar.
     * bottomContainerBack1 hosts the filter and adjust panels that open from that bar. Each has
     * its own BottomPanelController created in the constructor.
     */
    BottomContainer bottomContainerBack, bottomContainerBack1;
    private BottomPanelController backHelper, backHelper1;
    /**
     * Starts false and, in the code shown, is only read to fill the is_apply save parameter on the
     * batch page.
     */
    boolean isApplied;
    EditParams editParams;
    /**
     * Set by releaseResources so that destroy does not release the editor manager, undo manager,
     * records and render view a second time.
     */
    boolean isReleased;
    /**
     * Volatile because it may be read off the UI thread. It is set true in the constructor while
     * the placeholder image covers the render view.
     */
    volatile boolean isPreparing;
    BottomContainer bottomContainer;
    MultiPictureEditLayout pictureEditLayout;
    ImageMagnifyView magnifyView;
    MotionEventHelper motionEventHelper;
    private SpliceFunctionFragment.SpliceCallback spliceCallback;
    /**
     * Uptime in milliseconds of the last navigation tap that onNavigationItemSelected accepted,
     * used for its debounce window.
     */
    private long lastActionTime;
    private View decorView;
    /**
     * Starts at -1 and then holds decor height minus the visible frame bottom, measured while the
     * keyboard is closed. That gap is subtracted when keyboardHeight is measured, so the keyboard
     * height excludes it.
     */
    private int keyboardOffset;
    /**
     * Keyboard visibility seen on the previous measuring layout pass. The keyboard height is taken
     * only on the pass where it changes from hidden to shown.
     */
    private boolean wasKeyboardShown;
    /**
     * Top margin in pixels (104dp) shared by the render view and every overlay in setCurrentPage;
     * animateToLayout also reads it.
     */
    private int defaultTopMargin;
    /**
     * Length of a panel animation: 150 ms in single mode and 300 ms otherwise. Twice this value is
     * the tap debounce window in onNavigationItemSelected.
     */
    private long animDuration;
    /**
     * True when the multi-picture strip holds more than two entries, as decided in
     * updateBatchState. While true, expandPanel and restoreBottomState hide and show that strip,
     * and the batch button stays hidden.
     */
    private boolean isBatchMode;
    private ImageView backButton;
    private TextView batchButton;
    private PictureRegionLayout regionLayout;
    private OperationLayout operationLayout;
    private NavigationBar navigationBar;
    private RelativeLayout loadingLayout;
    /**
     * Starts true. The keyboard listener flips it on each layout pass, and the caption input is
     * dismissed only on a pass that sees the keyboard close after it was open.
     */
    private boolean isKeyboardClosed;
    /**
     * Animation currently moving the render view. animateToLayout replaces it on each call, and
     * onNavigationItemSelected refuses taps while it runs.
     */
    private AnimatorSet animatorSet;
    /**
     * Created lazily on the first animated layout change. Its scale and translation properties are
     * the animation targets that move the render view together with the placeholder image.
     */
    private ViewSizeWrapper viewSizeWrapper;
    private TextView completeText;
    private LottieAnimationView loadingAnim;
    private FragmentManager fragmentManager;
    /**
     * Soft keyboard height in pixels. It is 0 until the keyboard listener measures it, and it is
     * passed to CaptionInputView so the input sits above the keyboard.
     */
    private int keyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ExitEditDialog exitDialog;
    /**
     * True from expandPanel or restoreBottomState until onLayoutAnimationEnd. While set,
     * navigation taps are ignored and restoreBottomState retries itself every 100 ms.
     */
    private volatile boolean isTransitioning;
    /**
     * A CallbackHolder that creates each panel listener once, so repeated panel openings reuse the
     * same listener objects.
     */
    private CallbackProvider callbacks;
    /**
     * Receives gestures on the picture region from MotionEventHelper. It keeps the operation box,
     * captions and splice frame selection consistent with zooming, panning, taps and long presses.
     */
    private final MotionEventHelper.TouchListener motionListener = new MotionEventHelper.TouchListener() {
        // Operation box visibility saved in onLongPress, so the release only makes the box visible
        // again if it was visible before the press.
        private int savedVisibility;

        @Override
        public void onScaleChanged(float focusX) {
            // captions recompute their size after the picture is zoomed
            ContainerEffectEditor effectEditor = EffectEditorManager.getInstance().getCurrentEditor();
            if (effectEditor != null) {
                List<EffectFx> captions = effectEditor.getEffectsByTag("caption");
                if (captions != null && !captions.isEmpty()) {
                    for (EffectFx effect : captions) {
                        if (effect instanceof EffectCaption) {
                            EffectCaption caption = (EffectCaption) effect;
                            caption.setMinScale(-1);
                            caption.invalidDefaultHeightInView();
                        }
                    }
                }
            }
            // Marks the session as operated on. The save click later reads this through
            // takeDirtyFlag into the is_operate parameter. Zooming also clears any splice frame
            // selection.
            EditorReport.setDirtyFlag(true);
            spliceLayout.clearSelection(true);
        }

        @Override
        public void onLongPressRelease() {
            new StringBuilder("lastOperateBoxVisibility=").append(savedVisibility);
            // A box that was already hidden before the long press stays hidden after release.
            if (savedVisibility == View.VISIBLE) {
                operationBox.setVisibility(View.VISIBLE);
            }
        }

        // Decides whether a released tap selects a caption or the watermark. In single mode it
        // proceeds when the tap came from the splice layout, or when the current panel may be
        // dismissed and the magnifier is not in display mode 2. In the other mode it needs a
        // splice tap plus either no panel content or a dismissable panel. A handled caption tap
        // ends the method; otherwise single mode goes on to update the splice frames.
        @Override
        public void onTouchUp(float posX, float posY, boolean fromSplice, boolean isDragging) {
            if (presenter.getCurrentEditor() == null) {
                return;
            }
            boolean shouldProcess;
            if (presenter.isSingleMode()) {
                boolean canProces = bottomHelper.canDismissCurrent()
                        && magnifyView.getDisplayMode() != 2;
                shouldProcess = fromSplice || canProces;
            } else {
                boolean hasOverlay = bottomHelper.hasShowingContent();
                boolean canDismiss = !hasOverlay
                        || (bottomHelper.canDismissCurrent()
                        && magnifyView.getDisplayMode() != 2);
                shouldProcess = fromSplice && canDismiss;
            }
            if (shouldProcess) {
                // Converts to the operation box's inner coordinates, which is what the caption hit
                // test expects. Example: a tap at x 300 with an inner left of 40 is tested at x
                // 260.
                PointF adjustedPoint = new PointF(posX, posY);
                adjustedPoint.x = posX - operationBox.getInnerLeft();
                adjustedPoint.y = posY - operationBox.getInnerTopTrans();
                if (handleCaptionTap(adjustedPoint)) {
                    return;
                }
            }
            // While the splice panel is in its editing state, a tap changes nothing here.
            if (presenter.isSingleMode()) {
                Fragment current = bottomContainer.getShowFragment();
                if (current instanceof SpliceFunctionFragment
                        && ((SpliceFunctionFragment) current).isEditing()) {
                    return;
                }
                SpliceEditor effectEditor = presenter.getParentEditor();
                // When the splice layout matches the parent editor's splice info, it is re-applied
                // so the frame offsets follow the current picture size.
                if (effectEditor != null
                        && spliceLayout.matchesSplice(effectEditor.getSpliceInfo())) {
                    applySpliceInfo(effectEditor.getSpliceInfo());
                }
                if (fromSplice && !isDragging) {
                    // The y value is made relative to the render view's top before mapPoint
                    // converts the pair into picture space. Example: a touch at y 500 over a
                    // render view whose top is 200 becomes 300 before mapping.
                    float[] coords = new float[]{posX, posY - renderView.getTop()};
                    renderView.mapPoint(coords);
                    if (spliceLayout.isInsideFrame(coords[0], coords[1], true)) {
                        spliceLayout.setVisibility(VISIBLE);
                    }
                } else if (spliceLayout.hasSelection()) {
                    spliceLayout.clearSelection(true);
                }
            }
        }

        @Override
        public void onPan(float velocityX, float velocityY) {
            spliceLayout.clearSelection(true);
        }

        // After any gesture ends, the overlays are re-aligned with the render view's new
        // translation, pivot and scale.
        @Override
        public void onTouchEnd(MotionEvent event) {
            updateChildTransform();
        }

        @Override
        public void onLongPress() {
            // Saved so onLongPressRelease can restore the box, which stays hidden for the length
            // of the press.
            savedVisibility = operationBox.getVisibility();
            new StringBuilder("lastOperateBoxVisibility=").append(savedVisibility);
            if (savedVisibility == View.VISIBLE) {
                operationBox.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Builds the whole page. The presenter is attached before loadParams, and loadParams runs
     * before any isSingleMode check, because the mode, the animation length and the initial
     * margins all come from the loaded parameters. Views are bound, the placeholder image is set
     * and the render view is made transparent. Listeners are wired only when loadCurrentEditor
     * succeeds. The page releases everything at the end if the SDK is not authorised or no editor
     * exists.
     */
    public PictureEditorPage(@NonNull Context context, EditParams editParams, FragmentManager fragmentManager) {
        super(context);
        this.animDuration = 300L;
        this.isKeyboardClosed = true;
        this.keyboardOffset = -1;
        this.callbacks = new CallbackHolder();
        presenter = new PictureEditorPresenter();
        this.editParams = editParams;
        this.fragmentManager = fragmentManager;
        this.presenter.attachView(this);
        // This static flag is also set after a save click and, in edit mode 2, in destroy.
        SpliceFunctionFragment.pendingSpliceReset = true;
        isApplied = false;
        Context ctx = this.getContext();
        ContextInitializer.getInstance().init(ctx);
        this.presenter.loadParams(editParams);
        // Records the page view event when the page is built; reportPageStart sends the same event
        // again later.
        EditorBridgeManager.SingletonHolder.INSTANCE.trackPageEvent(EditorReport.getPageName(), EditorReport.buildEventName(".0.0"), null);
        this.defaultTopMargin = DensityUtils.dp2px(104.0f);
        // Overrides the 300 ms set above now that the mode is known.
        this.animDuration = this.presenter.isSingleMode() ? 150L : 300L;
        View root = View.inflate(this.getContext(), R.layout.activity_picture_editor, this);
        this.backButton = (ImageView) root.findViewById(R.id.iv_back);
        this.batchButton = (TextView) root.findViewById(R.id.tv_batch_modify);
        this.batchButton.setBackground(DrawableBuilder.createBorderDrawable(2, this.getResources().getColor(R.color.white_20), DensityUtils.dp2px(8.0f), -1));
        this.completeButton = (ImageView) root.findViewById(R.id.iv_complete);
        this.completeText = (TextView) root.findViewById(R.id.tv_complete);
        this.regionLayout = root.findViewById(R.id.fl_picture_container);
        this.renderView = (GlRenderView) root.findViewById(R.id.gl_surface_view);
        this.holderImage = (ImageView) root.findViewById(R.id.iv_holder);
        this.operationLayout = (OperationLayout) root.findViewById(R.id.ll_operation_layout);
        this.operationLayout.setSeekBarVisible(false);
        this.pictureEditLayout = (MultiPictureEditLayout) root.findViewById(R.id.fl_multi_picture_edit);
        this.spliceLayout = root.findViewById(R.id.fl_splice_layout);
        this.bottomContainer = root.findViewById(R.id.fl_bottom_container);
        this.bottomContainer.setFragmentManager(this.fragmentManager);
        this.bottomContainerBack = root.findViewById(R.id.fl_bottom_container_back);
        this.bottomContainerBack1 = root.findViewById(R.id.fl_bottom_container_back1);
        this.backHelper = new BottomPanelController();
        this.backHelper1 = new BottomPanelController();
        this.bottomContainerBack.setFragmentManager(this.fragmentManager);
        this.bottomContainerBack1.setFragmentManager(this.fragmentManager);
        this.backHelper.setContainer(this.bottomContainerBack);
        this.backHelper1.setContainer(this.bottomContainerBack1);
        this.bottomHelper = new BottomPanelController();
        this.bottomHelper.setContainer(this.bottomContainer);
        this.navigationBar = (NavigationBar) root.findViewById(R.id.navigation_bar);
        this.operationBox = (OperationBox) root.findViewById(R.id.operate_box);
        this.cutRectLayout = (CutRectLayout) root.findViewById(R.id.cut_rect_view);
        this.maskZoomView = root.findViewById(R.id.mask_view);
        this.magnifyView = (ImageMagnifyView) root.findViewById(R.id.view_image_magnify);
        // The gesture helper shares the bottom panel controller, render view, region layout,
        // magnifier and splice layout. It can therefore check panel state and move the picture and
        // its frames together.
        this.motionEventHelper = new MotionEventHelper(this.bottomHelper, this.renderView, this.regionLayout, this.magnifyView, this.spliceLayout);
        this.loadingLayout = (RelativeLayout) root.findViewById(R.id.fl_loading);
        root.findViewById(R.id.v_loading_background).setBackground(DrawableBuilder.createRoundDrawable(DensityUtils.dp2px(5.0f), this.getResources().getColor(R.color.black)));
        this.loadingAnim = (LottieAnimationView) root.findViewById(R.id.picture_loading_anim);
        this.loadingAnim.setAnimation(R.raw.loading);
        this.operationBoxTouchLayout = (OperationBoxTouchLayout) root.findViewById(R.id.operate_box_layout);
        ((RelativeLayout.LayoutParams) ((FrameLayout) root.findViewById(R.id.fl_navi_bar)).getLayoutParams()).topMargin = DensityUtils.dp2px(44.0f);
        this.captionHelper = new CaptionEventHelper(this.operationBox, this.renderView);
        // The initial bottom margin (226dp in single mode, 105dp otherwise) goes through the
        // presenter's view, which is this page while attached, into setCurrentPage.
        // animateToLayout uses the same two values as its default padding.
        if (this.presenter.isSingleMode()) {
            int defaultBottomMargin = DensityUtils.dp2px(226.0f);
            if (this.presenter.getView() != null) {
                this.presenter.getView().setCurrentPage(defaultBottomMargin);
            }
        } else {
            int defaultMargin = DensityUtils.dp2px(105.0f);
            if (this.presenter.getView() != null) {
                this.presenter.getView().setCurrentPage(defaultMargin);
            }
        }
        this.isPreparing = true;
        this.holderImage.setVisibility(VISIBLE);
        // A bitmap left in ExtrasCache is used once and cleared. Without one, the current editor's
        // thumbnail path is used if it is not empty.
        Bitmap extrasBitmap = ExtrasCache.getInstance().getBitmap();
        if (extrasBitmap != null) {
            this.holderImage.setImageBitmap(extrasBitmap);
            ExtrasCache.getInstance().setBitmap(null);
        } else {
            ContainerEffectEditor currentEditor = this.presenter.getCurrentEditor();
            if (currentEditor != null) {
                EditorExtras editorExtras = currentEditor.getEditorExtras();
                if (editorExtras != null && !TextUtils.isEmpty(editorExtras.getThumbnailPath())) {
                    this.holderImage.setImageURI(Uri.parse(editorExtras.getThumbnailPath()));
                }
            }
        }
        // Stays transparent until onEffectUpdated sets the alpha to 1, so the placeholder image
        // shows while the first frame renders.
        this.renderView.setAlpha(0.0f);
        // Every listener below is set only when the current editor loads. If loading fails, none
        // are attached and the check after this block releases the page.
        if (this.presenter.loadCurrentEditor()) {
            this.renderView.setGLFactoryStateListener(new EglReleaseCallback(this));
            this.renderView.setRenderEventListener(new PictureEditorPage$3(this));
            if (this.presenter.isSingleMode()) {
                this.pictureEditLayout.setVisibility(GONE);
                this.batchButton.setVisibility(GONE);
                this.navigationBar.setVisibility(INVISIBLE);
                this.navigationBar.setEnabled(false);
                this.completeText.setVisibility(VISIBLE);
                this.spliceLayout.setVisibility(VISIBLE);
                this.completeText.setBackground(DrawableBuilder.createBorderDrawable(1, this.getResources().getColor(R.color.white),
                        15, this.getResources().getColor(R.color.transparent)));
                // The edit-records observer is added only when a parent splice editor exists.
                if (this.presenter.getParentEditor() != null) {
                    EditRecordsManager.getInstance().addObserver(new PictureEditorPage$7(this));
                }
                this.spliceLayout.setSpliceEventListener(new SpliceTouchListener(this));
                int defaultBottomMargin = DensityUtils.dp2px(226.0f);
                expandPanel(defaultBottomMargin, 1.0f, true, null);
                // Created once and kept, so hideSingleEditBar can show the splice panel again with
                // the same callback.
                if (this.spliceCallback == null) {
                    this.spliceCallback = new PictureEditorPage$10(this);
                }
                this.bottomHelper.showSpliceFunction(this.spliceCallback, this.callbacks);
                this.magnifyView.setOnEventChangeListener(new MagnifyListener(this));
                this.backButton.setVisibility(VISIBLE);
            } else {
                this.magnifyView.setOnEventChangeListener(new MagnifyListener(this));
                NavigationBar bar = this.navigationBar;
                Context navContext = this.getContext();
                ArrayList<Navigation> navigations = new ArrayList<>();
                int navResId = R.array.navigation_main0_icon;
                int navTextResId = R.array.navigation_main0_text;
                Navigation navigation = new Navigation();
                TypedArray iconArray = navContext.getResources().obtainTypedArray(navResId);
                TypedArray textArray = navContext.getResources().obtainTypedArray(navTextResId);
                ArrayList<Navigation.Item> items = new ArrayList<>(iconArray.length());
                navigation.setTitleId(textArray.getResourceId(0, -1));
                navigation.setSubTitleId(textArray.getResourceId(1, -1));
                navigation.setType(textArray.getInt(2, 1));
                navigation.setItems(items);
                // item texts follow the three header entries, two entries per item
                int textOffset = 3;
                // textOffset grows by one per item, so item i reads its name at index 3 + 2i and
                // its description at 4 + 2i. Example: item 1 reads indices 5 and 6.
                for (int index = 0; index < iconArray.length(); index++) {
                    Navigation.Item item = new Navigation.Item();
                    item.setIconId(iconArray.getResourceId(index, -1));
                    item.setNameId(textArray.getResourceId(index + textOffset, -1));
                    textOffset++;
                    item.setDescId(textArray.getResourceId(index + textOffset, -1));
                    items.add(item);
                }
                // TypedArrays must be recycled after use; every entry needed has already been
                // copied into the Navigation items.
                iconArray.recycle();
                textArray.recycle();
                navigations.add(navigation);
                bar.setNavigations(navigations);
                bar.show();
                this.navigationBar.setNavigationListener(new PictureNavigationListener(this));
                EditParams currentParams = this.presenter.getEditParams();
                if (currentParams != null) {
                    AnchorParam anchorParam = currentParams.getAnchor();
                    if (anchorParam != null) {
                        // An anchor tab opens a tool directly on entry. A name not listed leaves
                        // tabIndex at -1, so no panel opens.
                        String operationName = anchorParam.getTab();
                        if (!TextUtils.isEmpty(operationName)) {
                            int tabIndex = -1;
                            switch (operationName) {
                                case "adjust":
                                    tabIndex = 0;
                                    break;
                                case "filter":
                                    tabIndex = 1;
                                    break;
                                case "mosaic":
                                    tabIndex = 2;
                                    break;
                                case "watermark":
                                    tabIndex = 3;
                                    break;
                                case "blur":
                                    tabIndex = 4;
                                    break;
                                case "crop":
                                    tabIndex = 5;
                                    break;
                                case "paint":
                                    tabIndex = 6;
                                    break;
                                case "caption":
                                    tabIndex = 7;
                                    break;
                                default:
                                    break;
                            }
                            // Each case mirrors the matching navigation item, including panel
                            // heights. The adjust case passes the anchor's AdjustInfo where the
                            // menu passes null; watermark opens the caption panel with forceNew
                            // true and caption with false.
                            switch (tabIndex) {
                                case 0: {
                                    AdjustInfo defaultEnhance = anchorParam.getAdjustInfo();
                                    this.expandPanel(DensityUtils.dp2px(143.0f), 1.0f, true, null);
                                    this.bottomHelper.showComponentFragment(defaultEnhance, this.callbacks.getAdjustListener());
                                    break;
                                }
                                case 1:
                                    this.expandPanel(DensityUtils.dp2px(214.0f), 1.0f, true, null);
                                    this.bottomHelper.showPanelFragment(this.callbacks.getFilterListener());
                                    break;
                                case 2:
                                    this.expandPanel(DensityUtils.dp2px(122.0f), 1.0f, true, null);
                                    this.magnifyView.setDisplayMode(1);
                                    this.bottomHelper.showToolFragment(new PictureEditorPage$13(this));
                                    break;
                                case 3:
                                    this.showBottomPanel(false, true, null);
                                    break;
                                case 4:
                                    this.showBlurMenu();
                                    break;
                                case 5:
                                    this.showCropMenu();
                                    break;
                                case 6:
                                    this.expandPanel(DensityUtils.dp2px(164.0f), 1.0f, true, new PictureEditorPage$11(this));
                                    this.bottomHelper.showFilterFragment(new PictureEditorPage$12(this));
                                    break;
                                case 7:
                                    this.showBottomPanel(false, false, null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            this.operationBox.setOperationListener(new PictureEditorPage$4(this));
            // keyboardHeight is still 0 here, so the keyboard listener is registered each time an
            // editor loads.
            if (this.keyboardHeight <= 0) {
                // The cast requires the page to be created with an Activity context; any other
                // context throws ClassCastException here.
                this.decorView = ((Activity) this.getContext()).getWindow().getDecorView();
                this.keyboardListener = () -> {
                    View view1 = this.decorView;
                    Rect r = new Rect();
                    view1.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.bottom - r.top;
                    int heightDiff = view1.getHeight();
                    // The keyboard counts as closed when the visible frame is taller than two
                    // thirds of the decor view (integer maths). Example: decor 2400 gives 1600, so
                    // a visible 2000 means closed and 1300 means open.
                    if (visibleHeight > heightDiff / 3 * 2) {
                        // Runs only on a layout pass that sees the keyboard close after it was
                        // open. Closing the keyboard then also closes the caption input.
                        if (!this.isKeyboardClosed && this.bottomContainerBack.getShowView() instanceof CaptionInputView) {
                            this.bottomContainerBack.dismissView(false);
                        }
                        this.isKeyboardClosed = true;
                    } else {
                        this.isKeyboardClosed = false;
                    }
                    // Measurement continues only until both the keyboard height and the
                    // closed-state offset are known.
                    if (this.keyboardHeight <= 0 || this.keyboardOffset < 0) {
                        Rect rect = new Rect();
                        this.decorView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight1 = rect.bottom - rect.top;
                        int heightDiff1 = this.decorView.getHeight();
                        // A second, looser test: a visible share under 0.8 of the decor height
                        // means the keyboard is shown.
                        boolean keyboardVisible = (double) visibleHeight1 / heightDiff1 < 0.8;
                        if (keyboardVisible && !this.wasKeyboardShown) {
                            // Example: decor 2400 with offset 120 (measured when closed, rect
                            // bottom 2280) and rect bottom 1400 with the keyboard open gives 2400
                            // - 1400 - 120 = 880 pixels. An open caption input is resized to it at
                            // once.
                            this.keyboardHeight = heightDiff1 - rect.bottom - this.keyboardOffset;
                            if (this.bottomContainerBack.getShowView() instanceof CaptionInputView) {
                                ((CaptionInputView) this.bottomContainerBack.getShowView()).setEditHeight(this.keyboardHeight);
                            }
                        } else {
                            // On passes that are not a hidden-to-shown change, the gap below the
                            // visible frame is stored as the offset.
                            this.keyboardOffset = heightDiff1 - rect.bottom;
                        }
                        this.wasKeyboardShown = keyboardVisible;
                    }
                };
                this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardListener);
            }
            this.backButton.setOnClickListener(this);
            this.completeButton.setOnClickListener(this);
            this.completeText.setOnClickListener(this);
            this.batchButton.setOnClickListener(this);
            this.loadingLayout.setOnTouchListener(new TouchBlockingListener(this));
            this.operationLayout.setOperationEvent(new OperationListener(this));
            // Returning true consumes the touch. Each panel type lets touches through only over
            // its own operation area. The splice panel consumes touches over its layout unless
            // they land on a frame. The listener is set only on bottomContainer, so the final
            // comparison is true and any other content consumes the touch.
            this.bottomContainer.setOnTouchListener((v, event1) -> {
                Fragment current = this.bottomContainer.getShowFragment();
                if (current instanceof CaptionFragment) {
                    return !((CaptionFragment) current).hitTestOperation(event1);
                } else if (current instanceof paint.menu.FilterFragment) {
                    return !((paint.menu.FilterFragment) current).isTouchInOperation(event1);
                } else {
                    if (current instanceof BlurMenuView) {
                        return !((BlurMenuView) current).isTouchOnLayout(event1);
                    } else if (current instanceof MosaicMenuFragment) {
                        return !((MosaicMenuFragment) current).isTouchOnOperationLayout(event1);
                    } else if (current instanceof SpliceFunctionFragment) {
                        SpliceFunctionFragment splice = (SpliceFunctionFragment) current;
                        boolean allowTouch;
                        if (!splice.isTouchOnLayout(event1)) {
                            allowTouch = true;
                        } else {
                            allowTouch = !splice.isTouchOnFrame(event1);
                        }
                        return allowTouch;
                    }
                    return v.getId() == this.bottomContainer.getId();
                }
            });
            this.operationBoxTouchLayout.setOnEventChangedListener(new TouchForwardListener(this));
            this.regionLayout.setMotionEventHelper(this.motionEventHelper);
            this.motionEventHelper.setListener(this.motionListener);
            this.pictureEditLayout.setEventListener(new MultiPictureListener(this));
            this.maskZoomView.setMaskOperateListener(new MaskZoomListener(this));
        }
        // This runs even after the listeners are wired. A missing or unauthorised SDK context, or
        // no current editor, releases everything at once.
        NvsEffectSdkContext sdkContext = NvsEffectSdkContext.getInstance();
        boolean sdkAuthorised = sdkContext != null && sdkContext.isSdkAuthorised();
        if (!sdkAuthorised || this.presenter.getCurrentEditor() == null) {
            this.releaseResources();
        }
    }

    /**
     * Opens the blur panel and hides the crop rect, operation box and mask view while the render
     * view animates to the 130dp panel. After the animation the mask view is shown and a
     * MaskApplyTask is posted to the region layout. Listener callbacks rebuild the mask for the
     * chosen blur style, pass feather changes to the mask view and close the panel on cancel or
     * confirm.
     */
    private void showBlurMenu() {
        this.bottomHelper.showVirtualView(new BlurMenuView.BlurMenuListener() {
            @Override
            public void onGraphBlurSelected() {
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                if (currentEditor != null) {
                    // The same setup runs for both blur styles with a different mask type: 3 here
                    // and 2 in onLineBlurSelected. The new mask uses the current editor's source
                    // size, its video resolution and the render view's current scale.
                    setupMask(currentEditor.getSourceInfo().getSize(), currentEditor.getVideoResolution(), 3);
                    maskZoomView.showMask(false);
                }
            }

            @Override
            public void onMaskUpdated(NvMaskModel mask) {
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                if (currentEditor != null) {
                    updateMask(currentEditor.getSourceInfo().getSize(), currentEditor.getVideoResolution(), mask);
                }
            }

            @Override
            public void onFeatherChanged(float featherValue) {
                maskZoomView.setFeather(featherValue);
            }

            @Override
            public void onLineBlurSelected() {
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                if (currentEditor != null) {
                    setupMask(currentEditor.getSourceInfo().getSize(), currentEditor.getVideoResolution(), 2);
                    maskZoomView.showMask(false);
                }
            }

            @Override
            public void onFeatherChangeEnd() {
                maskZoomView.finishDrag();
            }

            @Override
            public void onCancel() {
                bottomContainer.dismissFragment(true);
                restoreBottomState();
                // Cancel puts the mask model saved in MaskModelHolder back onto the blur, then
                // clears the holder so a later session starts empty. Confirm keeps the current
                // mask and skips this step.
                MaskGeometry.applyMaskToBlur(presenter.getCurrentEditor(), MaskModelHolder.getInstance().getMaskModel());
                MaskModelHolder.getInstance().setMaskModel(null);
                hideViews(new View[]{maskZoomView});
            }

            @Override
            public void onConfirm() {
                bottomContainer.dismissFragment(true);
                restoreBottomState();
                hideViews(new View[]{maskZoomView});
            }
        });
        // The views are hidden during the animation because onLayoutAnimationEnd calls
        // updateChildTransform before afterShow runs. The mask then reappears already aligned with
        // the moved picture.
        maskZoomView.showMask(false);
        View[] views = {cutRectLayout, operationBox, maskZoomView};
        for (View view : views) {
            view.setVisibility(GONE);
        }

        Runnable afterShow = new Runnable() {
            @Override
            public void run() {
                showViews(new View[]{maskZoomView});
                regionLayout.post(new MaskApplyTask(PictureEditorPage.this));
            }
        };

        expandPanel(DensityUtils.dp2px(130.0f), 1.0f, true, afterShow);
    }

    /**
     * Opens caption or watermark editing in one of three ways. If the splice panel is showing and
     * forceNew is false, caption editing starts inside that panel. If a caption panel is already
     * open, only the caption box is refreshed. Otherwise the picture animates to a 236dp panel and
     * the caption editor opens; forceNew skips caption edit mode on the operation box.
     */
    private void showBottomPanel(boolean refreshCaption, boolean forceNew, Runnable afterShow) {
        Fragment current = bottomContainer.getShowFragment();
        if (current instanceof SpliceFunctionFragment && !forceNew) {
            SpliceFunctionFragment splice = (SpliceFunctionFragment) current;
            // Read before applyMode, because the caption box is refreshed afterwards only if the
            // splice panel was already editing.
            boolean wasEditing = splice.isEditing();
            if (!captionHelper.isEditing()) {
                captionHelper.enterEditMode();
            }
            splice.applyMode(refreshCaption);
            operationBoxTouchLayout.setVisibility(VISIBLE);
            if (wasEditing) {
                captionHelper.refreshCaptionBox();
            }
        } else if (current instanceof CaptionFragment) {
            captionHelper.refreshCaptionBox();
        } else {
            int targetMargin = DensityUtils.dp2px(236.0f);
            expandPanel(targetMargin, 1.0f, true, new Runnable() {
                @Override
                public void run() {
                    if (!forceNew) {
                        operationBoxTouchLayout.setVisibility(VISIBLE);
                        captionHelper.enterEditMode();
                    }
                    if (!forceNew) {
                        // Posted so the refresh runs after the layout pass that follows the
                        // animation, when the box can be placed at its final position.
                        regionLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                captionHelper.refreshCaptionBox();
                            }
                        });
                    }
                    if (afterShow != null) {
                        afterShow.run();
                    }
                }
            });
            // The editor panel is shown at once while the picture is still animating. Passing
            // forceNew to getCaptionListener makes the shared listener treat later cancels as
            // watermark cancels.
            bottomHelper.showCaptionEditor(refreshCaption, forceNew, callbacks.getCaptionListener(forceNew));
        }
    }

    /**
     * Opens the crop menu, but only when the presenter reports an editor size. The crop rect stays
     * hidden until the picture has animated to a 163dp panel at the scale from
     * CropHelper.calcFitScale. Ratio, rotate, flip and transform callbacks all finish by updating
     * the menu's changed state from CropHelper.isCropChanged.
     */
    private void showCropMenu() {
        if (presenter.getEditorSize() == null) {
            return;
        }
        CropMenuView menuView = new CropMenuView(this.getContext());
        menuView.setOnEventChangedListener(new CropMenuView.CropMenuListener() {
            @Override
            public void onConfirm() {
                bottomContainer.clear();
                cutRectLayout.setVisibility(GONE);
                TransformData transform = cutRectLayout.getTransform();
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                CropHelper.applyCrop(transform, currentEditor, cutRectLayout);
                CutRectLayout cutRectLayout = PictureEditorPage.this.cutRectLayout;
                // A changed crop marks the container's operator info as coming from cut-out and as
                // a first time, creating the info if needed, and records an undo draft.
                // updateToolbar later reads onlyFromCutOut from this info to decide whether
                // apply-all is enabled.
                if (currentEditor != null && CropHelper.isCropChanged(cutRectLayout)) {
                    ContainerFx cutout = currentEditor.getContainer();
                    if (cutout != null) {
                        OperatorInfo info = cutout.getOperatorInfo();
                        if (info == null) {
                            info = new OperatorInfo();
                            info.setFromCutOut(true);
                            info.setFirstTimes(true);
                            cutout.setOperatorInfo(info);
                        } else {
                            info.setFirstTimes(true);
                            info.setFromCutOut(true);
                        }
                    }
                    EffectUndoManager.getInstance().recordDraft(currentEditor.getEditorId(), null);
                }
                EditAnalytics.reportSave("crop");
                restoreBottomState();
            }

            @Override
            public void onCancel() {
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                CutRectLayout cutRectLayout = PictureEditorPage.this.cutRectLayout;
                // Cancel undoes the live preview. The post-rotation parameter goes back to 0, the
                // reverse transform's Scale X goes back to the crop rect's stored reverseScale,
                // and the editor is refreshed at time 0.
                if (currentEditor != null && currentEditor.getVideoResolution() != null) {
                    EffectFx fx = currentEditor.getEffectByTag("cropper_post_transform_rotation");
                    if (fx != null) {
                        VideoFxCommand command = (VideoFxCommand) fx;
                        command.getFloatValue("Rotation", 0.0f);
                        command.setFloatParam(new String[]{"Rotation"},
                                new float[]{0.0f}, false);
                    }
                    EffectFx reverseFx = currentEditor.getEffectByTag("cropper_fore_transform_reverse");
                    if (reverseFx != null) {
                        TransformData transform = cutRectLayout.getTransform();
                        VideoFxCommand command = (VideoFxCommand) reverseFx;
                        command.setFloatParam(new String[]{"Scale X"},
                                new float[]{transform.reverseScale}, false);
                    }
                    EditAnalytics.reportClose("crop");
                    EffectEditorManager.getInstance().refresh(currentEditor, 0L);
                }
                bottomContainer.clear();
                restoreBottomState();
                PictureEditorPage.this.cutRectLayout.setVisibility(GONE);
            }
        });
        menuView.setOnRatioSelectListener(new CropMenuView.CropRatioListener() {
            @Override
            public void onRatioApplied(float radio) {
                CropHelper.applyRatio(presenter.getCurrentEditor(), renderView, cutRectLayout, radio);
                boolean changed = CropHelper.isCropChanged(cutRectLayout);
                menuView.setCropChanged(changed);
            }

            @Override
            public void onRotate() {
                CropHelper.rotateCrop(presenter.getCurrentEditor(), renderView, cutRectLayout);
                boolean changed = CropHelper.isCropChanged(cutRectLayout);
                menuView.setCropChanged(changed);
            }

            @Override
            public void onFlip() {
                ContainerEffectEditor currentEditor = presenter.getCurrentEditor();
                GlRenderView renderView = PictureEditorPage.this.renderView;
                CutRectLayout cutRectLayout = PictureEditorPage.this.cutRectLayout;
                if (currentEditor != null) {
                    RenderResult result = currentEditor.getLastResult();
                    if (result != null) {
                        NvSize contentSize = result.getSize();
                        if (contentSize != null) {
                            // The reverse transform effect is reused if present, otherwise added
                            // with the content size as its rational. The tag is set again so later
                            // lookups by tag find it.
                            VideoFxCommand command = (VideoFxCommand) currentEditor.getEffect("Transform 2D",
                                    "cropper_fore_transform_reverse");
                            if (command == null) {
                                command = (VideoFxCommand) currentEditor.addEffect("Transform 2D",
                                        "cropper_fore_transform_reverse",
                                        new EffectRational(contentSize.getWidth(),
                                                contentSize.getHeight()));
                            }
                            if (command != null) {
                                command.setTag("cropper_fore_transform_reverse");
                                float scaleX = command.getFloatValue("Scale X", 1.0f);
                                // Each flip negates Scale X, so 1 becomes -1 and back to 1 on the
                                // next flip. The shared crop state records the flip as Scale X
                                // being negative.
                                scaleX = -scaleX;
                                CropHelper.getState().flipX = scaleX < 0.0f;
                                command.setFloatParam(new String[]{"Scale X"}, new float[]{scaleX},
                                        false);
                                EffectEditorManager.getInstance().refresh(currentEditor, 0L);
                            }
                            cutRectLayout.refreshLayout();
                        }
                    }
                }
                boolean changed = CropHelper.isCropChanged(PictureEditorPage.this.cutRectLayout);
                menuView.setCropChanged(changed);
            }

            @Override
            public void onReset() {
                CropHelper.resetCrop(presenter.getCurrentEditor(), renderView, cutRectLayout);
            }
        });
        bottomContainer.showView(menuView, null, true);
        View[] mViews = {maskZoomView, operationBox};
        for (View view : mViews) {
            view.setVisibility(GONE);
        }
        // The crop rect stays hidden during the animation; the helper built with the menu view
        // runs afterwards, once the overlays have been re-aligned.
        Runnable afterShow = new PictureEditorPage$16(this, menuView);
        cutRectLayout.setVisibility(GONE);
        int targetMargin = DensityUtils.dp2px(163.0f);
        int panelTop = DensityUtils.dp2px(60.0f);
        // Passed to animateToLayout as minScale, which multiplies the fitted scale so the picture
        // leaves room for the crop handles below the 60dp panel top.
        float scale = CropHelper.calcFitScale(presenter.getCurrentEditor(), renderView, panelTop);
        expandPanel(targetMargin, scale, true, afterShow);
        cutRectLayout.setOnTransformListener(new CutRectLayout.TransformListener() {
            @Override
            public void onTransformChanged() {
                boolean changed = CropHelper.isCropChanged(cutRectLayout);
                menuView.setCropChanged(changed);
            }
        });
    }

    /**
     * Copies the render view's transform to the overlays. The placeholder image and splice layout
     * take the full transform, including pivot and scale. The crop rect, operation box and mask
     * view are moved only, by the translation times the scale. Example: translation 50 at scale
     * 0.8 moves them 40 pixels.
     */
    private void updateChildTransform() {
        this.magnifyView.setFollowTranslation(this.renderView.getTranslationX(), this.renderView.getTranslationY());
        this.magnifyView.setFollowPivot(this.renderView.getPivotX(), this.renderView.getPivotY());
        this.magnifyView.setFollowTouchContainerScale(this.renderView.getScaleX());
        this.holderImage.setTranslationX(this.renderView.getTranslationX());
        this.holderImage.setTranslationY(this.renderView.getTranslationY());
        this.holderImage.setPivotX(this.renderView.getPivotX());
        this.holderImage.setPivotY(this.renderView.getPivotY());
        this.holderImage.setScaleX(this.renderView.getScaleX());
        this.holderImage.setScaleY(this.renderView.getScaleY());
        this.spliceLayout.setTranslationX(this.renderView.getTranslationX());
        this.spliceLayout.setTranslationY(this.renderView.getTranslationY());
        this.spliceLayout.setPivotX(this.renderView.getPivotX());
        this.spliceLayout.setPivotY(this.renderView.getPivotY());
        this.spliceLayout.setScaleX(this.renderView.getScaleX());
        this.spliceLayout.setScaleY(this.renderView.getScaleY());
        this.cutRectLayout.setTranslationX(this.renderView.getTranslationX() * this.renderView.getScaleX());
        this.cutRectLayout.setTranslationY(this.renderView.getTranslationY() * this.renderView.getScaleY());
        // The offset is cast to int, so 40.6 becomes 40.
        this.operationBox.setInnerOffset((int) (this.renderView.getTranslationX() * this.renderView.getScaleX()),
                (int) (this.renderView.getTranslationY() * this.renderView.getScaleY()));
        this.captionHelper.updateBoxPosition();
        this.maskZoomView.setTranslationX(this.renderView.getTranslationX() * this.renderView.getScaleX());
        this.maskZoomView.setTranslationY(this.renderView.getTranslationY() * this.renderView.getScaleY());
    }

    /**
     * Opens a bottom panel: hides the batch strip and top controls, and lets the presenter update
     * the buttons when visibility is true. It also sets isTransitioning, which the animation end
     * clears, and animates toward the given panel height. afterShow runs once the animation ends.
     */
    private void expandPanel(int bottomMargin, float scale, boolean visibility, Runnable afterShow) {
        if (this.isBatchMode) {
            this.pictureEditLayout.setVisibility(INVISIBLE);
            this.pictureEditLayout.setEnabled(false);
        }
        this.setControlsVisible(false);
        if (visibility) {
            this.presenter.updateButtons(true);
        }
        this.isTransitioning = true;
        this.animateToLayout(bottomMargin, false, scale, true, afterShow);
    }

    /**
     * Only single mode resizes. The posted helper gets no afterShow; the overload below passes
     * one.
     */
    void postPanelResize(int bottomMargin, boolean refreshCaption) {
        if (this.presenter.isSingleMode()) {
            this.post(new PictureEditorPage$37(this, bottomMargin, refreshCaption, null));
        }
    }

    void resetCaptionState() {
        CaptionEventHelper.resetEditState();
    }

    /**
     * Walks the caption list from the end, so the most recently added EffectCaption becomes the
     * editor's caption. An empty or missing list selects nothing.
     */
    void selectLastCaption() {
        ContainerEffectEditor effectEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (effectEditor != null) {
            List<EffectFx> captions = effectEditor.getEffectsByTag("caption");
            if (captions != null && !captions.isEmpty()) {
                for (int index = captions.size() - 1; index >= 0; index--) {
                    EffectFx effect = captions.get(index);
                    if (effect instanceof EffectCaption) {
                        effectEditor.setCaption((EffectCaption) effect);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Closes a panel. If an animation is still running it retries every 100 ms until
     * isTransitioning clears. Then it shows the batch strip and top controls, clears the magnifier
     * bitmap and animates back through setPanelVisible. Because that path uses reset, the 110dp
     * height does not enter the target, and the picture returns to translation 0 and scale 1.
     */
    void restoreBottomState() {
        if (this.isTransitioning) {
            // a panel animation is still running, try again shortly
            this.postDelayed(new PictureEditorPage$25(this), 100L);
        } else {
            if (this.isBatchMode) {
                this.pictureEditLayout.setVisibility(VISIBLE);
                this.pictureEditLayout.setEnabled(true);
            }
            this.setControlsVisible(true);
            // Set again here because the return animation also runs through onLayoutAnimationEnd,
            // which clears it.
            this.isTransitioning = true;
            magnifyView.clearBitmap();
            Presenter basePresenter = this.presenter;
            int bottomMargin = DensityUtils.dp2px(110.0f);
            if (basePresenter.getView() != null) {
                ((PictureEditorView) basePresenter.getView()).setPanelVisible(bottomMargin, true);
            }
            this.presenter.updateButtons(false);
        }
    }

    void showBottomPanel(boolean refreshCaption, boolean forceNew) {
        this.showBottomPanel(refreshCaption, forceNew, null);
    }

    void postPanelResize(int bottomMargin, boolean refreshCaption, Runnable afterShow) {
        if (this.presenter.isSingleMode()) {
            this.post(new PictureEditorPage$37(this, bottomMargin, refreshCaption, afterShow));
        }
    }

    /**
     * Selects the caption under the point, if any, and returns whether one was found. An open
     * caption panel refreshes its preview, and in edit mode 1 the caption box too. Edit mode 2
     * opens the caption panel for the selected caption.
     */
    boolean selectCaptionAt(PointF point) {
        EffectCaption caption = this.captionHelper.findCaptionAt(point);
        boolean selected = false;
        if (caption != null) {
            EffectEditorManager.getInstance().getCurrentEditor().setCaption(caption);
            Fragment current = this.bottomContainer.getShowFragment();
            if (current instanceof CaptionFragment) {
                ((CaptionFragment) current).refreshPreview();
                if (EditModeHelper.getEditMode() == 1) {
                    this.captionHelper.refreshCaptionBox();
                }
            }
            this.spliceLayout.clearSelection(true);
            if (EditModeHelper.getEditMode() == 2) {
                this.showBottomPanel(false, false, null);
            }
            selected = true;
        }
        return selected;
    }

    /**
     * Handles a navigation item and returns null in every case. With animDuration 300, a tap 500
     * ms after the last accepted one is ignored and one 700 ms after is accepted. Taps are also
     * ignored while isTransitioning is set or the animator set is running. The quick retouching
     * item does nothing here.
     */
    Navigation.Item onNavigationItemSelected(Navigation.Item item) {
        // ignore taps during a panel animation or right after the previous tap
        if (SystemClock.uptimeMillis() - this.lastActionTime > this.animDuration * 2L && !this.isTransitioning) {
            AnimatorSet set = this.animatorSet;
            if (set == null || !set.isRunning()) {
                this.lastActionTime = SystemClock.uptimeMillis();
                if (item.getNameId() != R.string.main_menu_quick_retouching) {
                    if (item.getNameId() == R.string.main_menu_filter) {
                        this.expandPanel(DensityUtils.dp2px(214.0f), 1.0f, true, null);
                        this.bottomHelper.showPanelFragment(this.callbacks.getFilterListener());
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.filter"), "function_filter", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_cut_out) {
                        this.showCropMenu();
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.cropping"), "function_cropping", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_caption) {
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.text"), "function_text", EditorReport.getExtraParams());
                        // Clearing the current caption first makes the panel open for adding a new
                        // caption, not for editing a selected one.
                        this.presenter.getCurrentEditor().setCaption(null);
                        this.showBottomPanel(false, false, new PictureEditorPage$6(this));
                    } else if (item.getNameId() == R.string.main_menu_paint) {
                        this.expandPanel(DensityUtils.dp2px(164.0f), 1.0f, true, new PictureEditorPage$11(this));
                        this.bottomHelper.showFilterFragment(new PictureEditorPage$12(this));
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.brush"), "function_brush", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_mosaic) {
                        this.expandPanel(DensityUtils.dp2px(122.0f), 1.0f, true, null);
                        this.magnifyView.setDisplayMode(1);
                        this.bottomHelper.showToolFragment(new PictureEditorPage$13(this));
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.mosaic"), "function_mosaic", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_adjust) {
                        this.expandPanel(DensityUtils.dp2px(143.0f), 1.0f, true, null);
                        this.bottomHelper.showComponentFragment(null, this.callbacks.getAdjustListener());
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.adjust"), "function_adjust", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_vignette) {
                        this.showBlurMenu();
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.blurry"), "function_blurry", EditorReport.getExtraParams());
                    } else if (item.getNameId() == R.string.main_menu_watermark) {
                        // The watermark is selected and boxed before the panel opens with
                        // forceNew, so the panel edits the watermark and not a caption.
                        this.captionHelper.selectWatermark();
                        this.captionHelper.refreshWatermarkBox();
                        this.showBottomPanel(false, true, null);
                        EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                                EditorReport.buildEventName(".function.watermark"), "function_watermark", EditorReport.getExtraParams());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Swaps the splice panel for the single-edit bar when a splice cell is chosen. Back1 panels
     * are reset: the filter fragment's presenter is reset and the adjust fragment is released. An
     * existing bar is animated back in; otherwise a new one is added at full width and content
     * height, with gravity 80 (Gravity.BOTTOM).
     */
    void showSingleEditBar() {
        if (this.bottomContainer.getShowFragment() instanceof SpliceFunctionFragment) {
            this.bottomContainer.hideWithAnim(R.anim.view_exit_250);
        }
        Fragment current = this.bottomContainerBack1.getShowFragment();
        if (current instanceof FilterFragment) {
            ((FilterFragment) current).resetPresenter();
        } else if (current instanceof AdjustMenuFragment) {
            ((AdjustMenuFragment) current).release();
        }
        if (this.bottomContainerBack.getShowView() instanceof NavigationBarForSingleEdit) {
            this.bottomContainerBack.showWithAnim(R.anim.view_enter_250);
        } else {
            NavigationBarForSingleEdit editBar = new NavigationBarForSingleEdit(this.bottomContainer.getContext());
            editBar.setOnEventListener(new PictureEditorMenuListener(this));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            this.bottomContainerBack.showView(editBar, params, true);
        }
    }

    /**
     * Reverses showSingleEditBar. The bar slides out, and an open filter or adjust panel in back1
     * slides down by its own height (279dp or 214dp). The splice panel is shown again or recreated
     * with the saved callback, and the back button and complete text return.
     */
    void hideSingleEditBar() {
        if (this.bottomContainerBack.getShowView() instanceof NavigationBarForSingleEdit) {
            this.bottomContainerBack.hideWithAnim(R.anim.view_exit_250);
        }
        Fragment current = this.bottomContainerBack1.getShowFragment();
        if (current instanceof FilterFragment) {
            BottomContainer container = this.bottomContainerBack1;
            container.hideWithAnimators(this.createExitAnimators(container, DensityUtils.dp2px(279.0f)));
        } else if (current instanceof AdjustMenuFragment) {
            BottomContainer container = this.bottomContainerBack1;
            container.hideWithAnimators(this.createExitAnimators(container, DensityUtils.dp2px(214.0f)));
        }
        Fragment mainFragment = this.bottomContainer.getShowFragment();
        if (mainFragment instanceof SpliceFunctionFragment) {
            this.bottomContainer.showWithAnim(R.anim.view_enter_250);
            ((SpliceFunctionFragment) mainFragment).onShow();
        } else {
            this.bottomHelper.showSpliceFunction(this.spliceCallback, this.callbacks);
        }
        this.setTopBarVisible(true);
    }

    /**
     * Slides a new filter fragment up from 279dp below to 0 over 350 ms, with the top bar hidden.
     * The confirm listener receives the same height so it can slide the panel back down.
     */
    void showBackFilterPanel() {
        int panelHeight = DensityUtils.dp2px(279.0f);
        FilterFragment filterFragment = FilterFragment.newInstance(3);
        filterFragment.setEditListener(new ConfirmDialogListener(this, panelHeight));
        this.setTopBarVisible(false);
        BottomContainer container = this.bottomContainerBack1;
        ObjectAnimator[] animators = new ObjectAnimator[1];
        animators[0] = ObjectAnimator.ofFloat(container, "translationY", new float[]{panelHeight, 0.0F});
        animators[0].setDuration(350L);
        this.bottomContainerBack1.showFragment(filterFragment, animators);
    }

    /**
     * Same as showBackFilterPanel but for the adjust panel at 214dp, shown through the back1
     * controller.
     */
    void showBackAdjustPanel() {
        int panelHeight = DensityUtils.dp2px(214.0f);
        this.setTopBarVisible(false);
        BottomPanelController controller = this.backHelper1;
        ConfirmDialogCallback listener = new ConfirmDialogCallback(this, panelHeight);
        BottomContainer container = this.bottomContainerBack1;
        ObjectAnimator[] animators = new ObjectAnimator[1];
        animators[0] = ObjectAnimator.ofFloat(container, "translationY", new float[]{panelHeight, 0.0F});
        animators[0].setDuration(350L);
        controller.showComponentFragmentAnimated(null, listener, animators);
    }

    void showViews(View[] views) {
        for (View view : views) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * force draws a frame immediately; otherwise a render is only requested from the render view.
     */
    void refreshRender(boolean force) {
        if (force) {
            this.renderView.renderNow();
        } else {
            this.renderView.requestRender();
        }
    }

    /**
     * The picture is centred inside the render view, so the magnifier offset is half the spare
     * space on each axis. Example: view 1080x1500 with picture 1080x810 gives offset (0, 345), and
     * the content size is the shorter side, 810.
     */
    void updateMagnifyBounds() {
        if (this.presenter.getCurrentEditor() != null) {
            NvSize pictureSize = this.renderView.getPictureSize();
            NvSize size = this.renderView.getSize();
            this.renderView.getTextureSize();
            this.magnifyView.setContentOffset((size.getWidth() - pictureSize.getWidth()) / 2,
                    (size.getHeight() - pictureSize.getHeight()) / 2);
            this.magnifyView.setContentSize(Math.min(pictureSize.getWidth(), pictureSize.getHeight()), 1.0F);
            pictureSize.toString();
            size.toString();
        }
    }

    /**
     * Runs when a panel animation ends. Overlays are re-aligned first, so the afterShow callbacks
     * see them in place. The flag is then cleared so navigation and restoreBottomState work again,
     * onFinish runs, playback is reset, and a helper is posted for when the render view is ready.
     */
    void onLayoutAnimationEnd(float translationX, float translationY, float scale, Runnable onFinish) {
        this.updateChildTransform();
        this.isTransitioning = false;
        if (onFinish != null) {
            onFinish.run();
        }
        this.presenter.resetPlayback();
        this.renderView.postWhenReady(new PictureEditorPage$27(this));
    }

    /**
     * Builds a fresh mask of the given type from the source size, the engine's video resolution
     * and the render view's current scale. Nothing happens if either size is null. The final
     * argument is true here and false in updateMask.
     */
    void setupMask(NvSize size, EffectVideoResolution videoResolution, int maskType) {
        if (size != null && videoResolution != null) {
            int width = size.getWidth();
            int height = size.getHeight();
            NvsVideoResolution source = new NvsVideoResolution();
            source.imageWidth = width;
            source.imageHeight = height;
            NvsVideoResolution engine = new NvsVideoResolution();
            engine.imageWidth = videoResolution.getWidth();
            engine.imageHeight = videoResolution.getHeight();
            NvMaskModel model = new NvMaskModel();
            model.maskType = maskType;
            Transform transform = new Transform();
            transform.scaleX = this.renderView.getScaleX();
            transform.scaleY = this.renderView.getScaleY();
            this.maskZoomView.setMask(this.renderView, model, width, height, source, engine, transform, true);
        }
    }

    /**
     * Same setup as setupMask but reuses the given mask model, then hides the mask drawing.
     */
    void updateMask(NvSize size, EffectVideoResolution videoResolution, NvMaskModel mask) {
        if (size != null && videoResolution != null) {
            int width = size.getWidth();
            int height = size.getHeight();
            NvsVideoResolution source = new NvsVideoResolution();
            source.imageWidth = width;
            source.imageHeight = height;
            NvsVideoResolution engine = new NvsVideoResolution();
            engine.imageWidth = videoResolution.getWidth();
            engine.imageHeight = videoResolution.getHeight();
            Transform transform = new Transform();
            transform.scaleX = this.renderView.getScaleX();
            transform.scaleY = this.renderView.getScaleY();
            this.maskZoomView.setMask(this.renderView, mask, width, height, source, engine, transform, false);
            this.maskZoomView.hideMask();
        }
    }

    void hideViews(View[] views) {
        for (View view : views) {
            view.setVisibility(GONE);
        }
    }

    void refreshWatermarkBox() {
        this.captionHelper.refreshWatermarkBox();
    }

    /**
     * Returns true when the tap was used. A caption hit selects it; edit mode 2 opens the caption
     * panel, other modes open it with a follow-up helper and refresh an already open caption
     * fragment. With no caption hit, the watermark is selected only if the root editor has an
     * effect tagged workMark. Otherwise it returns false so the caller goes on.
     */
    boolean handleCaptionTap(PointF point) {
        EffectCaption target = this.captionHelper.findCaptionAt(point);
        if (target != null) {
            ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            if (editor != null) {
                editor.setCaption(target);
            }
            if (EditModeHelper.getEditMode() == 2) {
                this.showBottomPanel(false, false, null);
            } else {
                this.showBottomPanel(false, false, new PictureEditorPage$34(this));
                // Read straight after showBottomPanel, so only a caption fragment that was already
                // showing is refreshed here.
                Fragment current = this.bottomContainer.getShowFragment();
                if (current instanceof CaptionFragment) {
                    ((CaptionFragment) current).refreshPreview();
                }
            }
        } else {
            if (EffectEditorManager.getInstance().getRootEditor().getEffectByTag("workMark") == null) {
                return false;
            }
            this.captionHelper.selectWatermark();
            this.showBottomPanel(false, true, new WatermarkSelectedRunnable(this));
        }
        return true;
    }

    /**
     * Aligns the splice frames with the rendered picture when the current editor is a SpliceEditor
     * with a container. Offsets update only once the texture has a size. The scale is the larger
     * of the two axis ratios: a 900x900 picture over a 1800x1200 layout gives max(0.5, 0.75) =
     * 0.75. The box layout is set only if the splice layout has none yet.
     */
    void syncSpliceLayout() {
        ContainerEffectEditor current = EffectEditorManager.getInstance().getCurrentEditor();
        if (current instanceof SpliceEditor) {
            ContainerFx containerFx = current.getContainer();
            if (containerFx != null) {
                SpliceInfo spliceInfo = containerFx.getSpliceInfo();
                NvSize texture = this.renderView.getTextureSize();
                if (texture.getWidth() > 0 && texture.getHeight() > 0) {
                    NvSize size = this.renderView.getSize();
                    NvSize picture = this.renderView.getPictureSize();
                    int left = (size.getWidth() - picture.getWidth()) / 2;
                    int top = (size.getHeight() - picture.getHeight()) / 2;
                    float scale = Math.max(picture.getWidth() * 1.0F / spliceInfo.getWidth(),
                            picture.getHeight() * 1.0F / spliceInfo.getHeight());
                    picture.toString();
                    this.spliceLayout.updateBoxOffset(left, top, scale);
                }
                if (this.spliceLayout.getSpliceInfo() == null) {
                    this.spliceLayout.setBoxLayout(spliceInfo);
                }
            }
        }
    }

    /**
     * Opens or updates the caption text input. The text comes from the caption helper, for the
     * watermark when the caption fragment is in watermark mode. Text equal to the input hint
     * becomes empty, so the hint is not edited as real text. An existing input view only gets the
     * new value; a new one is sized with the measured keyboard height.
     */
    void showCaptionInput() {
        Fragment current = this.bottomContainer.getShowFragment();
        String text;
        if (current instanceof CaptionFragment) {
            CaptionFragment captionFragment = (CaptionFragment) current;
            text = this.captionHelper.getCaptionText(captionFragment.isWaterCaption());
        } else if (current instanceof SpliceFunctionFragment) {
            text = this.captionHelper.getCaptionText(false);
        } else {
            text = null;
        }
        String hint = this.getResources().getString(R.string.edit_caption_input_hint);
        if (hint.equals(text)) {
            text = "";
        }
        View showView = this.bottomContainerBack.getShowView();
        if (showView instanceof CaptionInputView) {
            ((CaptionInputView) showView).setDefaultValue(text);
        } else {
            CaptionInputView inputView = new CaptionInputView(this.getContext(), this.keyboardHeight, text);
            inputView.setOnEventChangedListener(new CaptionInputListener(this, hint));
            this.bottomContainerBack.showView(inputView, null, false);
            inputView.setEditHeight(this.keyboardHeight);
        }
    }

    /**
     * One animator that slides the view down from its place by the distance over 350 ms, matching
     * the 350 ms slide-in of the back panels.
     */
    final ObjectAnimator[] createExitAnimators(View view, int distance) {
        ObjectAnimator[] animators = new ObjectAnimator[1];
        animators[0] = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, distance});
        animators[0].setDuration(350L);
        return animators;
    }

    /**
     * Controls the back button and complete text together; the back panels hide both while they
     * are open.
     */
    final void setTopBarVisible(boolean tabBar) {
        if (tabBar) {
            this.backButton.setVisibility(View.VISIBLE);
            this.completeText.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
            this.completeText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the back, complete and batch buttons. On show, the batch button appears only
     * outside batch mode.
     */
    private void setControlsVisible(boolean batch) {
        if (batch) {
            this.backButton.setVisibility(View.VISIBLE);
            this.completeButton.setVisibility(View.VISIBLE);
            if (!this.isBatchMode) {
                this.batchButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.backButton.setVisibility(View.GONE);
            this.completeButton.setVisibility(View.GONE);
            this.batchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Batch mode needs more than two pictures: a count of 3 turns it on and 2 leaves it off. The
     * batch strip and batch button then take opposite visibility.
     */
    final void updateBatchState() {
        this.isBatchMode = this.pictureEditLayout.getPictureCount() > 2;
        this.pictureEditLayout.setVisibility(this.isBatchMode ? VISIBLE : GONE);
        this.pictureEditLayout.setEnabled(this.isBatchMode);
        if (this.isBatchMode) {
            this.batchButton.setVisibility(View.GONE);
        } else {
            this.batchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the editing session. The placeholder image stays visible only if it still holds a
     * drawable with a bitmap, and the render view is hidden. The editor manager, undo history,
     * edit records, drafts and render view are released, and the bridge is told the page exits.
     * isReleased is set first so destroy skips the shared releases later.
     */
    final void releaseResources() {
        isReleased = true;
        Drawable drawable = this.holderImage.getDrawable();
        int visibility;
        if (drawable instanceof BitmapDrawable) {
            visibility = ((BitmapDrawable) drawable).getBitmap() == null ? INVISIBLE : VISIBLE;
        } else {
            visibility = drawable == null ? INVISIBLE : VISIBLE;
        }
        this.holderImage.setVisibility(visibility);
        this.renderView.setAlpha(0.0F);
        EffectEditorManager.getInstance().release();
        EffectUndoManager.getInstance().clear(false);
        EditRecordsManager.getInstance().release();
        DraftStore.getInstance().clearAll();
        if (this.renderView != null) {
            this.renderView.release();
        }
        EditorBridgeManager.SingletonHolder.INSTANCE.onExit();
    }

    /**
     * Loads the picture strip, selects the given id and recomputes batch mode. The report
     * directory and singleMode flag are then set from the result.
     */
    @Override
    public void onImagesLoaded(List<ImageInfo> images, String selectedId) {
        this.pictureEditLayout.setPictureList(images);
        this.pictureEditLayout.selectPicture(selectedId);
        updateBatchState();
        boolean isSingle = !this.isBatchMode;
        if (isSingle) {
            EditorReport.tortaRelDir = ".img_editor";
        } else {
            EditorReport.tortaRelDir = ".img_batch";
        }
        EditorReport.singleMode = isSingle;
    }

    /**
     * Converts a loosely typed selection result into a PictureSelectionParam. handleType is parsed
     * from its string form. Each image map is written to JSON and read back by Gson as an
     * ImageInfo. Any exception thrown while parsing or casting ends the method without calling
     * handleSelection, and an empty or null map returns at once.
     */
    public void applyPictureSelection(HashMap<String, Object> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        try {
            PictureSelectionParam param = new PictureSelectionParam();
            if (result.containsKey("handleType")) {
                param.setHandleType(Integer.parseInt(result.get("handleType").toString()));
            }
            if (result.containsKey("images")) {
                Gson gson = new Gson();
                List<HashMap<String, Object>> serialized = (List<HashMap<String, Object>>) result.get("images");
                ArrayList<ImageInfo> converted = new ArrayList<>();
                for (HashMap<String, Object> map : serialized) {
                    String json = gson.toJson(map);
                    ImageInfo info = gson.fromJson(json, ImageInfo.class);
                    converted.add(info);
                }
                param.setImages(converted);
            }
            this.presenter.handleSelection(param);
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the placeholder from the editor's thumbnail, when it has one, and makes the render
     * view visible on the first update. The loading overlay and its animation run only while
     * preparing is false.
     */
    @Override
    public void onEffectUpdated(ContainerEffectEditor effectEditor, boolean preparing) {
        if (effectEditor != null) {
            EditorExtras editorExtras = effectEditor.getEditorExtras();
            if (editorExtras != null
                    && !TextUtils.isEmpty(editorExtras.getThumbnailPath())) {
                this.holderImage.setImageURI(Uri.parse(editorExtras.getThumbnailPath()));
            }
        }
        this.loadingLayout.setVisibility(preparing ? GONE : VISIBLE);
        if (this.renderView.getAlpha() != 1.0F) {
            this.renderView.setAlpha(1.0F);
        }
        if (preparing) {
            this.loadingAnim.pauseAnimation();
        } else {
            this.loadingAnim.playAnimation();
        }
    }

    @Override
    public void onPreviewReady(ContainerEffectEditor effectEditor, Bitmap previewBitmap) {
        this.spliceLayout.setPreviewBitmap(previewBitmap);
    }

    /**
     * Sets the undo/redo bar. visible true hides it; otherwise it shows only when an undo or redo
     * exists. Apply-all is enabled only when there is an undo, the container holds some effect
     * without a crop tag, and its operator info is null or comes only from cut-out.
     */
    @Override
    public void updateToolbar(boolean visible, boolean modified, boolean applied) {
        if (visible) {
            this.operationLayout.setVisibility(GONE);
        } else {
            this.operationLayout.setUndoEnable(modified);
            this.operationLayout.setRedoEnable(applied);
            if (modified || applied) {
                MultiPictureEditLayout editLayout = this.pictureEditLayout;
                boolean resetEnabled;
                if (modified) {
                    ContainerEffectEditor currentEditor = this.presenter.getCurrentEditor();
                    // true when the picture only carries crop effects
                    boolean onlyCropEffects = false;
                    // Example: a container whose two effects are tagged cropper and
                    // cropper_transform gives true, so apply-all stays off. A container with any
                    // other tag, or with no effects at all (cropCount 0), gives false.
                    if (currentEditor != null) {
                        ContainerFx containerFx = currentEditor.getContainer();
                        if (containerFx != null) {
                            int effectCount = containerFx.getEffectCount();
                            int cropCount = 0;
                            boolean allCrop = true;
                            for (int index = 0; index < effectCount; index++) {
                                Fx effect = containerFx.getEffect(index);
                                if (!TextUtils.equals("cropper", effect.getTag())
                                        && !TextUtils.equals("cropper_fore_transform_rotation", effect.getTag())
                                        && !TextUtils.equals("cropper_transform", effect.getTag())
                                        && !"cropper_post_transform_rotation".equals(effect.getTag())
                                        && !TextUtils.equals("cropper_fore_transform_reverse", effect.getTag())) {
                                    allCrop = false;
                                    break;
                                }
                                cropCount++;
                            }
                            onlyCropEffects = allCrop && cropCount > 0 && cropCount <= effectCount;
                        }
                    }
                    ContainerFx containerFx;
                    boolean fromCutOut;
                    if (currentEditor != null && (containerFx = currentEditor.getContainer()) != null) {
                        OperatorInfo operatorInfo = containerFx.getOperatorInfo();
                        fromCutOut = operatorInfo == null || operatorInfo.onlyFromCutOut();
                    } else {
                        fromCutOut = false;
                    }
                    resetEnabled = !onlyCropEffects && fromCutOut;
                } else {
                    resetEnabled = false;
                }
                editLayout.setApplyAllEnabled(resetEnabled);
                if (this.operationLayout.getVisibility() != VISIBLE) {
                    this.operationLayout.setVisibility(VISIBLE);
                }
            } else {
                this.pictureEditLayout.setApplyAllEnabled(false);
                this.operationLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies the shared top margin and the given bottom margin to the render view, placeholder,
     * splice layout, crop rect and mask view, and tells the magnifier and operation box the same
     * bounds. Each cast is checked, so a view whose parent uses another layout-params type keeps
     * its margins.
     */
    @Override
    public void setCurrentPage(int bottomMargin) {
        ViewGroup.LayoutParams params = this.renderView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.topMargin = this.defaultTopMargin;
            frameParams.bottomMargin = bottomMargin;
        }
        this.renderView.setLayoutParams(params);
        this.magnifyView.setFollowMargin(this.defaultTopMargin, bottomMargin);
        ViewGroup.LayoutParams imageParams = this.holderImage.getLayoutParams();
        if (imageParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imageParams;
            relativeParams.topMargin = this.defaultTopMargin;
            relativeParams.bottomMargin = bottomMargin;
        }
        this.holderImage.setLayoutParams(imageParams);
        ViewGroup.LayoutParams spliceParams = this.spliceLayout.getLayoutParams();
        if (spliceParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) spliceParams;
            frameParams.topMargin = this.defaultTopMargin;
            frameParams.bottomMargin = bottomMargin;
        }
        this.spliceLayout.setLayoutParams(spliceParams);
        ViewGroup.LayoutParams cropParams = this.cutRectLayout.getLayoutParams();
        if (cropParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) cropParams;
            relativeParams.topMargin = this.defaultTopMargin;
            relativeParams.bottomMargin = bottomMargin;
        }
        this.cutRectLayout.setLayoutParams(cropParams);
        ViewGroup.LayoutParams maskParams = this.maskZoomView.getLayoutParams();
        if (maskParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) maskParams;
            frameParams.topMargin = this.defaultTopMargin;
            frameParams.bottomMargin = bottomMargin;
        }
        this.maskZoomView.setLayoutParams(maskParams);
        this.operationBox.setInnerBounds(bottomMargin, this.defaultTopMargin, -1, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null editor releases the page. Index 0 attaches the editor to the render view; any other
     * index attaches it only when the editor has no file path.
     */
    @Override
    public void onEffectSelected(ContainerEffectEditor effectEditor, int viewIndex) {
        if (effectEditor == null) {
            this.releaseResources();
        } else if (viewIndex == 0) {
            this.renderView.attachEffect(effectEditor);
            EditorExtras editorExtras = effectEditor.getEditorExtras();
            String outputPath;
            if (editorExtras != null) {
                outputPath = editorExtras.getId();
            } else {
                outputPath = "";
            }
            List<ImageInfo> selectedImages = this.pictureEditLayout.getPictureList();
            if (selectedImages != null && !selectedImages.isEmpty()) {
                Iterator<ImageInfo> it = selectedImages.iterator();
                while (it.hasNext()) {
                    ImageInfo image = it.next();
                    if (image.getFileId().equals(outputPath)) {
                        ArrayList<ImageInfo> matched = new ArrayList<>();
                        matched.add(image);
                        break;
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(effectEditor.getFilePath())) {
                this.renderView.attachEffect(effectEditor);
            }
        }
    }

    /**
     * Single mode only. presetMargin is in dp and converted here. When afterShow is given, the
     * operation box is hidden until the helper runs. The expansion passes false, so the
     * presenter's buttons are not updated.
     */
    public void showPanelDelayed(int presetMargin, boolean refreshCaption, Runnable afterShow) {
        if (!this.presenter.isSingleMode()) {
            return;
        }
        if (afterShow != null) {
            this.operationBox.setVisibility(View.INVISIBLE);
            this.operationBox.setBorderVisible(false);
        }
        this.expandPanel(DensityUtils.dp2px(presetMargin), 1.0f, false,
                new PictureEditorPage$38(this, refreshCaption, afterShow));
        this.setTopBarVisible(true);
    }

    /**
     * With unsaved changes, a confirm dialog is created once and reused. Otherwise the page
     * releases at once.
     */
    public void showExitConfirm() {
        if (this.presenter.hasUnsavedChanges()) {
            if (this.exitDialog == null) {
                this.exitDialog = new ExitEditDialog(this.getContext());
                this.exitDialog.setCallback(new ToggleListener(this));
            }
            this.exitDialog.show();
        } else {
            this.releaseResources();
        }
    }

    /**
     * Handles the four top buttons by view id. The complete button is disabled first so a second
     * tap cannot start another export. In single mode the export list holds a copy of each splice
     * child's extras; otherwise it holds the whole picture strip and the editor for the file id at
     * index 0. The save click is then reported with parameters that depend on the edit mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.backButton.getId()) {
            showExitConfirm();
            EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                    EditorReport.buildEventName(".close.click"),
                    "close_click", null);
        } else if (v.getId() == this.completeButton.getId() || v.getId() == this.completeText.getId()) {
            this.completeButton.setEnabled(false);
            ArrayList<ImageInfo> exportList = new ArrayList<>();
            ContainerEffectEditor exportEditor;
            if (this.presenter.isSingleMode()) {
                SpliceEditor splice = this.presenter.getParentEditor();
                exportEditor = splice;
                if (splice != null) {
                    int count = splice.getChildCount();
                    for (int i = 0; i < count; i++) {
                        ContainerEffectEditor child = splice.getChildEditor(i);
                        ImageInfo copy = ImageInfo.copyFromExtra(child.getEditorExtras());
                        exportList.add(copy);
                    }
                }
            } else {
                String selectedFileId = this.pictureEditLayout.getFileId(0);
                exportEditor = this.presenter.findEditor(selectedFileId);
                exportList.addAll(this.pictureEditLayout.getPictureList());
            }
            long startTime = SystemClock.uptimeMillis();
            // The export callback gets the start uptime and the image list, so it can measure the
            // export time and pass the images on.
            EffectEditorManager.getInstance().export(exportEditor, new PictureEditorPage$24(this, startTime, exportList));
            // The reported image count is one less than the strip's count: a strip of 4 reports
            // "3".
            int count = this.pictureEditLayout.getPictureCount() - 1;
            HashMap<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("imageNum", count + "");
            EditorBridgeManager.SingletonHolder.INSTANCE.trackEventMap("imageSave", analyticsMap);
            HashMap<String, String> clickParams = new HashMap<>();
            if (EditModeHelper.getEditMode() == 1) {
                clickParams.put("editor_type", this.presenter.getTypeNames());
                clickParams.put("filter_id", this.presenter.getFilterNames());
                clickParams.put("material_id", this.presenter.getWatermarkAndCaptionIds());
                if (EditorReport.getPageName().equals("page_clouddrive_img_batch")) {
                    clickParams.put("is_apply", !isApplied ? "no" : "yes");
                }
            } else {
                String fileIds = null;
                String fileNames = null;
                String count1 = null;
                EditParams args = this.editParams;
                if (args != null) {
                    List<ImageInfo> imageList = args.getImages();
                    if (imageList != null && !imageList.isEmpty()) {
                        // File ids and image tags are joined with ";": ids a, b and c become
                        // "a;b;c", and the id count is reported as selected_num.
                        StringBuilder idBuilder = new StringBuilder();
                        StringBuilder nameBuilder = new StringBuilder();
                        List<String> fileIdList = new ArrayList<>(imageList.size());
                        List<String> nameList = new ArrayList<>(imageList.size());
                        for (ImageInfo imageInfo : imageList) {
                            fileIdList.add(imageInfo.getFileId());
                            nameList.add(imageInfo.getImageTag());
                        }
                        int size = fileIdList.size();
                        count1 = String.valueOf(size);
                        if (!fileIdList.isEmpty()) {
                            for (int i1 = 0; i1 < size; i1++) {
                                idBuilder.append(fileIdList.get(i1));
                                if (i1 < size - 1) {
                                    idBuilder.append(";");
                                }
                            }
                        }
                        fileIds = idBuilder.toString();
                        if (!nameList.isEmpty()) {
                            for (int i1 = 0; i1 < nameList.size(); i1++) {
                                nameBuilder.append(nameList.get(i1));
                                if (i1 < size - 1) {
                                    nameBuilder.append(";");
                                }
                            }
                            fileNames = nameBuilder.toString();
                        }
                    }
                }
                clickParams.put("file_id", fileIds);
                clickParams.put("selected_num", count1);
                clickParams.put("tag", fileNames);
                clickParams.put("editor_type", this.presenter.getTypeNames());
                clickParams.put("material_id", this.presenter.getWatermarkAndCaptionIds());
                ContainerEffectEditor current = EffectEditorManager.getInstance().getCurrentEditor();
                SpliceInfo spliceInfo = null;
                if (current instanceof SpliceEditor) {
                    spliceInfo = ((SpliceEditor) current).getSpliceInfo();
                }
                if (spliceInfo != null) {
                    String layoutId = spliceInfo.getId();
                    // A template id containing the left-right or up-down constant is reported as
                    // image_stitching, any other non-empty id as puzzle, and an empty id as an
                    // empty string.
                    String layoutType = TextUtils.isEmpty(layoutId) ? "" :
                            layoutId.contains(SpliceInfo.LEFT_RIGHT) || layoutId.contains(SpliceInfo.UP_DOWN) ?
                                    "image_stitching" : "puzzle";
                    clickParams.put("layout_type", layoutType);
                    String templateId = spliceInfo.getId();
                    String sizeString;
                    if (!TextUtils.isEmpty(templateId)) {
                        // Stitching reports width:height from the splice info. Other templates
                        // report the id's prefix before the first "-" with "_" turned into ":", so
                        // an id such as "3_4-grid" reports "3:4".
                        if (templateId.contains(SpliceInfo.LEFT_RIGHT) || templateId.contains(SpliceInfo.UP_DOWN)) {
                            sizeString = spliceInfo.getWidth() + ":" + spliceInfo.getHeight();
                        } else {
                            String ratio = templateId.substring(0, templateId.indexOf("-"));
                            if (!TextUtils.isEmpty(ratio)) {
                                sizeString = ratio.replace("_", ":");
                            } else {
                                sizeString = "";
                            }
                        }
                    } else {
                        sizeString = "";
                    }
                    clickParams.put("puzzle_size", sizeString);
                    clickParams.put("puzzle_templet", spliceInfo.getId());
                    String borderName = EditorReport.takeBorderNames();
                    if (!TextUtils.isEmpty(borderName)) {
                        clickParams.put("frame_type", borderName);
                    }
                }
                clickParams.put("adjust_type", EditorReport.takeEnhanceNames());
                clickParams.put("is_operate", EditorReport.takeDirtyFlag());
                clickParams.put("region_operate", EditorReport.takeSelectionName());
                if (EditorReport.getPageName().equals("page_clouddrive_img_batch")) {
                    clickParams.put("is_apply", isApplied ? "yes" : "no");
                }
            }
            EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(),
                    EditorReport.buildEventName(".save.click"),
                    "save_click", clickParams);
            // The splice panel is flagged for a reset after a save, as in the constructor.
            SpliceFunctionFragment.pendingSpliceReset = true;
        } else if (v.getId() == this.batchButton.getId()) {
            this.presenter.updateImages(this.pictureEditLayout.getPictureList(), new ArrayList<>(), 0, 0);
            HashMap<String, String> batchArgs = new HashMap<>();
            EditorBridgeManager.getInstance().trackEventMap("batch", batchArgs);
            EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".batch.retouches"), "batch_retouches", EditorReport.getExtraParams());
        }
    }

    /**
     * The presenter is attached again whenever the page returns to a window and detached when it
     * leaves one, so presenter callbacks reach only an attached page.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.presenter.detachView();
    }

    /**
     * Final teardown. If releaseResources has not run, the shared editor state and render view are
     * released here, without clearing drafts or calling onExit. Animations, the dialog and both
     * bottom containers are then cleared, and the keyboard listener is removed from the decor
     * view, which was stored with it.
     */
    public void destroy() {
        if (!this.isReleased) {
            EffectEditorManager.getInstance().release();
            EffectUndoManager.getInstance().clear(false);
            EditRecordsManager.getInstance().release();
            if (this.renderView != null) {
                this.renderView.release();
            }
        }
        this.magnifyView.clearBitmap();
        this.loadingAnim.cancelAnimation();
        this.exitDialog = null;
        EditorBridgeManager.SingletonHolder.INSTANCE.refresh();
        if (EditModeHelper.getEditMode() == 2) {
            SpliceFunctionFragment.pendingSpliceReset = true;
        }
        this.bottomContainerBack.clear();
        this.bottomContainer.clear();
        if (this.keyboardListener != null) {
            this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.keyboardListener);
        }
    }

    @Override
    public void refreshView() {
        this.releaseResources();
    }

    public void resume() {
        this.presenter.onResume();
    }

    public void stop() {
        this.presenter.onStop();
    }

    public void pause() {
        this.presenter.onPause();
    }

    /**
     * Tasks are queued on the render view and run when it is ready, not at once.
     */
    @Override
    public void postTask(Runnable task) {
        this.renderView.postWhenReady(task);
    }

    /**
     * Like syncSpliceLayout, but for the given splice info, and it always replaces the box layout.
     * Offsets and scale update only once the texture has a size: a 900x900 picture over a
     * 1800x1200 layout uses scale max(0.5, 0.75) = 0.75.
     */
    public void applySpliceInfo(SpliceInfo spliceInfo) {
        NvSize texture = this.renderView.getTextureSize();
        if (texture.getWidth() > 0 && texture.getHeight() > 0) {
            NvSize size = this.renderView.getSize();
            NvSize picture = this.renderView.getPictureSize();
            int left = (size.getWidth() - picture.getWidth()) / 2;
            int top = (size.getHeight() - picture.getHeight()) / 2;
            float scaleX = picture.getWidth() * 1.0F / spliceInfo.getWidth();
            float scaleY = picture.getHeight() * 1.0F / spliceInfo.getHeight();
            float scale = Math.max(scaleX, scaleY);
            new StringBuilder("pictureSize=").append(picture).append(",scale=").append(scale);
            this.spliceLayout.updateBoxOffset(left, top, scale);
        }
        this.spliceLayout.setBoxLayout(spliceInfo);
    }

    @Override
    public void replaceImage(ImageInfo picElement, ImageInfo newImage) {
        this.pictureEditLayout.replacePicture(newImage, picElement);
    }

    public void reportPageStart() {
        EditorBridgeManager.SingletonHolder.INSTANCE.trackPageEvent(EditorReport.getPageName(), EditorReport.buildEventName(".0.0"), null);
    }

    /**
     * Works out where the render view should sit above a panel and moves it there, animated or at
     * once. With reset, the target is translation 0 and scale 1. Otherwise the picture is fitted
     * into the height left above the panel, and minScale multiplies the fitted scale. The y shift
     * centres that fitted box in the free area.
     */
    public void animateToLayout(int panelHeight, boolean reset, float minScale, boolean animate, Runnable onFinish) {
        int defaultPadding = DensityUtils.dp2px(this.presenter.isSingleMode() ? 226.f : 105.f);
        int y = this.defaultTopMargin;
        NvSize size = this.renderView.getSize();
        this.renderView.getWidth();
        float targetX = 0.0f;
        float targetY;
        float targetScale;
        if (!reset) {
            int totalWidth = size.getWidth();
            int totalHeight = size.getHeight();
            NvSize videoSize = this.presenter.getEditorSize();
            if (videoSize != null) {
                float fullWidth = totalWidth;
                float widthValue = fullWidth * 1.0F;
                // height left for the picture above the panel
                float contentHeight = totalHeight + defaultPadding + y - y - panelHeight;
                float fullHeight = totalHeight;
                // contentHeight is the render height plus the default padding minus the panel
                // height: 1500 + 300 - 600 = 1200 for a 1500-pixel view, 300 padding and a 600
                // panel.
                float totalRatio = widthValue / fullHeight;
                float contentRatio = videoSize.getWidth() * 1.0F / videoSize.getHeight();
                float boxWidth;
                float boxHeight;
                // If the free area is relatively wider than the picture, height limits the box;
                // otherwise width does. Example: a 1080 view over 1200 gives 0.9. A 4:3 picture
                // (1.333) is then width-limited at 1080x810, and a 3:4 picture (0.75) is
                // height-limited at 900x1200.
                if (widthValue / contentHeight > contentRatio) {
                    boxWidth = contentHeight * contentRatio;
                    boxHeight = contentHeight;
                } else {
                    boxHeight = fullWidth / contentRatio;
                    boxWidth = fullWidth;
                }
                float originHeight;
                // fullWidth becomes the picture's fitted width in the whole render view at scale
                // 1. For a 1080x1500 view (ratio 0.72) and either example picture it stays 1080.
                if (totalRatio > contentRatio) {
                    fullWidth = fullHeight * contentRatio;
                    originHeight = fullHeight;
                } else {
                    originHeight = fullWidth / contentRatio;
                }
                // Example: 900 / 1080 gives about 0.833 for the 3:4 picture, and 1 for the 4:3
                // picture, before minScale.
                targetScale = boxWidth / fullWidth * minScale;
                // The centre offset is divided by the scale. With the numbers above, 750 + 300 -
                // (600 + 600) = -150, so the picture moves up by 150, or -180 at scale 0.833.
                // updateChildTransform multiplies it back by the scale for overlays that are only
                // moved.
                targetY = (fullHeight / 2.0F + defaultPadding - (panelHeight + contentHeight / 2.0F)) / targetScale;
                new StringBuilder("oW=").append(fullWidth).append(",oH=").append(originHeight)
                        .append(",rW=").append(boxWidth).append(",rH=").append(boxHeight);
            } else {
                targetY = 0.0f;
                targetScale = 1.0f;
            }
        } else {
            targetY = 0.0f;
            targetScale = 1.0f;
        }
        new StringBuilder("transX=0.0,transY=").append(targetY)
                .append(",scale=").append(targetScale);
        if (animate) {
            if (this.viewSizeWrapper == null) {
                this.viewSizeWrapper = new ViewSizeWrapper(this.renderView, this.holderImage);
            }
            // Listeners are cleared before a new one is added, so only the latest onFinish runs. A
            // cancelled earlier animation cannot fire its own callback twice or out of order.
            // The previous set is cancelled before a new one is played, so panel switches in quick
            // succession continue from the current wrapper values rather than jumping.
            if (this.animatorSet != null) {
                // Listeners are removed before cancel, because cancelling an AnimatorSet also
                // calls onAnimationEnd on its listeners.
                this.animatorSet.removeAllListeners();
                if (this.animatorSet.isRunning()) {
                    this.animatorSet.cancel();
                }
            }
            this.animatorSet = new AnimatorSet();
            // The end listener carries the targets and onFinish, so the callback runs only for
            // this animation.
            this.animatorSet.addListener(new AnimEndListener(this, targetX, targetY, targetScale, onFinish));
            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this.viewSizeWrapper, "scale", new float[]{this.viewSizeWrapper.getScale(), targetScale});
            ObjectAnimator transXAnim = ObjectAnimator.ofFloat(this.viewSizeWrapper, "translationX", new float[]{this.viewSizeWrapper.getTranslationX(), targetX});
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(this.viewSizeWrapper, "translationY", new float[]{this.viewSizeWrapper.getTranslationY(), targetY});
            this.animatorSet.play(scaleAnim).with(transXAnim).with(transYAnim);
            // Scale, translation X and translation Y run together for 150 or 300 ms, depending on
            // the mode.
            this.animatorSet.setDuration(this.animDuration);
            this.animatorSet.start();
        } else {
            // The direct path sets the transform at once. The pivot is updated only after the view
            // has been laid out (width > 0), and the overlays are synced straight away.
            this.renderView.setTranslationX(targetX);
            this.renderView.setTranslationY(targetY);
            if (this.renderView.getWidth() > 0) {
                this.renderView.updatePivot(targetX, targetY);
            }
            this.renderView.setScaleX(targetScale);
            this.renderView.setScaleY(targetScale);
            this.updateChildTransform();
        }
    }

    /**
     * Despite its name, selectedPosition is used as the panel height, and reset makes the picture
     * return to its resting transform.
     */
    @Override
    public void setPanelVisible(int selectedPosition, boolean animate) {
        this.animateToLayout(selectedPosition, true, 1.0F, animate, null);
    }

    /*
     * Accessors for the page's helper classes in this package (the PictureEditorPage$N runnables
     * and listeners). Each one forwards to the page method that does the work.
     */

    /** Delete button of the caption box: removes the selected caption. */
    static void commitSplice(PictureEditorPage page) {
        CaptionEventHelper.deleteCaption();
    }

    /** After a delete, the most recent remaining caption becomes the selection. */
    static void prepareFragment(PictureEditorPage page) {
        page.selectLastCaption();
    }

    static void resetPanels(PictureEditorPage page) {
        // Closes the current panel and returns the picture to its resting transform.
        page.restoreBottomState();
    }

    static void toggleBottomPanel(PictureEditorPage page, boolean refreshCaption, boolean forceNew) {
        // Opens caption editing with no follow-up runnable.
        page.showBottomPanel(refreshCaption, forceNew, null);
    }

    /** Same as toggleBottomPanel; the caption input reopens the caption or watermark panel. */
    static void updateToolbarState(PictureEditorPage page, boolean refreshCaption, boolean forceNew) {
        toggleBottomPanel(page, refreshCaption, forceNew);
    }

    /** True when the touch selected a caption, so the splice frames are left alone. */
    static boolean isTouchOnSplice(PictureEditorPage page, PointF point) {
        return page.selectCaptionAt(point);
    }

    /** The point is in operation box coordinates, as for the page's own tap handling. */
    static boolean isPointInSplice(PictureEditorPage page, PointF point) {
        return page.handleCaptionTap(point);
    }

    /** A splice cell was selected: its single-edit bar replaces the splice panel. */
    static void refreshSplice(PictureEditorPage page) {
        page.showSingleEditBar();
    }

    static void onSpliceCleared(PictureEditorPage page) {
        // Leaves single-cell editing and shows the splice panel again.
        page.hideSingleEditBar();
    }

    /** The first frame after a size change: frames and magnifier follow the new picture size. */
    static void onFirstFrame(PictureEditorPage page) {
        page.syncSpliceLayout();
        page.updateMagnifyBounds();
    }

    static void onPanelShown(PictureEditorPage page) {
        // Refreshes the magnifier offset and content size for the current picture size.
        page.updateMagnifyBounds();
    }

    static void slideAndRun(PictureEditorPage page, float translationX, float translationY, float scale, Runnable onFinish) {
        // Passes the end-of-animation values and onFinish to onLayoutAnimationEnd.
        page.onLayoutAnimationEnd(translationX, translationY, scale, onFinish);
    }

    static void applyMaskResult(PictureEditorPage page, NvSize size, EffectVideoResolution videoResolution, NvMaskModel mask) {
        // Reuses the given mask model with the current sizes.
        page.updateMask(size, videoResolution, mask);
    }

    static void applyMaskError(PictureEditorPage page, NvSize size, EffectVideoResolution videoResolution, int maskType) {
        // Builds a new mask of the given type.
        page.setupMask(size, videoResolution, maskType);
    }

    /**
     * Contrast: while visible the current editor is shown without its effects (the original
     * picture); hiding it switches the effects back on.
     */
    static void setContrastVisible(PictureEditorPage page, boolean visible) {
        if (visible) {
            EffectEditorManager.getInstance().setCurrentEditorEnabled(true);
        } else {
            EffectEditorManager.getInstance().enableCurrentEditor(true);
        }
    }

    /**
     * Supplies the listeners for the adjust, caption and filter panels, so every panel opening
     * gets them from one place.
     */
    public interface CallbackProvider {
        AdjustMenuFragment.Listener getAdjustListener();

        CaptionFragment.CaptionListener getCaptionListener(boolean fromCaption);

        FilterFragment.FilterEditListener getFilterListener();
    }

    /**
     * Creates each listener on first request and returns the same object afterwards. isFromCaption
     * is overwritten on every getCaptionListener call, so the shared caption listener follows the
     * most recent panel opening.
     */
    class CallbackHolder implements CallbackProvider {
        CaptionFragment.CaptionListener captionListener;
        FilterFragment.FilterEditListener filterListener;
        AdjustMenuFragment.Listener blurListener;
        private boolean isFromCaption;

        @Override
        public AdjustMenuFragment.Listener getAdjustListener() {
            if (this.blurListener == null) {
                this.blurListener = new AdjustMenuFragment.Listener() {

                    // Only edit mode 1 reacts. The picture returns first and then the panel
                    // fragment is dismissed; other modes do nothing.
                    @Override
                    public void onConfirm() {
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            return this.blurListener;
        }

        @Override
        public CaptionFragment.CaptionListener getCaptionListener(boolean fromCaption) {
            this.isFromCaption = fromCaption;
            if (this.captionListener == null) {
                this.captionListener = new CaptionFragment.CaptionListener() {
                    @Override
                    public void onTransformChanged(float transX, float transY, float scale, float rotation) {
                        captionHelper.updateTransform(transX, transY, scale, rotation);
                    }

                    // Visible puts the magnifier in mode 0 and shows the original. Hidden puts it
                    // in mode 2, shows it and centres it on the render view: a 1080x1500 view
                    // gives point (540, 750). While the magnifier is in mode 2, onTouchUp does not
                    // treat taps as caption selections.
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        if (visible) {
                            outerPage().magnifyView.setDisplayMode(0);
                            outerPage().magnifyView.setShowOrigin(true);
                        } else {
                            outerPage().magnifyView.setDisplayMode(2);
                            PictureEditorPage page = outerPage();
                            ImageMagnifyView view = page.magnifyView;
                            if (view.getVisibility() != View.VISIBLE) {
                                view.setVisibility(View.VISIBLE);
                            }
                            view.setMagnifierVisible(true);
                            view.setFollowWindowVisible(true);

                            int[] position = new int[2];
                            page.renderView.getLocationOnScreen(position);
                            Point point = new Point((int) (page.renderView.getWidth() / 2.0F),
                                    (int) (page.renderView.getHeight() / 2.0F));
                            page.magnifyView.updateTouch(point, new Point(point), page.renderView.getSize(),
                                    page.renderView.getTextureSize(), page.renderView.getPictureSize());
                            page.presenter.resetPlayback();
                        }
                    }

                    // Refreshes the caption box. A closed panel outside edit mode 2 asks for a
                    // resize to 204 and hides the operation box; postPanelResize only acts in
                    // single mode.
                    @Override
                    public void onFinish(boolean closed) {
                        outerPage().captionHelper.refreshCaptionBox();
                        if (closed && EditModeHelper.getEditMode() != 2) {
                            outerPage().postPanelResize(204, true);
                            outerPage().operationBox.setVisibility(View.INVISIBLE);
                            outerPage().operationBox.setBorderVisible(false);
                        }
                    }

                    @Override
                    public void onEditModeChanged(boolean inEditMode) {
                        captionHelper.setEditMode(inEditMode);
                    }

                    @Override
                    public void onResetRequested() {
                        refreshWatermarkBox();
                    }

                    @Override
                    public void onSeekEnabled(boolean enabled) {
                        captionHelper.setSeekEnabled(enabled);
                    }

                    @Override
                    public void setBold(boolean bold) {
                        captionHelper.setBold(bold);
                    }

                    @Override
                    public void setItalic(boolean italic) {
                        captionHelper.setItalic(italic);
                    }

                    @Override
                    public void setUnderline(boolean underline) {
                        captionHelper.setUnderline(underline);
                    }

                    @Override
                    public void setSpell(boolean spell) {
                        captionHelper.setSpelled(spell);
                    }

                    @Override
                    public void setTextColor(float r, float g, float b, float a) {
                        captionHelper.setTextColor(r, g, b, a);
                    }

                    @Override
                    public void onUndoStateChanged(boolean enabled) {
                        outerPage().operationLayout.setUndoEnable(enabled);
                    }

                    @Override
                    public void onRedoStateChanged(boolean enabled) {
                        outerPage().operationLayout.setRedoEnable(enabled);
                    }

                    // In edit mode 1 the operation box is hidden, and the watermark or caption
                    // edit is cancelled according to the last forceNew flag before the panel
                    // closes. Other modes revert the caption and resize to 148.
                    @Override
                    public void onCancel() {
                        outerPage().magnifyView.setShowOrigin(false);
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().operationBoxTouchLayout.setVisibility(GONE);
                                outerPage().operationBox.setVisibility(View.INVISIBLE);
                                outerPage().operationBox.setBorderVisible(false);
                                if (CallbackHolder.this.isFromCaption) {
                                    outerPage().captionHelper.cancelWatermarkEdit();
                                } else {
                                    outerPage().captionHelper.cancelCaptionEdit();
                                }
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                outerPage().captionHelper.revertCaption();
                                outerPage().postPanelResize(148, false);
                                break;
                        }
                    }

                    // Edit mode 1 hides the operation box and closes the panel. Other modes resize
                    // to 148 and refresh the caption only when the caption is not empty.
                    @Override
                    public void onConfirm() {
                        outerPage().magnifyView.setShowOrigin(false);
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().operationBoxTouchLayout.setVisibility(GONE);
                                outerPage().operationBox.setVisibility(View.INVISIBLE);
                                outerPage().operationBox.setBorderVisible(false);
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                PictureEditorPage page = outerPage();
                                page.postPanelResize(148,
                                        !page.captionHelper.isCaptionEmpty(), new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                break;
                        }
                    }

                    @Override
                    public void onStateChanged(boolean changed) {
                        if (changed) {
                            outerPage().captionHelper.refreshWatermarkBox();
                        } else {
                            outerPage().captionHelper.refreshCaptionBox();
                        }
                    }
                };
            }
            return this.captionListener;
        }

        @Override
        public FilterFragment.FilterEditListener getFilterListener() {
            if (this.filterListener == null) {
                // Same pattern as the adjust listener: only edit mode 1 restores the picture and
                // then dismisses the filter panel.
                this.filterListener = new FilterFragment.FilterEditListener() {

                    @Override
                    public void onConfirm() {
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        switch (EditModeHelper.getEditMode()) {
                            case 1:
                                outerPage().restoreBottomState();
                                outerPage().bottomContainer.dismissFragment(true);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            return this.filterListener;
        }

        /**
         * Gives the listeners inside this holder the enclosing page.
         */
        final PictureEditorPage outerPage() {
            return PictureEditorPage.this;
        }
    }
}
