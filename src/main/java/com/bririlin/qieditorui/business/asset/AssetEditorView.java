/*
 * Hosts the image editing screen: a canvas that holds the main image and its layers, a title bar,
 * a bottom tool bar, a slot for the current mode's menu, a top bar for undo and redo, and a pop-up
 * layer. A tool bar tap calls switchEditorMode, which detaches the current editor, asks
 * EditModeController for a new one, and links it to hit testing, gesture routing, undo routing and
 * the menu. One shared ValueAnimator then drives every bar's fade and slide. ModeAnimatorListener
 * records start and end offsets when the animation starts and applies final visibility when it
 * ends. The touchEnabled flag blocks all touches during a mode switch and while loading. Finishing
 * or exiting reports the kinds of edits made and passes the edit state, plus a rendered bitmap
 * when it changed, to the observer that the builder supplies.
 */
package com.bririlin.qieditorui.business.asset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.bririlin.browser.R;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.EditModeController;
import com.bririlin.qieditorui.EditorContext;
import com.bririlin.qieditorui.MainLayout;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.LorlaTroBuilder;
import com.bririlin.qieditorui.UndoableEditor;
import com.bririlin.qieditorui.toolbar.QIToolBar;
import com.bririlin.qieditorui.toolbar.QIToolType;

import app.editor3.HitTestable;
import app.editor3.Layer;
import app.editor3.LayerCallback;
import app.editor3.LayerDelegate;
import app.editor3.LayerListenerHost;

import editor.tool.EditorToolItem;

import app.context2.AppContextHolder;
import app.imagecache.SignKey;
import app.imagecache.TransformState;
import app.util.display.DisplayUtil2;

import com.alrivik.feature.selsara.lorlatro.ImageEditManager;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import edit.BooleanDialogCallback;
import menu.MenuView;
import state.EditState;
import imageedit.FilterRecorder;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.LayerGestureHandler;
import lorlatro.layer.LayerHitTester;
import lorlatro.layer.MatrixTransformListener;
import lorlatro.layer.RefCountedBitmap;

import java.util.HashMap;
import java.util.List;

/**
 * 素材(图片)编辑器主视图
 */
public class AssetEditorView extends FrameLayout implements LayerCallback {

    /**
     * Canvas that owns the main source, the layer composition and the edit state; rendering and
     * selection both go through it.
     */
    private final QIView qiView;
    private final MainLayout mainLayout;
    private final QITitleBar titleBar;
    private final EditorPopLayer popLayer;
    private final QIToolBar toolBar;
    private final FrameLayout menuContainer;
    private final QIMenuTopBar menuTopBar;
    private final Activity activity;
    private final AssetLoader assetLoader;

    /**
     * Routes main layout gestures to the current editor's HitTestable delegate when one is set,
     * and otherwise to qiView.
     */
    private final MainLayoutBridge mainLayoutListener;
    /**
     * Receives layer hits from qiView; its filter is the current editor when that editor is
     * HitTestable.
     */
    private final LayerHitTesterImpl hitTester;
    private final EditModeController modeController;

    /**
     * Always cast to LorlaTroBuilder where it is used; set once by setUIConfig from the
     * constructor.
     */
    private EditorContext editorContext;
    /**
     * Mode now shown; NULL is the plain view with the title bar and tool bar. switchEditorMode
     * returns at once when asked for this same mode.
     */
    private QIEditUIMode editMode = QIEditUIMode.NULL;
    /**
     * Non-NULL only when the builder supplies exactly one tool item. The view then runs as a
     * single editor: the tool bar is hidden, and cancel or complete leave the whole editor instead
     * of going back to NULL.
     */
    private QIEditUIMode initialMode = QIEditUIMode.NULL;
    /**
     * Editor for the current mode; null in the plain mode and after a failed switch.
     */
    private LayerListenerHost layerHost;

    /**
     * Created on the first switch and reused by every later switch, so only one transition
     * animates at a time.
     */
    private ValueAnimator modeAnimator;
    private ModeAnimatorListener modeListener;
    /**
     * Non-null only while a switch is in progress; the animator listener clears it on end or
     * cancel, and onLayout treats null as "no switch running".
     */
    private SwitchParams switchParams;
    /**
     * Start and end translations captured by onAnimationStart and read on each animation frame.
     */
    private TransitionState transitionState;
    private MenuView menuView;
    /**
     * False from the start of a mode switch until its animation ends, and from showLoading until
     * hideLoading; while false every touch is consumed here.
     */
    private boolean touchEnabled = true;

    /**
     * Two-way link between the menu top bar and the current UndoableEditor, if any.
     */
    private final ActionRouter actionRouter;

