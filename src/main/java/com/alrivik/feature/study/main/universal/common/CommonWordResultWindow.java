/*
 * Displays a captured image with tappable word boxes, a back button, a web result panel and a
 * loading overlay, and keeps them in step through the CameraViewModel it shares with the
 * ResultPresenter. The constructor binds the presenter, builds the views, then subscribes the
 * preview to view-model events. The preview's own listeners write back into the same view model,
 * so data circulates between picture, presenter and page. Behaviour splits on isTranslateBiz:
 * translation uses single selection and reports shape points, while other flows start all-checked
 * and report selected words. The image comes from the view model's bitmap or, failing that, from
 * the cache entry named by the result data.
 */
package com.alrivik.feature.study.main.universal.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.universal.common.widget.CommonMelriLioManager;
import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ConfirmDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.camera.brightness.BarStateListener;

import app.camera.jsbridge.CameraViewModel;
import app.camera.jsbridge.ImageActionParams;
import app.camera.jsbridge.ResultPresenter;

import app.context2.AppContextHolder;

import app.stat.visual.VisualResultStat;

import app.sysinfo.DimenUtil;

import org.json.JSONObject;

import paper.task.BrivaNixCacheUtil;

import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class CommonWordResultWindow extends AbsWindow implements BarStateListener {
    protected final ImageActionParams resultData;
    protected final Activity activity;
    protected final CameraViewModel viewModel;
    protected final ResultPresenter presenter;

    private boolean initialSelectionApplied;

    protected UniversalPreviewImageView previewImageView;

    private CameraLoadingView loadingView;

    /**
     * Zoom is reset first, so an image that replaces an earlier one, as bindImageData does on each
     * image update event, is not shown at the earlier image's scale.
     */
    private void setImage(Bitmap bitmap) {
        previewImageView.resetZoom();
        previewImageView.setBitmap(bitmap);
    }

    /**
     * loadingView is assigned only inside initViews, so CommonWordResultObserver is registered
     * after that call in the constructor.
     */
    static CameraLoadingView getLoadingView(CommonWordResultWindow window) {
        return window.loadingView;
    }

    private CommonMelriLioManager widgetController;

    public CommonWordResultWindow(Activity activity, CameraViewModel viewModel, ImageActionParams resultData, ResultPresenter resultPresenter) {
        super(activity);

        this.viewModel = viewModel;
        this.resultData = resultData;
        this.activity = activity;
        this.presenter = resultPresenter;

        setWindowNickName("common_result");

        setEnableSwipeGesture(false);

        setBackgroundColor(Color.BLACK);

        mStatusBarParam.setColor(Color.WHITE);
        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        // bindWindow runs before initViews. The subscriptions below come after initViews because
        // their callbacks dereference previewImageView, which initPreviewImageView creates.
        resultPresenter.bindWindow(this);
        initViews();
        // Word rectangles reach the preview 300 ms after they arrive, not at once.
        viewModel.getWordRectList().observeData(resultPresenter.getLifecycleOwner(), (wordRectDataList) -> postDelayed(() -> previewImageView.setWordRectFData(wordRectDataList), 300));
        viewModel.getSelectWordEvent().observeData(resultPresenter.getLifecycleOwner(), pair -> previewImageView.selectWordByText(pair.first, pair.second, true));
        viewModel.getExitFocusEvent().observeData(resultPresenter.getLifecycleOwner(), actionParams -> previewImageView.setFocusMode(false, null));
        viewModel.getFocusBoxEvent().observeData(resultPresenter.getLifecycleOwner(), boxId -> previewImageView.setFocusMode(true, boxId));
        viewModel.getUncheckWordEvent().observeData(resultPresenter.getLifecycleOwner(), word -> previewImageView.uncheckWord(word));
        // Only pairs whose second value is TRUE are applied. initPreviewImageView seeds (true,
        // true) for non-translate flows so every box starts checked. The preview's cancel-all
        // listener posts (isCheckMode, false), e.g. (false, false), and this check ignores it, so
        // the preview is never told back what it just did. Null pairs or null first values are
        // skipped.
        viewModel.getAllCheckState().observe(resultPresenter.getLifecycleOwner(), pair -> {
            if (pair != null && pair.first != null) {
                boolean checked = pair.first;
                if (pair.second == Boolean.TRUE) {
                    previewImageView.setAllCheckState(checked);
                }
            }
        });
        viewModel.getLoadingState().observeData(resultPresenter.getLifecycleOwner(), new CommonWordResultObserver(this));
    }

    /**
     * The preview image and then the back button are added to the layer container. The loading
     * overlay is added after the widget controller is set up, so it stacks above the views added
     * before it. The web result page is then loaded, and image updates are wired to bindImageData.
     */
    protected void initViews() {
        initPreviewImageView();
        bindImageData();
        int margin = ResourceUtil.sStatusBarHeight;
        // The back button is a 32 dp rounded box, white at 0.6 alpha, 20 dp from the left and 47
        // dp from the top, with a centred 24 dp icon.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        FrameLayout backContainer = new FrameLayout(getContext());
        ImageView backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.iv_common_back);
        backParams.gravity = Gravity.CENTER;
        backContainer.addView(backIcon, backParams);
        backContainer.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.6f, Color.parseColor("#FFFFFF")), 16.0f));
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        containerParams.leftMargin = DimenUtil.dpToPx(20);
        containerParams.topMargin = DimenUtil.dpToPx(47);
        getLayerContainer().addView(backContainer, containerParams);
        // Only the 24 dp icon takes clicks, not its 32 dp container. A click posts a back event to
        // the view model rather than closing the window here.
        backIcon.setOnClickListener(view -> viewModel.getBackEvent().postData(null));

        widgetController = new CommonMelriLioManager(activity, getLayerContainer(), viewModel, resultData);
        widgetController.showWordResult(null, this, presenter);

        // The presenter gets the web view layout before prepareLoad and loadUrl run on it.
        presenter.bindWebView(widgetController.getWebViewLayout());

        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.setBottomPadding(DimenUtil.dpToPx(120));
        loadingView.setClickableState(true);
        // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole layer
        // container.
        getLayerContainer().addView(loadingView, -1, -1);

        if (widgetController.getWebViewLayout() != null) {
            widgetController.getWebViewLayout().prepareLoad();
        }
        String url = resultData.getWebviewUrl();
        // Without a URL or a web view layout, no page is loaded.
        if (url != null && widgetController.getWebViewLayout() != null) {
            widgetController.getWebViewLayout().loadUrl(url, (success) -> {
                // The callback runs after loading finishes, so the layout is fetched again and
                // checked for null before use.
                if (widgetController.getWebViewLayout() == null) {
                    return;
                }
                if (success) {
                    viewModel.setScanning(true);
                    // For non-translate flows the content stays hidden until the view model's flag
                    // turns TRUE. If the flag is already TRUE, or the flow is translation, the
                    // content is shown immediately.
                    if (viewModel.getFlag().getValue() != Boolean.TRUE && !resultData.isTranslateBiz()) {
                        viewModel.getFlag().observe(presenter.getLifecycleOwner(), (aBoolean) -> {
                            if (aBoolean == Boolean.TRUE) {
                                if (widgetController.getWebViewLayout() != null) {
                                    widgetController.getWebViewLayout().showContent();
                                }
                            }
                        });
                    } else {
                        widgetController.getWebViewLayout().showContent();
                    }
                    // The pending entry and index are replayed to the presenter once, on the first
                    // successful load, even if success is reported again later.
                    if (!initialSelectionApplied) {
                        initialSelectionApplied = true;
                        Pair<String, Integer> pending = viewModel.getPendingState().getValue();
                        if (pending != null) {
                            presenter.updateResult(pending.first, pending.second, true);
                        }
                    }
                } else {
                    // On failure only the layout's failure handling runs. Scanning state and the
                    // pending replay are left untouched.
                    widgetController.getWebViewLayout().onLoadFailed();
                }
            });
        }

        viewModel.getImageUpdateEvent().observeData(presenter.getLifecycleOwner(), actionParams -> bindImageData());
    }

    /**
     * Called with a box id by the preview's delete-box reselect listener. On the YES button it
     * replays the pending entry with false as the third argument, then restores the word box with
     * that id. Any other button changes nothing.
     */
    protected void showReSelectWarnDialog(String boxId) {
        ConfirmDialog dialog = new ConfirmDialog(AppContextHolder.getContext(), false, false);
        dialog.setDialogContent(ResourceUtil.getString(R.string.CommonWordResultWindow_fdc79c21));
        dialog.setContentGravity(3);
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.CommonWordResultWindow_795ed86d), ResourceUtil.getString(R.string.CommonWordResultWindow_90127d4e));
        dialog.show();
        dialog.setOnClickListener((dialog1, id, args) -> {
            if (id == BaseProDialog.ID_BUTTON_YES) {
                Pair<String, Integer> pending = viewModel.getPendingState().getValue();
                if (pending != null) {
                    String entry = pending.first;
                    int index = pending.second;
                    presenter.updateResult(entry, index, false);
                }
                previewImageView.restoreWord(boxId);
            }
            return false;
        });
    }

    @Override
    public void onBarShow() {
    }

    @Override
    public void onBarDestroy() {
        // widgetController is null only if initViews never reached its creation, so the release is
        // guarded.
        if (widgetController != null) {
            widgetController.release();
        }
        restoreNaviBar();
    }

    /** Puts back a navigation bar style a subclass applied; called when the window is destroyed. */
    public void restoreNaviBar() {
    }

    @Override
    public void onBarHide() {
    }

    @Override
    public void onBarExpand() {
    }


    /**
     * Builds the preview and wires its listeners into the view model and the presenter. It must
     * run before bindImageData and before the constructor's subscriptions, because both use
     * previewImageView.
     */
    protected void initPreviewImageView() {
        previewImageView = new UniversalPreviewImageView(getContext());
        previewImageView.setShowWordBoxRect(true);
        // Translation flows allow a single selection drawn with rounded rectangles. Other flows
        // instead seed the all-check state (true, true), so every box starts checked.
        if (resultData.isTranslateBiz()) {
            previewImageView.setSingleSelect(true);
            previewImageView.setDrawRoundRectF(true);
        } else {
            viewModel.getAllCheckState().setValue(new Pair<>(true, true));
        }
        previewImageView.setCancelAllCheckListener((isCheckMode) -> viewModel.getAllCheckState().setValue(new Pair<>(isCheckMode, false)));

        // When focus moves to a box, its id is forwarded to the presenter's result controller.
        previewImageView.setWordBoxFocusChangeListener((boxId) -> presenter.getResultController().sendAutoChangeFocus(boxId));
        previewImageView.setWordBoxCheckedListener((words, shapeData, isChecked, isMultiSelect) -> {
            final ImageActionParams resultData = this.resultData;
            final CameraViewModel viewModel = this.viewModel;
            boolean bizIsTranslate = resultData.isTranslateBiz();
            if (bizIsTranslate) {
                // In translation, the selected shape's points go to the view model, and a click
                // stat reports the shape's position and the list size. For example, the third of
                // five boxes gives index 2 and size 5, and a shape missing from the list gives -1.
                // A null shape sends nothing.
                if (shapeData != null) {
                    viewModel.getSelectedPoints().postData(shapeData.getPoints());
                    VisualResultStat.reportPicSubClick(resultData.getSourceTag(), viewModel.getWordRectList().getData().indexOf(shapeData), viewModel.getWordRectList().getData().size());
                }
            } else {
                // Other flows post the selected words with the shape's name, or with null when
                // there is no shape.
                viewModel.getCheckedWords().postData(new Pair<>(words, shapeData == null ? null : shapeData.getName()));
            }
        });
        previewImageView.setOnDeleteBoxReSelectListener(this::showReSelectWarnDialog);

        previewImageView.setQuitEditModeListener(() -> {
            presenter.getResultController().getClass();
            JSONObject object = new JSONObject();
            // Leaving edit mode in the preview is dispatched through JsSdkManager as an event
            // carrying an empty JSON object.
            JsSdkManager.getInstance().dispatchEvent("QKEVT_AUTO_QUIT_EDIT", object);
        });

        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageViewParams.gravity = Gravity.TOP;
        int margin = ResourceUtil.sStatusBarHeight;
        // The preview fills the container from the top but stops 170 dp above the bottom edge.
        imageViewParams.bottomMargin = DimenUtil.dpToPx(170f);
        previewImageView.setOnPicChangeListener(new ResultWidgetListener() {
            @Override
            public void onShow() {
                // Showing a new picture posts an empty string as the pic change event. Hiding it
                // does nothing.
                viewModel.getPicChangeEvent().setData("");
            }

            @Override
            public void onHide() {
            }
        });
        getLayerContainer().addView(previewImageView, imageViewParams);
    }

    /**
     * Uses the view model's bitmap when one is present. Otherwise it subscribes so a later bitmap
     * is applied and, when a cache id is set, tries the cache straight away.
     */
    protected void bindImageData() {
        Bitmap bitmap = viewModel.getBitmapLive().getValue();
        if (bitmap != null) {
            setImage(bitmap);
        } else {
            viewModel.getBitmapLive().observe(presenter.getLifecycleOwner(), this::setImage);
            if (resultData.getCacheId() != null) {
                CacheItem cacheItem = CacheManager.getInstance().getCacher().getItem(resultData.getCacheId());
                // A cached bitmap is used directly. Any other entry is turned into a URL and
                // decoded with the result's rotation angle, and a null URL leaves the image
                // unchanged.
                if (cacheItem instanceof CacheItem.BitmapCache) {
                    CacheItem.BitmapCache bitmapCache = (CacheItem.BitmapCache) cacheItem;
                    setImage(bitmapCache.getBitmap());
                } else {
                    String url = BrivaNixCacheUtil.extractUrl(cacheItem);
                    if (url != null) {
                        setImage(ProImageUtils.decodeScaledRotated(url, 2000L, resultData.getRotateAngle()));
                    }
                }
            }
        }
    }
}
