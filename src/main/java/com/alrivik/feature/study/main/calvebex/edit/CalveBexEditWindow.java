/*
 * Builds the pose-photo edit screen: a preview container that later receives a QuarameraLayerView,
 * a background tab with a gradient palette, a filter tab with an effect menu, and two full-screen
 * loading overlays. The constructor inflates and wires the widgets, but bindViewModel must run
 * before use, because listeners and render methods read the EditorVModel it stores. The
 * IDPhotoEditor arrives from outside through setPhotoProcessor; renderPhoto, updatePhotoParams and
 * applyFilterEffect skip their work while it is null. Palette picks go straight to the processor,
 * filter picks and slider moves go into view-model live data, and startEnhance exports through a
 * CalveBexExportCallback.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;

import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.biz.idphoto.IDPhotoGradientDrawable;
import com.bririlin.quaramera.view.QuarameraLayerView;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.certificate.dialog.CertificatePurchaseLauncher;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.feature.study.main.calvebex.view.GradientPaletteView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.camera.stat.CertStats;
import camera.member.PurchaseParams;
import app.sysinfo.DimenUtil;
import app.calvebex.CertificateStats;
import photosize.PhotoSizeWithColor;
import app.stat4.PageIdentity;
import message.EventDispatcher;
import message.MessageIds;

public class CalveBexEditWindow extends AbsWindow implements LifecycleObserver, PageIdentity {
    /**
     * Text color of a selected tab button, parsed once in the static block below.
     */
    private static final int theme;
    /**
     * Text color of an unselected tab button, also set in the static block.
     */
    private static final int bg_mask;
    /**
     * Null until bindViewModel; the filter-menu lambda, the tab listeners and the render methods
     * read it without a null check.
     */
    private EditorVModel viewModel;

    private FrameLayout previewContainer; // 预览
    private QuarameraLayerView layerView; // 预览

    private ImageTextButton bgButton; // 背景
    private ImageTextButton filterButton;  // 滤镜
    private FilterEffectMenuView filterMenu; // 效果

    private GradientPaletteView paletteView; // 渐变色调色板

    private ImageView nextView;
    private ImageView backView;
    /**
     * General progress overlay: shown at construction, during export and hidden by hideLoading or
     * hideEnhanceLoadingView.
     */
    private CameraLoadingView loadingView;
    /**
     * Second overlay with a transparent background and its own tip text, shown through
     * runShowEnhanceLoading.
     */
    private CameraLoadingView enhanceLoadingView;

    /**
     * Shared tab click logic. It walks every tab button, selects the clicked one and makes its
     * mapped group visible, and deselects and hides every other one. It then passes the clicked
     * view's resulting selected state to the subclass hook. A view not in tabButtons leaves every
     * tab deselected, so the hook would get false.
     */
    abstract class TabSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ImageTextButton button : tabButtons) {
                boolean target = button == v;
                // The constructor maps every button in tabButtons to a group, so tabGroup is not
                // null for them.
                View tabGroup = tabGroups.get(button);
                if (target) {
                    button.setSelected(true);
                    tabGroup.setVisibility(View.VISIBLE);
                } else {
                    button.setSelected(false);
                    tabGroup.setVisibility(View.GONE);
                }
            }
            // Read after the loop so the subclass sees the state just set; for a tab button it is
            // true.
            onTabSelected(v.isSelected());
        }

        public abstract void onTabSelected(boolean isSelected);
    }
    /**
     * Identity against the clicked view decides selection; the array order only sets the walk
     * order.
     */
    private ImageTextButton[] tabButtons;
    /**
     * Keyed by the button view itself; each value is the layout group that becomes VISIBLE when
     * that button is selected.
     */
    private ArrayMap<View, View> tabGroups;
    /**
     * Set only through setPhotoProcessor; applyGradientBg and applyDefaultFilter expect it to be
     * assigned already.
     */
    private IDPhotoEditor photoProcessor;
    /**
     * Set before any view work in initLayerView so the layer view is created and added at most
     * once.
     */
    private boolean layerInitialized;

    static {
        theme = Color.parseColor("#535EFF");
        bg_mask = Color.parseColor("#db000000");
    }

    /**
     * Wires only what needs no view model. The filter lambda reads viewModel when an effect is
     * picked, so bindViewModel must have run by then.
     */
    public CalveBexEditWindow(final Context context) {
        super(context);
        setWindowGroup("camera");
        mStatusBarParam.setBgColor(Color.parseColor("#F4F5FA"));
        FrameLayout frameLayout = getLayerContainer();
        // attachToRoot true puts the inflated layout straight into the layer container, so the
        // lookups below find its views.
        LayoutInflater.from(context).inflate(R.layout.camera_pose_photo_edit, frameLayout, true);

        previewContainer = (FrameLayout) findViewById(R.id.fl_container_preview);
        bgButton = (ImageTextButton) findViewById(R.id.btn_bg);
        bgButton.setImageStateDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_bg_normal),
            ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_bg_selected));
        bgButton.setText(ResourceUtil.getString(R.string.PosePhotoEditWindow_6ff72c0f));
        // Both states use text size 12; only the color differs between unselected and selected.
        bgButton.setNormalTextStyle(bg_mask, 12);
        bgButton.setSelectedTextStyle(theme, 12);
        bgButton.setOnClickListener(new BgTabListener(this));
        filterButton = (ImageTextButton) findViewById(R.id.btn_filter);
        filterButton.setImageStateDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_filter_normal),
            ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_filter_selected));
        filterButton.setText(ResourceUtil.getString(R.string.CalveBexEditWindow_7d7669f2));
        filterButton.setNormalTextStyle(bg_mask, 12);
        filterButton.setSelectedTextStyle(theme, 12);
        filterButton.setOnClickListener(new FilterTabListener(this));
        tabButtons = new ImageTextButton[]{
            bgButton,
            filterButton,
        };
        View bgGroup = findViewById(R.id.group_bg);
        View filterGroup = findViewById(R.id.group_filter);
        tabGroups = new ArrayMap<>();
        tabGroups.put(bgButton, bgGroup);
        tabGroups.put(filterButton, filterGroup);

        filterMenu = (FilterEffectMenuView) findViewById(R.id.filter_effect_menu);
        filterMenu.setFilterListener((position, effect) -> {
            // The "origin" type turns the strength seekbar off; any other type turns it on.
            if (TextUtils.equals(effect.mType, "origin")) {
                filterMenu.setSeekbarEnable(false);
            } else {
                filterMenu.setSeekbarEnable(true);
            }
            // postValue hands the effect to the view model's observers on the main thread instead
            // of applying it here.
            viewModel.getFilterLiveData().postValue(effect);
        });
        filterMenu.setEffectValueChangeListener(new FilterEffectListener(this));
        paletteView = (GradientPaletteView) findViewById(R.id.palette_view);
        nextView = (ImageView) findViewById(R.id.tv_next);
        // Same 20dp radius on all four corners of the next button's background.
        int radius = DimenUtil.dpToPx(20f);
        nextView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#0D53FF")));
        nextView.setImageDrawable(ResourceUtil.getDrawableByName("camera_finish.png"));

        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        backView.setImageDrawable(ResourceUtil.loadDrawable("camera_paper_edit_back.png"));
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(ResourceUtil.getString(R.string.CalveBexEditWindow_17f2e742));
        // Added after the inflated layout, so it draws above it; INVISIBLE until showLoadingView.
        loadingView = new CameraLoadingView(getContext());
        loadingView.setLoadingText(ResourceUtil.getString(R.string.CalveBexEditWindow_de2e79c1));
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Built with argument 2 and a transparent background, added after loadingView so it sits
        // on top; starts INVISIBLE.
        enhanceLoadingView = new CameraLoadingView(getContext(), 2);
        enhanceLoadingView.setLoadingText(ResourceUtil.getString(R.string.CalveBexEditWindow_2580805a));
        enhanceLoadingView.setEnabled(true);
        enhanceLoadingView.setBackgroundColor(Color.TRANSPARENT);
        enhanceLoadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(enhanceLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted to the UI thread; showLoadingView replaces the text set on loadingView above with
        // its own string before showing.
        ThreadManager.runOnUiThread(() -> showLoading(this));
    }

    /**
     * Static forwarders let the listener and callback classes in this package reach the private
     * instance methods.
     */
    public static void showEnhanceLoading(CalveBexEditWindow window) {
        window.showEnhanceLoadingView();
    }

    public static void showLoading(CalveBexEditWindow window) {
        window.showLoadingView();
    }

    /**
     * enhance true makes openPayPage add an enhance parameter to the purchase URL.
     */
    public static void openPayDialog(CalveBexEditWindow window, boolean enhance) {
        window.openPayPage(enhance);
    }

    /** Shows the enhance loading with the given tip, on the UI thread (the counterpart of onEnhanceFail's hide). */
    public void runShowEnhanceLoading(String tip) {
        // Text and show run in one posted runnable, so the new tip is in place before the overlay
        // appears.
        ThreadManager.runOnUiThread(() -> {
            enhanceLoadingView.setLoadingText(tip);
            showEnhanceLoading(this);
        });
    }

    public static void hideEnhanceLoading(CalveBexEditWindow window) {
        window.hideEnhanceLoadingView();
    }

    /**
     * Returns one of two packed ARGB color ints, chosen by whether camera VIP is enabled.
     */
    private static final int getVipTipColor() {
        if (CameraMemberHelper.isCameraVipEnabled()) {
            return -8500141;
        }
        return -14401893;
    }

    /**
     * hideLoading false leaves both overlays as they are and only puts the menu selection back on
     * effect's type.
     */
    public static void onEnhanceFail(CalveBexEditWindow window, boolean hideLoading, FilterEffect effect) {
        window.handleEnhanceFail(hideLoading, effect);
    }

    public static void onGradientSelected(CalveBexEditWindow window, GradientBgModel model) {
        window.applyGradientBg(model);
    }

    /**
     * Hides both overlays, so it also removes the general spinner shown at construction or export.
     */
    private void hideEnhanceLoadingView() {
        loadingView.hide();
        enhanceLoadingView.hide();
    }

    /**
     * Only photo sizes that are a PhotoSizeWithColor keep a gradient. For any other size the
     * selection is ignored and the processor is left unchanged.
     */
    private void applyGradientBg(GradientBgModel model) {
        // Expects bindViewModel to have run and the certificate live data to hold a model.
        CertificateModel certificateModel = viewModel.getCertificateLiveData().getValue();
        if (certificateModel.getPhotoSize() instanceof PhotoSizeWithColor) {
            ((PhotoSizeWithColor) certificateModel.getPhotoSize()).setGradientBg(model);
            IDPhotoGradientDrawable idPhotoDrawable = model.getIdPhotoDrawable();
            // The processor gets the gradient drawable, not a single color.
            photoProcessor.setBackgroundColor(idPhotoDrawable);
        }
    }

    private void handleEnhanceFail(boolean hideLoading, FilterEffect effect) {
        // Only the hide is posted; the menu reselect below runs at once on the caller's thread.
        if (hideLoading) {
            ThreadManager.runOnUiThread(() -> hideEnhanceLoading(this));
        }
        // 增强失败时恢复菜单选中项
        filterMenu.selectEffect(effect.mType);
    }

    private void openPayPage(boolean enhance) {
        // Hides the general overlay before the purchase message is sent.
        hideLoading();
        // type is fixed to VIP, so the ternary below picks the "/vip-download" path.
        CameraVipPurchasePanelManager.VIP_TYPE type = CameraVipPurchasePanelManager.VIP_TYPE.VIP;
        PurchaseParams purchaseParams = new PurchaseParams();
        String url = CameraVipPurchasePanelManager.buildVipUrl("camera_calvebex",
            type == CameraVipPurchasePanelManager.VIP_TYPE.SVIP ? "/svip-pay" : "/vip-download", "selfie", null);
        // For enhance true the inner ternary yields "1", adding enhance=1; for false the base URL
        // is used with no enhance parameter.
        purchaseParams.url = enhance ? URLUtil.addParam(url, "enhance", enhance ? "1" : "0") : url;
        // Sends the params as the message object; the SHOW_VIP_PURCHASE handler opens the purchase
        // panel.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VIP_PURCHASE, 0, 0, purchaseParams);
        // Reports leaving the page after the purchase message is sent.
        CertStats.reportPageLeave();
    }

    /**
     * Same order as openPayPage: hide the overlay, open the purchase page for url, report the page
     * leave.
     */
    private void openWebPreviewPager(String url) {
        hideLoading();
        CertificatePurchaseLauncher.openPurchase(url);
        CertStats.reportPageLeave();
    }

    private void showEnhanceLoadingView() {
        enhanceLoadingView.show();
    }

    private void showLoadingView() {
        // Resets the text on each call, so this string shows whatever text the overlay had before.
        loadingView.setLoadingText(ResourceUtil.getString(R.string.CalveBexEditWindow_1d740b74));
        loadingView.show();
    }

    /**
     * Package-level accessors for the listener and callback classes, which cannot read these
     * private fields themselves.
     */
    static EditorVModel getViewModel(CalveBexEditWindow window) {
        return window.viewModel;
    }

    static ArrayMap getTabGroups(CalveBexEditWindow window) {
        return window.tabGroups;
    }

    static IDPhotoEditor getPhotoProcessor(CalveBexEditWindow window) {
        return window.photoProcessor;
    }

    static QuarameraLayerView getLayerView(CalveBexEditWindow window) {
        return window.layerView;
    }

    static ImageTextButton[] getTabButtons(CalveBexEditWindow window) {
        return window.tabButtons;
    }

    /**
     * The only place in this class that assigns photoProcessor.
     */
    static void setPhotoProcessor(CalveBexEditWindow window, IDPhotoEditor photoProcessor) {
        window.photoProcessor = photoProcessor;
    }

    @UiThread
    public void startEnhance(List<String> exportUrls) {
        // Both export stats are sent before the loading overlay and the export start.
        CertStats.reportExportMarkStart(8);
        CertStats.reportExportStart(false);
        // Posted even though the method is marked @UiThread, so the overlay appears after this
        // call returns.
        ThreadManager.runOnUiThread(() -> showLoading(this));
        CertificateModel certificateModel = viewModel.getCertificateLiveData().getValue();
        // Clears earlier export params on the current model before a new export.
        certificateModel.releaseExportParams();
        // Re-reads the live data so the callback gets the model it holds now.
        certificateModel = viewModel.getCertificateLiveData().getValue();
        // The CalveBexExportCallback gets this window and the model, and receives the export
        // result; the second argument true is passed as given.
        photoProcessor.exportIDPhoto(new CalveBexExportCallback(this, certificateModel), true);
    }

    public void hideLoading() {
        // Posted to the UI thread, so it can be called from any thread; the enhance overlay is
        // left as it is.
        ThreadManager.runOnUiThread(() -> loadingView.hide());
    }

    public void initLayerView() {
        if (layerInitialized) {
            return;
        }
        // Set first, so a second call returns at once even before the view is added.
        layerInitialized = true;
        layerView = new QuarameraLayerView(getContext(), 0);
        // Opaque surface with a white view background until BackgroundClearTask sets it to 0.
        layerView.getHolder().setFormat(PixelFormat.OPAQUE);
        layerView.setBackgroundColor(Color.WHITE);
        // On API 25 and below the surface is placed in the media-overlay Z order.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layerView.setZOrderMediaOverlay(true);
        }
        // Index 0 puts the layer view beneath the container's other children.
        previewContainer.addView(layerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback holds this window; BackgroundClearTask uses it to clear the layer
        // background.
        layerView.setStateCallback(new CalveBexEditWindowCallback(this));
    }

    /**
     * Assumes the photo size is a PhotoSizeWithColor with a gradient already set; the cast throws
     * otherwise. Output size is 1800x1200. Nothing happens until photoProcessor has been assigned.
     */
    public void renderPhoto() {
        CertificateModel certificateModel = viewModel.getCertificateLiveData().getValue();
        PhotoSizeWithColor photoSize = (PhotoSizeWithColor) certificateModel.getPhotoSize();
        photoSize.getGradientBg().getDrawable();
        int[] outSize = new int[]{1800, 1200};
        PhotoSizeModel sizeModel = viewModel.getPhotoSize();
        // Must be non-null: its strengths are read below without a check.
        FaceBeautifyParams beautifyParams = viewModel.getBeautyParamsLiveData().getValue();
        if (photoProcessor != null) {
            // Smoothing, thinning and whitening come from the beauty params; the two literal zeros
            // and the 1800x1200 size are passed as given.
            photoProcessor.init(certificateModel.getResultBitmap(), certificateModel.getMaskBitmap(), sizeModel.getIdPhotoModel(),
                certificateModel.getFaceRect(), outSize, photoSize.getGradientBg().getIdPhotoDrawable(),
                0,
                beautifyParams.getSmoothStrength(),
                beautifyParams.getThinStrength(), beautifyParams.getWhiteStrength(), 0);
            // After init, sets the ID photo again and applies the model's stored filter when it
            // has one.
            updatePhotoParams(certificateModel, certificateModel.getFilterEffect());
        }
    }

    /**
     * Returns without change when the processor or the view model's photo size is missing; a null
     * filterEffect updates only the photo.
     */
    public void updatePhotoParams(CertificateModel certificateModel, @Nullable FilterEffect filterEffect) {
        if (photoProcessor == null) {
            return;
        }
        // May be null, unlike in renderPhoto, which reads it unchecked.
        PhotoSizeModel sizeModel = viewModel.getPhotoSize();
        if (sizeModel == null) {
            return;
        }
        photoProcessor.setIDPhoto(certificateModel.getResultBitmap(),
            certificateModel.getMaskBitmap(),
            sizeModel.getIdPhotoModel(),
            certificateModel.getFaceRect());
        if (filterEffect != null) {
            applyFilterEffect(filterEffect);
        }
    }

    /**
     * Page name and spm identify this window to the PageIdentity stats.
     */
    @Override
    public String getPageName() {
        return "page_pose_photo";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public boolean isEnableSwipeGesture() {
        // Turns the window's swipe gesture off.
        return false;
    }

    @Override
    protected void onWindowStateChange(byte windowStatus) {
        super.onWindowStateChange(windowStatus);
    }

    /**
     * Must run before use. It stores the view model, seeds the default gradient color into the
     * beauty params, palette and bg-color live data, and opens the filter menu on its first
     * effect. It also attaches a fresh CertificateParams to the model and installs the back, next
     * and palette listeners. Assumes the beauty params, certificate model and photo size are
     * already present.
     */
    public void bindViewModel(final EditorVModel viewModel) {
        this.viewModel = viewModel;
        PhotoSizeModel sizeModel = viewModel.getPhotoSize();

        FaceBeautifyParams beautifyParams = this.viewModel.getBeautyParamsLiveData().getValue();
        // The default gradient's start color becomes the initial background, so palette, beauty
        // params and live data agree.
        int startColor = GradientBgModel.getDefault().getStartColor();
        beautifyParams.setColorType(startColor);
        paletteView.selectColor(startColor);
        this.viewModel.getBgColorLiveData().postValue(startColor);
        CertificateModel value = this.viewModel.getCertificateLiveData().getValue();
        // Auto filter opens the menu on the model's own effect; otherwise it opens on "origin".
        String initFilterType = value.isAutoFilter() ? value.getFilterEffect().mType : "origin";
        filterMenu.setEffects(value, initFilterType);
        // Selected directly, not by a click, so TabSwitchListener and its tab stats do not run
        // here.
        bgButton.setSelected(true);
        filterMenu.setNotifyProgressImmediately(true);
        // New params are attached to the model, then filled with size, color name, filter, clothes
        // and beauty values.
        CertificateParams params = new CertificateParams();
        value.setParams(params);
        params.setSizeInfo(sizeModel.getSizeInfo());
        params.setBgColor(beautifyParams.getColorName());
        params.setFilterEffect(value.getFilterEffect());
        params.setClothesModel(value.getClothesModel());
        params.setBeautyParams(beautifyParams.toMap());
        CertificateStats.reportFilterTabShow(this.viewModel);

        // ThrottleClickListener wraps both buttons: back posts a back event, next sets a JPEG
        // export to LOCAL.
        backView.setOnClickListener(new ThrottleClickListener(v -> this.viewModel.getBackEvent().postEvent(null)));
        nextView.setOnClickListener(new ThrottleClickListener(v -> this.viewModel.getExportResultLiveData().setEvent(
            new Pair<>(IExportManager.ExportResultType.JPEG, IExportManager.ExportType.LOCAL))));

        paletteView.setOnColorSelectedListener(new PaletteColorListener(this));
        this.viewModel.getProcessingState().observeEvent(state -> {

        });
    }

    /**
     * Does nothing unless beauty params, effect and processor are all present; the effect's filter
     * value is passed last, after a leading 0.
     */
    public void applyFilterEffect(FilterEffect filterEffect) {
        FaceBeautifyParams beautifyParams = viewModel.getBeautyParamsLiveData().getValue();
        if (beautifyParams != null && filterEffect != null && photoProcessor != null) {
            photoProcessor.updateBeautyParams(0,
                beautifyParams.getSmoothStrength(),
                beautifyParams.getThinStrength(),
                beautifyParams.getWhiteStrength(), filterEffect.mFilterValue);
        }
    }

    /**
     * Same update as applyFilterEffect but with filter value 0; photoProcessor is not checked
     * here.
     */
    public void applyDefaultFilter() {
        FaceBeautifyParams beautifyParams = viewModel.getBeautyParamsLiveData().getValue();
        if (beautifyParams != null) {
            photoProcessor.updateBeautyParams(0,
                beautifyParams.getSmoothStrength(),
                beautifyParams.getThinStrength(),
                beautifyParams.getWhiteStrength(), 0);
        }
    }
}