    public AssetEditorView(@NonNull Activity activity, AssetLoader assetLoader, EditorContext context) {
        super(activity);
        this.activity = activity;
        this.assetLoader = assetLoader;
        titleBar = new QITitleBar(activity);
        modeController = new EditModeController(activity, this);
        mainLayout = new MainLayout(activity, assetLoader);
        mainLayoutListener = new MainLayoutBridge();
        hitTester = new LayerHitTesterImpl();

        // The main layout is inset 50 dp from the top and 170 dp from the bottom so that the title
        // bar and the bottom area sit outside it; editor modes later raise it by 60 dp through
        // translationY.
        int bottomEditActionBarHeight = DisplayUtil2.dpToPxRounded(50.0F);
        LayoutParams params = new LayoutParams(-1, -1);
        params.topMargin = bottomEditActionBarHeight;
        int toolBarHeight = DisplayUtil2.dpToPxRounded(170.0F);
        params.bottomMargin = toolBarHeight;
        setBackgroundColor(0xFFF4F5FA);

        // 弹出层
        popLayer = new EditorPopLayer(activity);

        // 核心呈现部分
        qiView = new QIView(activity, assetLoader);
        // Keeps a 20 dp horizontal margin around the fitted image.
        qiView.setDisplayWidthMargin(DisplayUtil2.dpToPxRounded(20.0F));
        // Each zoom or pan of the canvas goes to the current editor so that its own overlays
        // follow the image.
        qiView.setOnDisplayMatrixChangeListener(matrix -> forwardDisplayMatrix(matrix));
        // Layer taps on the canvas go to hitTester, which may switch to text mode or defer to the
        // current editor.
        qiView.setLayerSelectedListener(hitTester);
        mainLayout.setListener(mainLayoutListener);
        mainLayout.setupEditView(qiView);
        // When the current editor draws outside the main view, its own matrix and rect are the
        // origin the main layout uses; otherwise the main layer's matrix and bounds are used.
        mainLayout.setOriginDisplayMatrixProvider(new MainLayout.MatrixProvider() {
            @Override
            public Matrix getDisplayMatrix() {
                if (layerHost instanceof Layer && !((Layer) layerHost).isShownInMainView()) {
                    return ((Layer) layerHost).getDisplayMatrix();
                }
                return qiView.getLayerMatrix(qiView.getMainLayer());
            }

            @Override
            public RectF getDisplayRect() {
                if (layerHost instanceof Layer && !((Layer) layerHost).isShownInMainView()) {
                    return ((Layer) layerHost).getDisplayRect();
                }
                // No rect before a source with a main layer is loaded.
                if (qiView.getMainLayer() != null) {
                    return qiView.getMainLayer().getBounds();
                }
                return null;
            }
        });
        // The main layout serves as both the selection box controller and the touch listener of
        // the canvas.
        qiView.setSelectBoxController(mainLayout);
        qiView.setTouchListener(mainLayout);
        // The back button goes to TitleBarBackListener, which gets this view.
        titleBar.setListener(new TitleBarBackListener(this));

        // 底部栏
        LayoutParams toolBarParams = new LayoutParams(-1, DisplayUtil2.dpToPxRounded(60.0F));
        // The 60 dp tool bar is pinned to the bottom over the main layout's bottom inset.
        toolBarParams.gravity = Gravity.BOTTOM;
        toolBar = new QIToolBar(activity);
        toolBar.setToolbarClickListener(new QIToolBar.ClickListener() {
            // Maps four tool types to a tracking key and id; any other tool type is not reported,
            // but the mode switch below still runs for every item.
            @Override
            public void onItemClick(EditorToolItem item) {
                AssetLoader assetLoader = AssetEditorView.this.assetLoader;
                QIToolType toolType = item.getToolType();
                TransformState mainSource = qiView.getMainSource();
                String trackKey = null;
                String trackId = null;
                if (toolType == QIToolType.GRAFFITI) {
                    trackKey = "image_edit_brush";
                    trackId = "visual.scan_king.image_edit.brush";
                } else if (toolType == QIToolType.MOSAIC) {
                    trackKey = "image_edit_mosaic";
                    trackId = "visual.scan_king.image_edit.mosaic";
                } else if (toolType == QIToolType.TEXT) {
                    trackKey = "image_edit_characters";
                    trackId = "visual.scan_king.image_edit.characters";
                } else if (toolType == QIToolType.DOC_FILTER) {
                    trackKey = "image_edit_filter";
                    trackId = "visual.scan_king.image_edit.filter";
                }
                // The report carries the extras of the main source when one is loaded, and an
                // empty map when none is.
                if (trackKey != null) {
                    HashMap<String, String> params = new HashMap<>();
                    if (mainSource != null) {
                        params.putAll(mainSource.getExtras());
                    }
                    assetLoader.getEditor().trackEvent(trackKey, trackId, "quark_scan_king", params);
                }

                // 这里执行具体的跳转判定
                switchEditorMode(QIEditUIMode.from(item.getToolType()), null, true);
            }

            // Reports which kinds of edit the state holds as "1"/"0" flags, then finishes. A
            // changed state is rendered to a bitmap on the loader's executor and handed over on
            // the main thread; an unchanged state is finished with a null bitmap and nothing is
            // rendered.
            @Override
            public void onComplete() {
                EditState state = qiView.getEditState();
                TransformState mainSource = qiView.getMainSource();
                HashMap<String, String> params = new HashMap<>();
                if (mainSource != null) {
                    params.putAll(mainSource.getExtras());
                }
                params.put("characters", state.hasCharacters() ? "1" : "0");
                params.put("mosaic", state.hasMosaic() ? "1" : "0");
                params.put("filter", state.hasFilter() ? "1" : "0");
                params.put("brush", state.hasBrush() ? "1" : "0");
                assetLoader.getEditor().trackEvent("image_edit_preserve", "visual.scan_king.image_edit.preserve", "quark_scan_king", params);
                // showLoadingDelayed is given a 500 ms value and also turns touch off; hideLoading
                // below turns it back on once the bitmap has been handed over.
                if (state.isChanged()) {
                    showLoadingDelayed(getContext().getString(R.string.exporting), null, 500L);
                    // Rendering runs off the main thread; state is captured before the task
                    // starts.
                    assetLoader.getExecutor().execute(() -> {
                        Bitmap image = qiView.renderBitmap();
                        // post returns to the main thread before the manager and the loading view
                        // are touched.
                        post(() -> {
                            ImageEditManager imageEditManager = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
                            imageEditManager.finishEdit(state, image);
                            hideLoading(null);
                        });
                    });
                } else {
                    ImageEditManager imageEditManager = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
                    imageEditManager.finishEdit(state, null);
                }
            }
        });

        // 特定编辑模式的菜单框，动画切出，用于承载特定编辑模块的切出动画控制
        menuContainer = new FrameLayout(activity);

        // 底部菜单栏，撤回、重做等
        menuTopBar = new QIMenuTopBar(activity);

        // 动作路由：处理菜单栏的操作，当前编辑器支持撤销时一并转发给它，并把状态回传给菜单栏
        actionRouter = new ActionRouter(qiView, mainLayout);
        // The top bar sends undo and redo to the router, and the router reports action counts back
        // to the top bar.
        menuTopBar.setHandler(actionRouter);
        actionRouter.setActionCountListener(menuTopBar);

        // 按添加顺序前后排序
        LayoutParams menuTopBarParams = new LayoutParams(-1, -1);
        // Full-size params with bottom gravity; the bar's height above the bottom comes only from
        // the translationY set in onLayout and in mode animations.
        menuTopBarParams.gravity = Gravity.BOTTOM;
        // Add order is drawing order: the main layout is lowest and the pop-up layer is on top of
        // all.
        addView(mainLayout, params);
        addView(titleBar);
        addView(toolBar, toolBarParams);
        addView(menuContainer, new LayoutParams(-1, -1));
        addView(menuTopBar, menuTopBarParams);
        addView(popLayer, new LayoutParams(-1, -1));

        // Runs last because it may start the initial mode switch, which needs every child above.
        setUIConfig(context);
    }

    /**
     * 设置编辑器的参数
     *
     * @param context 编辑器的初始化参数
     */
    private void setUIConfig(EditorContext context) {
        // Example: a builder with only a mosaic item sets initialMode to the mosaic mode and hides
        // the tool bar; with two items initialMode stays NULL and the tool bar shows.
        this.editorContext = context;
        LorlaTroBuilder eb = (LorlaTroBuilder) editorContext;
        List<EditorToolItem> toolItems = eb.getToolItems();
        QIToolBar toolBar = this.toolBar;
        toolBar.setItems(toolItems);
        // Exactly one tool item selects single-editor mode; an empty list or several items leave
        // initialMode at NULL.
        if (eb.getToolItems().size() == 1) {
            initialMode = QIEditUIMode.from(eb.getToolItems().get(0).getToolType());
        }
        if (initialMode != QIEditUIMode.NULL) {
            toolBar.setVisibility(View.GONE);
        }
        // Usually no composition exists yet at this point, so the check returns and loadSource
        // repeats it later.
        checkAndSwitchToSingleEditorMode();
    }

    /**
     * 编辑器模式的切换。从一个编辑器切换到另一个编辑器
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void switchEditorMode(final QIEditUIMode nextMode, LGLayer lgLayer, boolean animation) {
        // Also makes NULL to NULL a no-op, which keeps repeated cancel or complete signals
        // harmless.
        if (editMode == nextMode) {
            return;
        }
        EditorContext config = this.editorContext;
        final AssetLoader assetLoader = this.assetLoader;

        // 发出切走信号给后续
        final LayerHitTesterImpl hitTestListener = this.hitTester;
        final ActionRouter actionRouter = this.actionRouter;
        // The old editor gets onExit, and then every link to it is cleared so it gets no further
        // callbacks or bar access.
        if (layerHost != null) {
            layerHost.onExit();
            hitTestListener.setFilter(null);
            layerHost.setPopLayer(null);
            layerHost.setLayerCallback(null);
            layerHost.setMenuTopBar(null);
            layerHost.setLayerListener(null);
            actionRouter.setEditor(null);
        }
        // Cleared in both branches; only a HitTestable new editor sets it again.
        mainLayoutListener.setDelegate(null);

        // 创建新编辑器
        final EditModeController modeController = this.modeController;
        // A null result, or an editor whose mode is NULL, takes the plain branch below.
        final LayerListenerHost editor = modeController.createEditor(activity, nextMode, config, assetLoader);
        // The mode and host are recorded before the composition check below. On that early return
        // both are reset to the plain mode, since no animation or setup runs.
        this.layerHost = editor;
        this.editMode = nextMode;

        // 配置页面转场动画
        SwitchParams params = new SwitchParams();
        // Editor branch: hide the title bar and tool bar, show the menu, and raise the main
        // layout.
        if (editor != null && editor.getMode() != QIEditUIMode.NULL) {
            params.titleBarVisible = false;
            params.mainShifted = true;
            params.menuVisible = true;
            params.toolBarVisible = false;
            // The tool bar shows as the animation starts only outside single-editor mode; in
            // single mode it stays invisible throughout.
            params.toolBarVisibleOnStart = initialMode == QIEditUIMode.NULL;
            if (modeController.getComposition() == null) {
                // 出错了，这样只能简单返回了
                this.layerHost = null;
                this.editMode = QIEditUIMode.NULL;
                return;
            }
            // Editors with a draw panel install it in the main layout; it is shown when the
            // animation ends.
            if (editor instanceof LayerDelegate) {
                params.drawPanelShown = true;
                mainLayout.setupDrawPanel(((LayerDelegate) editor).getDrawPanel());
            }
            // A HitTestable editor both filters which layer taps are accepted and takes over the
            // main layout's gesture callbacks.
            if (editor instanceof HitTestable) {
                final HitTestable filter = (HitTestable) editor;
                mainLayoutListener.setDelegate(filter);
                hitTestListener.setFilter(filter);
            }
            // The editor is bound to the canvas's current main source and shown image before it is
            // entered.
            if (editor instanceof Layer) {
                final Layer loader = (Layer) editor;
                loader.bindSource(qiView.getMainSource(), qiView.getShowingMainImage());
                // For an editor that draws outside the main view, the canvas is hidden when the
                // animation ends, not during it.
                if (!loader.isShownInMainView()) {
                    params.qiViewVisible = false;
                }
                if (loader.needsRefresh()) {
                    this.qiView.refreshIfDirty();
                }
                // The undo/redo group follows the editor's own setting; non-Layer editors keep the
                // default of enabled.
                params.undoRedoEnabled = loader.isUndoRedoEnabled();
            }
            // Undo and redo reach the editor only if it implements UndoableEditor; otherwise the
            // router has no target.
            if (editor instanceof UndoableEditor) {
                actionRouter.setEditor((UndoableEditor) editor);
            } else {
                actionRouter.setEditor(null);
            }
            // Listener, menu, bars and callback are all set before onEnter, so the editor can use
            // them while entering; lgLayer is the tapped text layer when the switch comes from a
            // hit test, else null.
            editor.setLayerListener(new LayerListenerImpl());
            setupMenu(editor.getMenuView());
            editor.setMenuTopBar(menuTopBar);
            editor.setPopLayer(popLayer);
            editor.setLayerCallback(this);
            // 接管底层编辑逻辑的控制
            editor.onEnter(lgLayer);
        } else {
            // Plain branch: menuVisible and drawPanelShown stay false, so applySwitchParams
            // removes the menu and draw panel at the end; undoRedoEnabled stays true.
            params.qiViewVisible = true;
            params.titleBarVisible = true;
            params.toolBarVisible = true;
            params.mainShifted = false;
        }
        // Called by the animator listener after final visibility is applied, whether the animation
        // ended or was cancelled.
        params.onFinished = finished -> applySwitchParams(finished);

        // 动画配置，这里采用一个时间函数映射全部，对应 Animator 中的 float 映射到全部需要变化的属性上
        final ValueAnimator animator;
        if (modeAnimator == null) {
            modeListener = new ModeAnimatorListener();
            modeAnimator = ValueAnimator.ofFloat(0f, 1f);
            modeAnimator.setDuration(360L);
            // Maps the fraction f from 0 to 1 over 360 ms onto every bar. Example at f = 0.25 with
            // a 600 px slide distance: a tool bar being shown has alpha 0.25 and sits (1 - 0.25) *
            // 600 = 450 px down; one being hidden has alpha 0.75 and sits 150 px down.
            modeAnimator.addUpdateListener(valueAnimator -> {
                float alpha = (float) valueAnimator.getAnimatedValue();
                final int qiHeight = DisplayUtil2.dpToPxRounded(200.0F);

                if (switchParams.toolBarVisible) {
                    toolBar.setAlpha(alpha);
                    toolBar.setTranslationY((1f - alpha) * qiHeight);
                } else {
                    toolBar.setAlpha(1 - alpha);
                    toolBar.setTranslationY(alpha * qiHeight);
                }
                // The title bar slides up by 104 dp as it hides and comes down from there as it
                // shows.
                final int titleDy = DisplayUtil2.dpToPxRounded(104.0F);
                if (switchParams.titleBarVisible) {
                    titleBar.setAlpha(alpha);
                    titleBar.setTranslationY(-(1f - alpha) * titleDy);
                } else {
                    titleBar.setAlpha(1 - alpha);
                    titleBar.setTranslationY(-alpha * titleDy);
                }
                // The menu slides by its own measured height, so it must have been measured before
                // the first frame.
                if (menuView != null) {
                    int height = menuView.getView().getMeasuredHeight();
                    if (switchParams.menuVisible) {
                        menuView.getView().setAlpha(alpha);
                        menuView.getView().setTranslationY((1f - alpha) * height);
                    } else {
                        menuView.getView().setAlpha(1 - alpha);
                        menuView.getView().setTranslationY(alpha * height);
                    }
                }

                // The undo/redo group fades only when its enabled state differs between the old
                // and new modes.
                if (transitionState.undoRedoChanged) {
                    if (switchParams.undoRedoEnabled) {
                        menuTopBar.getUndoRedoLayout().setAlpha(alpha);
                    } else {
                        menuTopBar.getUndoRedoLayout().setAlpha(1 - alpha);
                    }
                }
                // Linear blend of the recorded ends. Example: topStart -180, topEnd -420, f 0.5
                // gives -180 + (-240 * 0.5) = -300.
                menuTopBar.setTranslationY(transitionState.topStart + (transitionState.topEnd - transitionState.topStart) * alpha);
                mainLayout.setTranslationY(transitionState.mainStart + (transitionState.mainEnd - transitionState.mainStart) * alpha);
            });
            modeAnimator.addListener(modeListener);
        }
        animator = modeAnimator;
        // On Android, cancel calls onAnimationCancel and then onAnimationEnd. Because this runs
        // before switchParams is replaced, the previous switch reaches its final state and runs
        // onFinished, and the end callback then sees null and returns.
        if (animator.isRunning()) {
            animator.cancel();
        }
        // Turned back on only by the animator listener when it completes.
        touchEnabled = false;
        // Fresh zeros; onAnimationStart fills the values before any frame reads them.
        transitionState = new TransitionState();
        switchParams = params;
        // The newly installed menu stays hidden until the start callback shows it, which matters
        // most when that start is posted.
        if (params.menuVisible) {
            if (menuView != null) {
                menuView.getView().setVisibility(View.INVISIBLE);
            }
        }
        // The draw view is hidden and the canvas shown during the transition; the end callback
        // decides their final state.
        mainLayout.hideDrawView();
        qiView.setVisibility(View.VISIBLE);
        // post defers the start, and with it the start callback's reads of translations and
        // measured heights, to a later pass of the main loop.
        if (animation) {
            post(animator::start);
        } else {
            // Without animation both callbacks run directly and the update listener never runs, so
            // the final state is applied synchronously from the recorded end values.
            modeListener.onAnimationStart(animator);
            modeListener.onAnimationEnd(animator);
        }
    }

    /**
     * 请求退出编辑，有修改时先弹窗确认
     */
    public void requestExit() {
        // Reports the exit with the edit flags. A changed state reports an intercept and asks for
        // confirmation before finishing; an unchanged state finishes without an image and destroys
        // the canvas at once.
        EditState state = qiView.getEditState();
        TransformState mainSource = qiView.getMainSource();
        HashMap<String, String> params = new HashMap<>();
        if (mainSource != null) {
            params.putAll(mainSource.getExtras());
        }
        params.put("characters", state.hasCharacters() ? "1" : "0");
        params.put("mosaic", state.hasMosaic() ? "1" : "0");
        params.put("filter", state.hasFilter() ? "1" : "0");
        params.put("brush", state.hasBrush() ? "1" : "0");
        assetLoader.getEditor().trackEvent("image_edit_exit", "visual.scan_king.image_edit.exit", "quark_scan_king", params);
        if (state.isChanged()) {
            TransformState mainSource1 = qiView.getMainSource();
            HashMap<String, String> params1 = new HashMap<>();
            if (mainSource1 != null) {
                params1.putAll(mainSource1.getExtras());
            }
            params1.put("characters", state.hasCharacters() ? "1" : "0");
            params1.put("mosaic", state.hasMosaic() ? "1" : "0");
            params1.put("filter", state.hasFilter() ? "1" : "0");
            params1.put("brush", state.hasBrush() ? "1" : "0");
            assetLoader.getEditor().trackEvent("image_edit_exit_intercept", "visual.scan_king.image_edit.exit_intercept", "quark_scan_king", params1);
            // 确认退出后上报并结束编辑
            ValueCallback<Boolean> callback = confirmed -> {
                // Confirmation reports again, finishes without an image, and then releases the
                // canvas; a refusal leaves the editor open and unchanged.
                if (confirmed) {
                    TransformState confirmedSource = qiView.getMainSource();
                    HashMap<String, String> confirmParams = new HashMap<>();
                    if (confirmedSource != null) {
                        confirmParams.putAll(confirmedSource.getExtras());
                    }
                    confirmParams.put("characters", state.hasCharacters() ? "1" : "0");
                    confirmParams.put("mosaic", state.hasMosaic() ? "1" : "0");
                    confirmParams.put("filter", state.hasFilter() ? "1" : "0");
                    confirmParams.put("brush", state.hasBrush() ? "1" : "0");
                    assetLoader.getEditor().trackEvent("image_edit_exit_ok", "visual.scan_king.image_edit.exit_ok", "quark_scan_king", confirmParams);
                    ImageEditManager manager = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
                    manager.finishWithoutImage(state);
                    destroyEditor();
                }
            };
            if (state.isChanged()) {
                // Dialog built on the application context; BooleanDialogCallback turns its button
                // clicks into the boolean the callback reads.
                ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
                proDialog3.setTitleText(ResourceUtil.getString(R.string.ImageEditManager_6bfd0bf4));
                proDialog3.setMessageText(ResourceUtil.getString(R.string.ImageEditManager_0a64a3a5));
                proDialog3.setContentGravity(3);
                proDialog3.setDialogType(1);
                proDialog3.setButtonTexts(ResourceUtil.getString(R.string.ImageEditManager_c6833970), ResourceUtil.getString(R.string.ImageEditManager_dee70235));
                proDialog3.show();
                proDialog3.setOnClickListener(new BooleanDialogCallback(callback));
            } else {
                callback.onReceiveValue(true);
            }
        } else {
            // No changes means no dialog and no bitmap: the observer is told to finish, and the
            // canvas is destroyed.
            ImageEditManager observer = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
            observer.finishWithoutImage(state);
            destroyEditor();
        }
    }

    /**
     * Releases only the canvas; the view and its bars are left as they are.
     */
    public void destroyEditor() {
        this.qiView.destroy();
    }

    /**
     * Matrix of the main layer on the canvas, or null before a source with a main layer is loaded.
     */
    public Matrix getTotalDisplayMatrix() {
        MainLayer mainLayer = this.qiView.getMainLayer();
        if (mainLayer != null) {
            return this.qiView.getLayerMatrix(mainLayer);
        }
        return null;
    }

    /**
     * Blocks touch until hideLoading; the 500 ms value from the completion path is passed through
     * unchanged to the main layout.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public boolean showLoadingDelayed(String text, Object obj, long ms) {
        // 禁止触摸，包括底层的缩放滚动和各层级的编辑触摸，所有触摸都拦截
        this.touchEnabled = false;
        this.mainLayout.showLoadingDelayed(text, obj, ms);
        return false;
    }

    /**
     * Blocks touch in the same way as the delayed variant, and returns true where that one returns
     * false.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public boolean showLoading(String errMsg, Object err) {
        // 禁止触摸，包括底层的缩放滚动和各层级的编辑触摸，所有触摸都拦截
        this.touchEnabled = false;
        this.mainLayout.showLoading(errMsg, err);
        return true;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void hideLoading(Object result) {
        // 恢复触摸
        this.touchEnabled = true;
        this.mainLayout.hideLoading(result);
    }

    /**
     * Outside a switch, pins the top bar above whatever occupies the bottom. Example: a 180 px
     * tool bar gives -180 in the plain mode; a 300 px menu at density 3 gives -300 - 15 = -315 in
     * an editor mode.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 没有模式切换进行时，按当前模式修正顶部栏的位置
        if (switchParams == null) {
            // During a switch these offsets belong to the animation, so they are not touched here.
            QIEditUIMode editMode = this.editMode;
            if (editMode == QIEditUIMode.NULL) {
                menuTopBar.setTranslationY(-toolBar.getMeasuredHeight());
            } else if (menuView != null) {
                // With no menu in an editor mode the current offset is kept.
                menuTopBar.setTranslationY(-menuView.getView().getMeasuredHeight() - DisplayUtil2.dpToPxRounded(5.0F));
            }
        }
    }

    /**
     * Returning true while touch is off takes every event away from the children, including the
     * canvas gestures.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The same flag makes this view consume events that reach it directly.
        if (!touchEnabled) {
            // 截断所有触摸
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            // 截断所有触摸
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public MainLayout getMainTouchLayer() {
        return mainLayout;
    }

    public FrameLayout getMenuLayer() {
        return menuContainer;
    }

    public QIView getQIView() {
        return qiView;
    }

    public QIMenuTopBar getMenuTopBar() {
        return menuTopBar;
    }

    public QITitleBar getTitleBar() {
        return titleBar;
    }

    // ----------------------------------------------------------------------------------------------------------

    public EditState getEditState() {
        return qiView.getEditState();
    }

    /**
     * 加载某张图片
     */
    public void loadSource(TransformState transformState, RefCountedBitmap inputBitmap) {
        // 以自身的副本作为父状态
        TransformState copy = transformState.copy();
        // The state keeps a copy of itself as its parent, taken before the canvas receives it.
        transformState.setParentState(copy);

        // 返回值决定是否上报展示
        final QIView qiview = qiView;
        // The canvas reports whether this load should be reported as a show.
        boolean shouldLogShow = qiview.setMainSource(transformState);

        // 加载必要的信息
        FilterRecorder saved = transformState.getMaskImage();
        // Cache key from the result image and the rotation; the entry is stored even when the mask
        // recorder is null.
        SignKey key = SignKey.create(transformState.getResultImage(), transformState.getRotation());

        mainLayout.setOriginSource(transformState.getMainImage());

        AssetLoader assetLoader = this.assetLoader;
        assetLoader.getImageCache().put(key, saved);
        // With a mask recorder, a binding sized to the input bitmap builds the composition, which
        // the canvas receives before loading the bitmap under the binding layer's key; inputBitmap
        // must then be non-null.
        if (saved != null) {
            LayerBinding binding = new LayerBinding(transformState.getMaskImage(), inputBitmap.getBitmap().getWidth(), inputBitmap.getBitmap().getHeight());
            modeController.updateComposition(transformState, binding);
            qiview.setComposition(modeController.getComposition());
            qiview.load(binding.getLayer().getKey(), inputBitmap);
        }
        // 上报图编辑展示
        if (shouldLogShow) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(transformState.getExtras());
            assetLoader.getEditor().trackEventResult("image_edit_show", "visual.scan_king.image_edit.show", "quark_scan_king", params);
        }
        // Now that a composition may exist, single-editor mode can start from here.
        checkAndSwitchToSingleEditorMode();
    }

    /**
     * 创建成功后，检查有没有需要设置的信息
     */
    private void checkAndSwitchToSingleEditorMode() {
        // Runs only in single-editor mode and only once a composition exists; otherwise a later
        // loadSource calls it again.
        if (initialMode == QIEditUIMode.NULL) {
            return;
        }
        if (modeController.getComposition() == null) {
            return;
        }
        // An unmeasured view waits for one layout change, retries, and removes its own listener,
        // so at most one retry is pending per call.
        if (getMeasuredHeight() > 0 && getMeasuredHeight() > 0) {
            // The builder's enabled flag chooses both posting and animation: enabled posts an
            // animated switch; disabled switches at once with no animation.
            if (((LorlaTroBuilder) editorContext).isEnabled()) {
                post(() -> switchEditorMode(initialMode, null, ((LorlaTroBuilder) editorContext).isEnabled()));
            } else {
                switchEditorMode(initialMode, null, ((LorlaTroBuilder) editorContext).isEnabled());
            }
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    checkAndSwitchToSingleEditorMode();
                    removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Final step of each switch, run from the animator listener after visibility is applied.
     */
    void applySwitchParams(SwitchParams switchParams) {
        // Draw panel and menu are removed only when the new mode lacks them, so an editor mode
        // keeps the ones it installed.
        if (!switchParams.drawPanelShown) {
            mainLayout.setupDrawPanel(null);
        }
        if (!switchParams.menuVisible) {
            setupMenu(null);
        }
        // Disabling undo/redo waits until here so that its fade-out stays visible; enabling
        // already happened when the animation started.
        menuTopBar.setUndoRedoEnabled(switchParams.undoRedoEnabled);
    }

    /**
     * Without a current editor the matrix change is dropped.
     */
    void forwardDisplayMatrix(Matrix out) {
        LayerListenerHost host = layerHost;
        if (host != null) {
            host.onDisplayMatrixChanged(out);
        }
    }

    /**
     * Replaces the mode menu: the container is emptied when an old menu exists, and a new one is
     * added full width minus 12 dp per side, 8 dp above the bottom; null only removes.
     */
    private void setupMenu(MenuView newView) {
        MenuView oldView = this.menuView;
        final FrameLayout layout = menuContainer;
        if (oldView != null) {
            layout.removeAllViews();
        }
        this.menuView = newView;
        if (menuView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.leftMargin = params.rightMargin = DisplayUtil2.dpToPxRounded(12.0F);
            params.bottomMargin = DisplayUtil2.dpToPxRounded(8.0F);
            params.gravity = Gravity.BOTTOM;
            layout.addView(menuView.getView(), params);
        }
    }

    // -----------------------------------------------------------------------------------------------------

    static class SwitchParams {
        /**
         * Defaults are overwritten in whichever branch of switchEditorMode builds the params; the
         * plain branch relies on menuVisible, drawPanelShown and undoRedoEnabled keeping these
         * values.
         */
        boolean mainShifted = false;
        boolean toolBarVisibleOnStart = true;
        boolean toolBarVisible = false;
        boolean menuVisible = false;
        boolean titleBarVisible = false;
        boolean qiViewVisible = true;
        boolean drawPanelShown = false;
        boolean undoRedoEnabled = true;
        ValueCallback<SwitchParams> onFinished;
    }

    /**
     * Values captured at animation start; mainStart and topStart are the current offsets, so an
     * interrupted switch continues from where it stopped.
     */
    private static class TransitionState {
        float mainStart = 0f;
        float mainEnd = 0f;
        float topStart = 0f;
        float topEnd = 0f;
        boolean undoRedoChanged = false;
    }

    /**
     * Runs for every layer hit on the canvas; a null filter accepts all layers.
     */
    private class LayerHitTesterImpl implements LayerHitTester {

        private HitTestable filter;

        public void setFilter(HitTestable filter) {
            this.filter = filter;
        }

        @Override
        public boolean hitTest(LayerGestureHandler gestureHandler, LGLayer hitLayer, float[] x, Matrix previousMatrix, Matrix finalMatrix) {
            // A tap on a text layer switches to text mode with that layer before the filter is
            // checked; inside text mode the switch is a no-op.
            if (hitLayer.getLayerType() == LGLayer.LayerType.TEXT) {
                // 点击了文字，切换到文字编辑
                switchEditorMode(QIEditUIMode.TEXT, hitLayer, true);
            }
            // A refused layer returns false and does not reach the main layout.
            boolean hit = filter != null ? filter.acceptsLayer(hitLayer) : true;
            if (!hit) {
                return false;
            }
            // Accepted hits go to the main layout with the bridge as listener, so the gesture
            // follows the bridge's routing.
            mainLayout.hitTest(mainLayoutListener, hitLayer, x, previousMatrix, finalMatrix);
            return true;
        }
    }

    /**
     * Handles the current editor's cancel and complete signals.
     */
    private class LayerListenerImpl implements LayerListenerHost.LayerListener {
        @Override
        public void onCancel() {
            // 退出信号也传递上报到上级
            if (initialMode != QIEditUIMode.NULL) {
                // In single-editor mode cancelling leaves the whole editor, posted so the current
                // editor's callback returns first.
                post(AssetEditorView.this::requestExit);
            } else {
                qiView.refreshSelection();
                switchEditorMode(QIEditUIMode.NULL, null, true);
            }
        }

        /**
         * In single-editor mode completing runs the same report and finish path as the tool bar's
         * complete action; otherwise it returns to the plain mode.
         */
        @Override
        public void onComplete() {
            // The finish work is posted so that it runs after the editor's callback has returned.
            if (initialMode != QIEditUIMode.NULL) {
                post(() -> {
                    // 执行完成信号
                    QIView qiView = AssetEditorView.this.qiView;
                    EditState state = qiView.getEditState();
                    TransformState mainSource = qiView.getMainSource();
                    HashMap<String, String> params = new HashMap<>();
                    if (mainSource != null) {
                        params.putAll(mainSource.getExtras());
                    }
                    params.put("characters", state.hasCharacters() ? "1" : "0");
                    params.put("mosaic", state.hasMosaic() ? "1" : "0");
                    params.put("filter", state.hasFilter() ? "1" : "0");
                    params.put("brush", state.hasBrush() ? "1" : "0");
                    assetLoader.getEditor().trackEvent("image_edit_preserve", "visual.scan_king.image_edit.preserve", "quark_scan_king", params);
                    if (state.isChanged()) {
                        showLoadingDelayed(getContext().getString(R.string.exporting), null, 500L);
                        assetLoader.getExecutor().execute(() -> {
                            Bitmap image = qiView.renderBitmap();
                            post(() -> {
                                ImageEditManager imageEditManager = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
                                imageEditManager.finishEdit(state, image);
                                hideLoading(null);
                            });
                        });
                    } else {
                        ImageEditManager imageEditManager = (ImageEditManager) ((LorlaTroBuilder) editorContext).getObserver();
                        imageEditManager.finishEdit(state, null);
                    }
                });
            } else {
                qiView.refreshSelection();
                switchEditorMode(QIEditUIMode.NULL, null, true);
            }
        }
    }

    /**
     * Start records offsets; cancel and end apply the same final state, and whichever runs first
     * clears switchParams.
     */
    private class ModeAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Reached after a cancel, when onAnimationCancel has already applied the state and
            // cleared the params.
            if (switchParams == null) {
                return;
            }
            titleBar.setVisibility(switchParams.titleBarVisible ? View.VISIBLE : View.INVISIBLE);
            titleBar.setAlpha(1f);
            toolBar.setVisibility(switchParams.toolBarVisible ? View.VISIBLE : View.INVISIBLE);
            toolBar.setAlpha(1f);
            qiView.setVisibility(switchParams.qiViewVisible ? View.VISIBLE : View.INVISIBLE);
            mainLayout.setTranslationY(transitionState.mainEnd);
            menuTopBar.setTranslationY(transitionState.topEnd);
            menuTopBar.getUndoRedoLayout().setAlpha(1f);
            if (switchParams.drawPanelShown) {
                mainLayout.showDrawView();
            }
            if (menuView != null) {
                menuView.getView().setVisibility(switchParams.menuVisible ? View.VISIBLE : View.GONE);
            }
            if (switchParams.onFinished != null) {
                switchParams.onFinished.onReceiveValue(switchParams);
            }
            switchParams = null;
            touchEnabled = true;
        }

        /**
         * Same final state as onAnimationEnd, including onFinished and re-enabling touch; it
         * leaves switchParams null so the end callback that follows does nothing.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            titleBar.setVisibility(switchParams.titleBarVisible ? View.VISIBLE : View.INVISIBLE);
            titleBar.setAlpha(1f);
            toolBar.setVisibility(switchParams.toolBarVisible ? View.VISIBLE : View.INVISIBLE);
            toolBar.setAlpha(1f);
            qiView.setVisibility(switchParams.qiViewVisible ? View.VISIBLE : View.INVISIBLE);
            mainLayout.setTranslationY(transitionState.mainEnd);
            menuTopBar.setTranslationY(transitionState.topEnd);
            menuTopBar.getUndoRedoLayout().setAlpha(1f);
            if (switchParams.drawPanelShown) {
                mainLayout.showDrawView();
            }
            if (menuView != null) {
                menuView.getView().setVisibility(switchParams.menuVisible ? View.VISIBLE : View.GONE);
            }
            if (switchParams.onFinished != null) {
                switchParams.onFinished.onReceiveValue(switchParams);
            }
            switchParams = null;
            touchEnabled = true;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setAlpha(1f);
            toolBar.setAlpha(1f);
            toolBar.setVisibility(switchParams.toolBarVisibleOnStart ? View.VISIBLE : View.INVISIBLE);
            if (menuView != null) {
                menuView.getView().setVisibility(View.VISIBLE);
                menuView.getView().setAlpha(1f);
            }
            // Example: a 300 px menu at density 3 gives topEnd -300 - 15 = -315; with no menu,
            // topEnd equals topStart and the bar stays put.
            if (switchParams.menuVisible) {
                transitionState.topStart = menuTopBar.getTranslationY();
                if (menuView != null) {
                    transitionState.topEnd = -menuView.getView().getMeasuredHeight() - DisplayUtil2.dpToPxRounded(5.0F);
                } else {
                    transitionState.topEnd = transitionState.topStart;
                }
            } else {
                transitionState.topStart = menuTopBar.getTranslationY();
                transitionState.topEnd = -toolBar.getMeasuredHeight();
            }
            // Compared before the enable below, so a change from disabled to enabled is still seen
            // and fades in.
            transitionState.undoRedoChanged = switchParams.undoRedoEnabled != menuTopBar.isUndoRedoEnable();
            // Only enabling happens here; disabling is done by applySwitchParams after the fade.
            if (switchParams.undoRedoEnabled) {
                menuTopBar.setUndoRedoEnabled(true);
            }
            // Editor modes raise the main layout by 60 dp; the plain mode returns it to 0.
            if (switchParams.mainShifted) {
                transitionState.mainStart = mainLayout.getTranslationY();
                transitionState.mainEnd = -DisplayUtil2.dpToPxRounded(60.0F);
            } else {
                transitionState.mainStart = mainLayout.getTranslationY();
                transitionState.mainEnd = 0;
            }
        }
    }

    /**
     * Lets the current editor claim a gesture and gives it to the canvas when the editor declines
     * or none is set.
     */
    private class MainLayoutBridge implements MainLayout.MainLayoutListener {

        /**
         * Set by canSelect and read by canMove and handleTransform, so canSelect must run first in
         * each gesture.
         */
        private boolean delegateHandlesLayer = false;
        private MainLayout.MainLayoutListener delegate;

        public void setDelegate(MainLayout.MainLayoutListener listener) {
            delegate = listener;
        }

        /**
         * Without a delegate a cancel is reported as not handled.
         */
        @Override
        public boolean onEditCancelled() {
            return delegate != null ? delegate.onEditCancelled() : false;
        }

        @Override
        public boolean canSelect(LGLayer layer) {
            // Reset for each new selection so that an earlier claim does not carry over.
            delegateHandlesLayer = false;
            // When the delegate claims the layer, the canvas is not asked and later move and
            // transform calls go to the delegate.
            if (delegate != null) {
                // 交给当前编辑器处理，处理了就不再往下传
                if (delegateHandlesLayer = delegate.canSelect(layer))
                    return true;
            }
            // 这里触发选中
            qiView.canSelect(layer);
            // Unclaimed layers are always reported as selectable once the canvas has handled them.
            return true;
        }

        @Override
        public boolean canMove(LGLayer layer) {
            // A claimed gesture whose delegate was cleared mid-gesture reports false rather than
            // moving the layer on the canvas.
            if (delegateHandlesLayer) {
                return delegate != null ? delegate.canMove(layer) : false;
            }
            // 这里触发移动
            qiView.canMove(layer);
            return true;
        }

        @Override
        public boolean handleTransform(@NonNull LGLayer layer, Object event, Matrix lastMove, @NonNull Matrix downTransform, @NonNull Matrix pointerDownTransform) {
            if (delegateHandlesLayer) {
                return delegate != null ? delegate.handleTransform(layer, event, lastMove, downTransform, pointerDownTransform) : false;
            }
            // 这里触发变换
            qiView.handleTransform(layer, event, lastMove, downTransform, pointerDownTransform);
            return true;
        }

        /**
         * Removal and change notices reach only the delegate; with none they return false.
         */
        @Override
        public boolean onLayerRemoved(LGLayer layer) {
            return delegate != null ? delegate.onLayerRemoved(layer) : false;
        }

        @Override
        public boolean onLayerChanged(LGLayer layer) {
            return delegate != null ? delegate.onLayerChanged(layer) : false;
        }

        @Override
        public boolean onLayerMoved(LGLayer layer, float x, float y) {
            // 先让 QIView 按坐标选中，选不中再交给当前编辑器处理，都没处理时刷新选中状态
            boolean hit = qiView.selectAt(new MatrixTransformListener.FloatPoint(x, y));
            // A point the canvas cannot select goes to the delegate; if neither takes it, the
            // selection is refreshed. The result is true in every case.
            if (!hit) {
                hit = delegate != null ? delegate.onLayerMoved(layer, x, y) : false;
            }
            if (hit) {
                return true;
            }
            // 这里触发点击
            qiView.refreshSelection();
            return true;
        }

        @Override
        public boolean onLayerConfirmed(LGLayer layer) {
            // The delegate decides first; the canvas then handles the layer only if it holds it,
            // and redraws.
            boolean hit = delegate != null ? delegate.onLayerConfirmed(layer) : false;
            if (hit) {
                return true;
            }
            // 交给 QIView 处理，处理了就重绘
            hit = qiView.containsLayer(layer);
            // False only when neither the delegate nor the canvas holds the layer.
            if (hit) {
                qiView.invalidate();
            }
            return hit;
        }
    }
}
