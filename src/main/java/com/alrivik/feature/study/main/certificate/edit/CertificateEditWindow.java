/*
 * Runs the ID-photo edit screen. It builds a row of tool tabs from the first CMSService
 * "selfie_tab_list" group, or from a built-in list, and pairs each tab button with a panel view.
 * Menu choices flow into LiveData and events on the bound EditorVModel. Rendering goes through an
 * IDPhotoEditor that other classes install with setIdPhotoEditor. The crop, apply, flip, filter
 * and export methods push bitmaps, sizes and beauty strengths into it and skip that work while it
 * is null. Static accessors and public call wrappers give same-package listener classes access to
 * private state and to the loading and failure handlers.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;

import app.camera.stat.CertConfig;
import app.camera.stat.CertStats;
import app.camera.stat.CertWebLauncher;
import app.camera.stat.CertificateStats;
import app.camera.stat.SelfieExportTracer;

import app.meltabex.ExportGuideHelper;
import app.sysinfo.DimenUtil;
import applog.AppLogger;
import textutil.StringUtil;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import paypanel.PayPanelParams;
import message.EventDispatcher;
import message.MessageIds;

import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.BatchExportCallback;
import com.bririlin.quaramera.biz.idphoto.IDPhotoDrawable;
import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.biz.idphoto.IDPhotoEditorNative;
import com.bririlin.quaramera.view.QuarameraLayerView;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.color.view.DravoLioMenuView;
import com.alrivik.feature.study.main.certificate.dialog.CertificatePurchaseLauncher;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateColors;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.certificate.model.ClothesGroup;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FallbackLiveData;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HairsGroup;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SelfieTemplateGroup;
import com.alrivik.feature.study.main.certificate.model.SelfieToolGroup;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.certificate.view.BeautyEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.CalibMenuView;
import com.alrivik.feature.study.main.certificate.view.ClothesMenuView;
import com.alrivik.feature.study.main.certificate.view.EditSizeMenuView;
import com.alrivik.feature.study.main.certificate.view.FaceFilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.HairsMenuView;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.SelfieLoadingView;
import com.alrivik.feature.study.main.certificate.view.SelfiePaletteView;
import com.alrivik.feature.study.main.certificate.view.SelfieTemplateMenuView;
import com.alrivik.feature.study.main.certificate.view.SizeInfoMenuView;
import com.alrivik.feature.study.main.certificate.view.SmileMenuView;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import urlutil.UrlUtils;

/**
 * A camera-group window that reports the fixed page name and spm below through PageIdentity. The
 * constructor builds all views, and bindEditorViewModel must run before any user input, because
 * the menu lambdas read editorViewModel when they fire.
 */
public class CertificateEditWindow extends AbsWindow implements PageIdentity, LifecycleObserver {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Text color of unselected tool tabs. PRIMARY_COLOR is the selected-tab text color, and the
     * same hex literal is used again for the next and save button fills.
     */
    private static final int MASK_COLOR = Color.parseColor("#db000000");
    private static final int PRIMARY_COLOR = Color.parseColor("#0D53FF");

    /**
     * Supplies the VIP type and scene that openPayDialog uses to build the purchase page URL.
     */
    private CertificateTask editorConfig;

    /**
     * Null until bindEditorViewModel assigns it. The menu lambdas and listeners created in the
     * constructor dereference it only when they fire, so binding must come before the user can
     * touch any menu.
     */
    private EditorVModel editorViewModel;

    private FrameLayout previewContainer;
    private QuarameraLayerView cameraLayerView;
    private ImageView previewImageView;

    /**
     * Assigned only through the static setIdPhotoEditor. While it is null, applyCrop,
     * applyEffectToPhoto, applyBgToPhoto, setFlip and the filter methods return early, and
     * generatePhotoFormats starts no exports.
     */
    private IDPhotoEditor idPhotoEditor;

    /**
     * Set on the first initCameraLayer call so that the layer view is created and added to the
     * preview container at most once per window.
     */
    private boolean layerCreated;

    private ImageView cropButton;
    private ImageView nextButton;
    private ImageView backButton;
    private ImageView problemButton;
    private TextView sizeInfoText;
    private View guideline;
    private ImageView expandIcon;
    private TextView titleText;

    private ClothesMenuView clothesMenu;
    private HairsMenuView hairsMenu;
    private SelfieTemplateMenuView templateMenu;
    private SmileMenuView smileMenu;
    private CalibMenuView calibMenu;
    private FilterEffectMenuView filterEffectMenu;
    private FaceFilterEffectMenuView faceFilterMenu;
    private DravoLioMenuView bgColorMenu;
    private EditSizeMenuView sizeMenu;
    private SelfiePaletteView paletteView;
    private BeautyEffectMenuView beautyMenu;
    private SizeInfoMenuView sizeDetailView;
    private LinearLayout toolsLayout;
    private ImageTextButton formatButton;
    private ImageTextButton bgToolButton;
    private ImageTextButton faceBeautyButton;
    private ImageTextButton filterButton;
    private ImageTextButton beautyButton;
    private ImageTextButton bgColorButton;
    private ImageTextButton clothesButton;
    private ImageTextButton hairButton;
    private ImageTextButton smileButton;
    private ImageTextButton calibButton;
    private ImageTextButton templateButton;
    /**
     * The eleven tab fields in a fixed order. Every tab the config did not list leaves a null
     * entry, so each loop over this array checks for null before touching a button or its panel.
     */
    private ImageTextButton[] allButtons;
    /**
     * Maps a tab button to the panel it shows. ArrayMap permits one null key, so all missing
     * buttons collapse onto a single null entry. That is harmless because lookups are made only
     * with non-null buttons.
     */
    private ArrayMap<View, View> buttonGroupMap;

    /**
     * Full-screen progress overlay with a preview bitmap. It is driven through the show, update,
     * finish and hide wrappers, and dismissProgressLoading releases its animations.
     */
    private SelfieLoadingView progressLoadingView;
    /**
     * Blocks touches while visible. Its text is replaced on each use: showCropLoading and
     * showLoading set different strings before showing it.
     */
    private CameraLoadingView cropLoadingView;
    /**
     * The variant-2 loader with a transparent background. It blocks touches and is shown by
     * showEnhanceLoading. hideEnhanceLoading hides it together with the crop loader.
     */
    private CameraLoadingView enhanceLoadingView;

    /**
     * Shown by showEditTitle and hidden again when the edit view is touched.
     */
    private View assetLayout;
    /**
     * The custom-size entry. showEditTitle hides it, and resetPreview shows it again.
     */
    private View customSizeView;

    /**
     * 支持导出引导
     */
    private LottieAnimationViewEx exportGuideView;

    /**
     * Creates and styles every view and registers menu callbacks, but loads no selection state.
     * Sizes, colors, groups and the current tab are applied later by bindEditorViewModel.
     */
    public CertificateEditWindow(final Context context, final CertificateTask editorConfig) {
        super(context);
        this.editorConfig = editorConfig;
        setWindowGroup("camera");
        // Uses a fixed light status bar color that matches the camera layer's background color,
        // and a non-fullscreen status bar.
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setFullScreen(false);
        final ViewGroup layerContainer = getLayerContainer();
        // The layout is inflated straight into the layer container. The loaders and guide view
        // added later to that same container therefore stack above it.
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_edit, layerContainer, true);

        sizeDetailView = findViewById(R.id.layout_size_detail);
        // Any touch on the size detail panel closes it. The listener returns false, so the touch
        // is not consumed and still reaches the panel's normal handling.
        sizeDetailView.setOnTouchListener((v, event) -> {
            updateSizeDetailVisibility(false);
            return false;
        });
        cropButton = findViewById(R.id.iv_crop);
        cropButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        cropButton.setImageResource(R.drawable.home_camera_ic_selfie_crop);
        previewContainer = findViewById(R.id.fl_container_preview);
        toolsLayout = (LinearLayout) findViewById(R.id.layout_tools);
        SelfieToolGroup toolGroup = null;
        // Only the first entry of the config list is used. A null config, a null list or an empty
        // list falls through to the built-in tab list below.
        CMSData<SelfieToolGroup> groupCMSData = CMSService.getInstance().getMultiDataConfig("selfie_tab_list", SelfieToolGroup.class);
        if (groupCMSData != null && groupCMSData.getBizDataList() != null && !groupCMSData.getBizDataList().isEmpty()) {
            toolGroup = groupCMSData.getBizDataList().get(0);
        }
        // The built-in list has seven tabs, or eight when the calib tab is enabled. It never
        // contains imageFilter, imageBgColor or imageSmile, so those buttons stay null unless the
        // remote config names them.
        if (toolGroup == null) {
            toolGroup = new SelfieToolGroup();
            ArrayList<SelfieToolGroup.Item> list = new ArrayList<>();
            SelfieToolGroup.Item item = new SelfieToolGroup.Item();
            item.setTabId("imageFormat");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_686935d3));
            list.add(item);

            item = new SelfieToolGroup.Item();
            item.setTabId("imageBgTool");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_2bfe5fc9));
            list.add(item);

            item = new SelfieToolGroup.Item();
            item.setTabId("imageFaceBeauty");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_3673055d));
            list.add(item);

            // The calib tab is added only when the new cert service is enabled. Otherwise
            // calibButton stays null and its panel is never shown from the tab row.
            if (CertConfig.isNewCertServeEnabled()) {
                item = new SelfieToolGroup.Item();
                item.setTabId("imageCalib");
                item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_03c2e64a));
                list.add(item);
            }

            item = new SelfieToolGroup.Item();
            item.setTabId("imageClothes");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_17a804f3));
            list.add(item);

            item = new SelfieToolGroup.Item();
            item.setTabId("imageHair");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_58f309db));
            list.add(item);

            item = new SelfieToolGroup.Item();
            item.setTabId("imageTemplate");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_30c4b3f4));
            list.add(item);

            item = new SelfieToolGroup.Item();
            item.setTabId("imageBeauty");
            item.setTabName(ResourceUtil.getString(R.string.SelfieToolGroup_ee2688b9));
            list.add(item);

            toolGroup.setTabList(list);
        }

        // For each configured tab: create a styled button, choose its icons, append it to the row,
        // then bind it to a field by tab id. Row order therefore follows list order.
        for (SelfieToolGroup.Item item : toolGroup.getTabList()) {
            Context ct = getContext();
            ImageTextButton button = new ImageTextButton(ct, 1);
            button.setNormalTextStyle(MASK_COLOR, 12);
            button.setSelectedTextStyle(PRIMARY_COLOR, 12);
            button.setText(item.getTabName());
            // Remote icons are used only when both the normal and the selected file are available.
            // With one missing, the local pair for the tab id is used. An id with no local case
            // leaves the button without icons.
            File normalIconFile = SelfieToolGroup.TabIconDownloader.downloadTabIcon(item.getNormalIcon());
            File selectedIconFile = SelfieToolGroup.TabIconDownloader.downloadTabIcon(item.getSelectedIcon());
            boolean setIcon = normalIconFile != null && selectedIconFile != null;
            if (setIcon) {
                Drawable normalIcon = Drawable.createFromPath(normalIconFile.getAbsolutePath());
                Drawable selectedIcon = Drawable.createFromPath(selectedIconFile.getAbsolutePath());
                button.setImageStateDrawables(normalIcon, selectedIcon);
            } else {
                // 本地默认图标
                Drawable[] dIcon = null;
                switch (item.getTabId()) {
                    case "imageFormat":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_size_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_size_selected)};
                        break;
                    case "imageClothes":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_clothes_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_clothes_selected)};
                        break;
                    case "imageTemplate":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.selfie_tool_template_normal), ResourceUtil.getResDrawable(R.drawable.selfie_tool_template_selected)};
                        break;
                    case "imageFaceBeauty":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_filter_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_filter_selected)};
                        break;
                    case "imageBgColor":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_bg_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_bg_selected)};
                        break;
                    case "imageBgTool":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_bg_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_bg_selected)};
                        break;
                    case "imageFilter":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_filter_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_filter_selected)};
                        break;
                    case "imageBeauty":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_beauty_effect_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_beauty_effect_selected)};
                        break;
                    case "imageHair":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_hair_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_hair_selected)};
                        break;
                    case "imageSmile":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_smile_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_smile_selected)};
                        break;
                    case "imageCalib":
                        dIcon = new Drawable[]{ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_calib_normal), ResourceUtil.getResDrawable(R.drawable.home_camera_ic_select_calib_selected)};
                        break;
                }
                if (dIcon != null) {
                    button.setImageStateDrawables(dIcon[0], dIcon[1]);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(DimenUtil.dpToPx(20.0F));
            // Each button gets a 20 dp start margin, including the first one, so the row starts
            // indented.
            toolsLayout.addView(button, lp);

            // 注入特殊按钮，有业务逻辑操作
            switch (item.getTabId()) {
                // If the list repeats a tab id, the field keeps the later button. The earlier one
                // stays in the row and, having no field, never gets a click listener.
                case "imageFormat":
                    formatButton = button;
                    break;
                case "imageBeauty":
                    beautyButton = button;
                    break;
                case "imageClothes":
                    clothesButton = button;
                    break;
                case "imageTemplate":
                    templateButton = button;
                    break;
                case "imageFaceBeauty":
                    faceBeautyButton = button;
                    break;
                case "imageBgTool":
                    bgToolButton = button;
                    break;
                case "imageFilter":
                    filterButton = button;
                    break;
                case "imageBgColor":
                    bgColorButton = button;
                    break;
                case "imageHair":
                    hairButton = button;
                    break;
                case "imageSmile":
                    smileButton = button;
                    break;
                case "imageCalib":
                    calibButton = button;
                    // The correction-type show stat fires when the calib button is created, not
                    // when it is clicked.
                    CertificateStats.correctionTypeShow();
                    break;
            }
        }

        // A listener is attached only to buttons that exist. Each listener receives the window
        // itself, so the window outlives any click on these tabs.
        if (formatButton != null) {
            ShowMakeupListener makeupListener = new ShowMakeupListener(this);
            formatButton.setOnClickListener(makeupListener);
        }
        if (beautyButton != null) {
            beautyButton.setOnClickListener(new ShowHairListener(this));
        }
        if (bgColorButton != null) {
            bgColorButton.setOnClickListener(new ShowSmileListener(this));
        }
        if (clothesButton != null) {
            clothesButton.setOnClickListener(new ShowTemplateListener(this));
        }
        if (templateButton != null) {
            templateButton.setOnClickListener(new TemplateVisualStatListener(this));
        }
        if (faceBeautyButton != null) {
            faceBeautyButton.setOnClickListener(new MakeupContourStatListener(this));
        }
        if (bgToolButton != null) {
            bgToolButton.setOnClickListener(new ShowDefaultGroupListener(this));
        }
        if (filterButton != null) {
            filterButton.setOnClickListener(new ShowBackgroundListener(this));
        }
        if (hairButton != null) {
            hairButton.setOnClickListener(new ShowCalibListener(this));
        }
        if (smileButton != null) {
            smileButton.setOnClickListener(new ShowBeautyListener(this));
        }
        if (calibButton != null) {
            calibButton.setOnClickListener(new ShowFilterListener(this));
        }

        // This fixed order is the iteration order MenuTabClickListener and showEditTitle use. Null
        // slots are kept so the array always has eleven entries.
        allButtons = new ImageTextButton[]{formatButton, filterButton, beautyButton, bgColorButton, clothesButton, hairButton, smileButton,
                calibButton, templateButton, faceBeautyButton, bgToolButton};

        // Panel views for every possible tab are looked up from the layout, whether or not the tab
        // exists. Panels of absent tabs are never toggled by the tab row.
        final View bgGroupView = findViewById(R.id.group_bg);
        final View effectGroupView = findViewById(R.id.group_effect);
        final View sizeGroupView = findViewById(R.id.group_size);
        final View filterGroupView = findViewById(R.id.group_filter);
        final View clothesGroupView = findViewById(R.id.group_clothes);
        final View templatesGroupView = findViewById(R.id.group_templates);
        final View hairGroupView = findViewById(R.id.group_hair);
        final View smileGroupView = findViewById(R.id.group_smile);
        final View calibGroupView = findViewById(R.id.group_calib);
        View faceBeautyGroupView = findViewById(R.id.group_face_beauty);
        View bgToolGroupView = findViewById(R.id.group_bg_tool);

        // Pairs each button with its panel. Several null buttons all map to the single null key,
        // so only the last put for a missing tab survives. Nothing reads that entry.
        buttonGroupMap = new ArrayMap<>();
        buttonGroupMap.put(hairButton, hairGroupView);
        buttonGroupMap.put(formatButton, sizeGroupView);
        buttonGroupMap.put(beautyButton, effectGroupView);
        buttonGroupMap.put(bgColorButton, bgGroupView);
        buttonGroupMap.put(filterButton, filterGroupView);
        buttonGroupMap.put(clothesButton, clothesGroupView);
        buttonGroupMap.put(templateButton, templatesGroupView);
        buttonGroupMap.put(smileButton, smileGroupView);
        buttonGroupMap.put(calibButton, calibGroupView);
        buttonGroupMap.put(faceBeautyButton, faceBeautyGroupView);
        buttonGroupMap.put(bgToolButton, bgToolGroupView);
        clothesMenu = findViewById(R.id.rv_clothes_list);
        // Item picks in the clothes, hair, template and smile menus use postValue. Observers see
        // the new model on a later main-thread pass, not inside this callback.
        clothesMenu.setListener((position, item) -> editorViewModel.getClothesLiveData().postValue((ClothesModel) item));
        clothesMenu.setEffectValueChangeListener(new ClothesMenuListener(this));
        hairsMenu = findViewById(R.id.rv_hair_list);
        hairsMenu.setListener((position, item) -> editorViewModel.getHairLiveData().postValue((HairModel) item));
        hairsMenu.setEffectValueChangeListener(new HairMenuListener(this));
        templateMenu = findViewById(R.id.rv_template_list);
        templateMenu.setListener((position, item) -> editorViewModel.getTemplateLiveData().postValue((TemplateModel) item));
        templateMenu.setEffectValueChangeListener(new TemplateMenuListener(this));
        smileMenu = findViewById(R.id.rv_smile_list);
        smileMenu.setListener((position, item) -> editorViewModel.getSmileLiveData().postValue((SmileModel) item));
        smileMenu.setEffectValueChangeListener(new SmileMenuListener(this));
        calibMenu = findViewById(R.id.rv_calib_list);
        calibMenu.setListener(new CalibMenuListener(this));
        filterEffectMenu = findViewById(R.id.filter_effect_menu);
        // Picking the "origin" filter disables the strength seekbar, and any other filter enables
        // it. setValue delivers the item to observers synchronously, unlike the postValue menus
        // above.
        filterEffectMenu.setFilterListener((position, item) -> {
            if (TextUtils.equals(item.mType, "origin")) {
                filterEffectMenu.setSeekbarEnable(false);
            } else {
                filterEffectMenu.setSeekbarEnable(true);
            }
            editorViewModel.getFilterLiveData().setValue(item);
        });

        filterEffectMenu.setEffectValueChangeListener(new FilterEffectListener(this));
        faceFilterMenu = findViewById(R.id.face_beauty_menu);
        faceFilterMenu.setListener(new FaceBeautyCallbackAdapter(this));
        bgColorMenu = findViewById(R.id.bg_tool_menu);
        bgColorMenu.setItemClickListener(new DravoLioCallbackAdapter(this));
        sizeMenu = findViewById(R.id.rv_size_list);
        // Size groups come from the static repository. The size selection listener is registered
        // only in bindEditorViewModel.
        sizeMenu.setData(PhotoSizeModel.SizeRepository.getGroups());
        paletteView = findViewById(R.id.palette_view);
        beautyMenu = findViewById(R.id.beauty_effect_menu);
        nextButton = findViewById(R.id.tv_next);
        int nextRadius = DimenUtil.dpToPx(20.0F);
        // The next button is a circle: the radius is 20 dp on every corner.
        nextButton.setBackground(ResourceUtil.createRoundRectDrawable(nextRadius, nextRadius, nextRadius, nextRadius, Color.parseColor("#0D53FF")));
        nextButton.setImageDrawable(ResourceUtil.getAssetImage("camera_finish.png"));
        backButton = findViewById(R.id.iv_back);
        backButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getAssetDrawable("camera_paper_edit_back.png"));
        problemButton = findViewById(R.id.iv_problem);
        problemButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        problemButton.setImageDrawable(ResourceUtil.getAssetDrawable("ic_camera_selfie_problem.png"));
        sizeInfoText = findViewById(R.id.tv_size_info);
        guideline = findViewById(R.id.guideline2);
        expandIcon = findViewById(R.id.iv_title_expand);
        Drawable downArrow = ResourceUtil.getAssetDrawable("home_camera_certificate_down_arrow.png");
        downArrow.setTint(Color.BLACK);
        expandIcon.setImageDrawable(downArrow);
        // The arrow and the title both toggle the size detail panel. A GONE panel opens; a VISIBLE
        // or INVISIBLE panel closes.
        expandIcon.setOnClickListener(v -> updateSizeDetailVisibility(sizeDetailView.getVisibility() == View.GONE));
        titleText = findViewById(R.id.tv_title);
        titleText.setOnClickListener(v -> updateSizeDetailVisibility(sizeDetailView.getVisibility() == View.GONE));

        // Starts invisible and is added above the inflated layout with a 120 dp bottom padding.
        // Its block-touch setting stops input to the editor while it is shown.
        cropLoadingView = new CameraLoadingView(getContext());
        cropLoadingView.setBottomPadding(DimenUtil.dpToPx(120.0F));
        cropLoadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_6e15c7f5));
        cropLoadingView.setBlockTouch(true);
        cropLoadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(cropLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Second loader: variant 2, transparent background, 100 dp bottom padding. Like the crop
        // loader, it blocks touches and starts invisible.
        enhanceLoadingView = new CameraLoadingView(getContext(), 2);
        enhanceLoadingView.setVisibility(View.INVISIBLE);
        enhanceLoadingView.setBottomPadding(DimenUtil.dpToPx(100.0F));
        enhanceLoadingView.setBlockTouch(true);
        enhanceLoadingView.setBackgroundColor(0);
        getLayerContainer().addView(enhanceLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        assetLayout = findViewById(R.id.ll_asset);
        final View tvEdit = findViewById(R.id.tv_edit);
        // Fires on the first touch event rather than on click. Disabling the view stops Android
        // from passing later touch events to this listener, so the edit event is sent once until
        // something re-enables the view.
        tvEdit.setOnTouchListener((v, event) -> {
            editorViewModel.getEditClickEvent().sendEvent(Boolean.TRUE);
            assetLayout.setVisibility(View.GONE);
            tvEdit.setEnabled(false);
            return false;
        });
        View saveView = findViewById(R.id.tv_save);
        int saveRadius = DimenUtil.dpToPx(20.0F);
        saveView.setBackground(ResourceUtil.createRoundRectDrawable(saveRadius, saveRadius, saveRadius, saveRadius, Color.parseColor("#0D53FF")));
        // Sends a save event on every click. This button is not wrapped in ThrottleClickListener,
        // unlike back, next and problem.
        saveView.setOnClickListener((v) -> {
            editorViewModel.getSaveClickEvent().sendEvent(Boolean.TRUE);
        });
        customSizeView = findViewById(R.id.tv_custom_size);
        customSizeView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), Color.parseColor("#0F000000")));
        customSizeView.setOnClickListener(new ClickActionListener(this));
        Context ct = getContext();
        // The guide animation is created only when the helper allows it. It sits 40 dp square at
        // the bottom right, 34 dp from the bottom and 36 dp from the right.
        if (ExportGuideHelper.shouldShowExportGuide()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F));
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.bottomMargin = DimenUtil.dpToPx(34.0F);
            layoutParams.rightMargin = DimenUtil.dpToPx(36.0F);
            exportGuideView = new LottieAnimationViewEx(ct);
            exportGuideView.setAnimation("lottie/scan_nu_export_guide/data.json");
            // -1 is Lottie's infinite repeat count. The loaders pause the animation while they are
            // up, and the hide paths cancel it.
            exportGuideView.setRepeatCount(-1);
            exportGuideView.setVisibility(View.VISIBLE);
            exportGuideView.playAnimation();
            getLayerContainer().addView(exportGuideView, layoutParams);
            // The shown flag is written as soon as the guide is created, whether or not the user
            // ever sees it play.
            SettingFlags.setBooleanValue("camera_export_guide_has_show", true);
        }
        // Added last, so it draws above every earlier child of the layer container, including the
        // loaders and the guide.
        progressLoadingView = new SelfieLoadingView(context);
        layerContainer.addView(progressLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressLoadingView.setTitle(ResourceUtil.getString(R.string.CertificateEditWindow_45f166aa));
        progressLoadingView.setLoadingTexts(ResourceUtil.getString(R.string.CertificateEditWindow_2f7b276a), ResourceUtil.getString(R.string.CertificateEditWindow_2b6d40e6));

    }

    /**
     * Creates a new fit-center image view with a 20 dp margin on each side and appends it to the
     * preview container. It therefore draws above the camera layer, which is inserted at index 0.
     */
    protected void addPreviewImageView() {
        previewImageView = new ImageView(getContext());
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0F);
        previewContainer.addView(previewImageView, layoutParams);
    }

    /**
     * Only hides the pose tip in the calib menu. It is a no-op when the calib menu view was not
     * found.
     */
    public void dismissCalibMenu() {
        if (calibMenu != null) {
            calibMenu.hidePoseTip();
        }
    }

    private void showCalibTip() {
        throw new NullPointerException();
    }

    /**
     * Has the shape of an OnTouchListener, so it can be used as a method reference. It hides the
     * tip, records has_show_hair_flag and fires the intro bubble stat. It returns false so the
     * touch is not consumed.
     */
    private static boolean hideHairTip(View tip, MotionEvent motionEvent) {
        tip.setVisibility(View.GONE);
        SettingFlags.setBooleanValue("has_show_hair_flag", true);
        // 统计
        CertificateStats.introBubbleClick();
        return false;
    }

    /**
     * Creates the render layer once and inserts it behind everything else in the preview
     * container. Later calls return immediately because of layerCreated.
     */
    public void initCameraLayer() {
        if (layerCreated) {
            return;
        }
        layerCreated = true;
        cameraLayerView = new QuarameraLayerView(getContext(), 0);
        // -1 is PixelFormat.OPAQUE, so the surface is not blended with views beneath it. Its
        // background matches the status bar color set in the constructor.
        cameraLayerView.getHolder().setFormat(-1);
        cameraLayerView.setScreenEmptyBackgroundColor(Color.parseColor("#F4F5FA"));
        cameraLayerView.setBackgroundColor(Color.parseColor("#F4F5FA"));
        // On API 25 and below, the surface is placed in the media-overlay layer so it draws above
        // other surfaces but below the window's views.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            cameraLayerView.setZOrderMediaOverlay(true);
        }
        // Index 0 keeps the surface beneath any preview image view that addPreviewImageView
        // appends later.
        previewContainer.addView(cameraLayerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraLayerView.setStateCallback(new LayerRenderCallback(this));
    }

    /**
     * Posts the new size, refreshes the title and size text at once, and re-posts the background
     * menu's current item. Observers of that LiveData then see the background again after the size
     * change.
     */
    public void onSizeSelected(final PhotoSizeModel sizeModel, final FallbackLiveData<PhotoSizeModel> liveData) {
        liveData.postValue(sizeModel);
        updateSizeInfo(sizeModel);
        editorViewModel.getDravoLioLiveData().postValue(bgColorMenu.getSelectedItem());
    }

    /**
     * Only releases the overlay's animations; it does not hide the overlay. It returns silently if
     * the overlay does not exist.
     */
    public void dismissProgressLoading() {
        if (null == progressLoadingView) {
            return;
        }
        progressLoadingView.releaseAnimations();
    }

    private void showProgressLoading(final Bitmap bitmap, final boolean showSuccess) {
        // A recycled bitmap cannot be drawn, so the overlay is not shown at all in that case.
        if (bitmap.isRecycled()) {
            return;
        }
        // The first argument chooses whether the success message is used. 2000L is the delay
        // handed to the overlay for its message.
        progressLoadingView.setMessageDelay(showSuccess, 2000L);
        progressLoadingView.show();
        progressLoadingView.setPreviewBitmap(bitmap);
        // The guide animation is only paused here. finishProgressLoading and hideProgressLoading
        // cancel it through hideExportGuide2.
        if (exportGuideView != null && exportGuideView.getVisibility() == View.VISIBLE) {
            exportGuideView.pauseAnimation();
        }
    }

    /**
     * Fades the overlay out, whereas hideProgressLoading hides it at once. Both cancel the guide
     * animation afterwards.
     */
    private void finishProgressLoading() {
        progressLoadingView.hideWithFade();
        hideExportGuide2();
    }

    private void hideProgressLoading() {
        progressLoadingView.hide();
        hideExportGuide2();
    }

    /**
     * Marks the format tab selected, then clicks it so that its listener runs as if the user had
     * tapped it. It does nothing when no format tab was configured.
     */
    public void selectFormatButton() {
        if (formatButton != null) {
            formatButton.setSelected(true);
            formatButton.callOnClick();
        }
    }

    /**
     * The inverse of showEditTitle for the overlay chrome. It drops the current preview image
     * view, clearing its bitmap so the view no longer holds it, and makes the guideline, problem,
     * crop, custom-size and size text visible again.
     */
    public void resetPreview() {
        if (null != previewImageView) {
            previewContainer.removeView(previewImageView);
            previewImageView.setVisibility(View.GONE);
            previewImageView.setImageBitmap(null);
            previewImageView = null;
            previewContainer.postInvalidate();
        }
        guideline.setVisibility(View.VISIBLE);
        problemButton.setVisibility(View.VISIBLE);
        cropButton.setVisibility(View.VISIBLE);
        customSizeView.setVisibility(View.VISIBLE);
        sizeInfoText.setVisibility(View.VISIBLE);
    }

    public void setFaceBeauty(FaceBeautyModel model) {
        faceFilterMenu.setMakeUpModel(model);
    }

    public void setFaceBeautyDefaultType(String type) {
        faceFilterMenu.setDefaultFilterType(type);
    }

    public void setFaceBeautyGroup(FaceBeautyGroup group) {
        faceFilterMenu.setContourGroupModel(group);
    }

    /**
     * Refreshes the text first. When addCustomSize moves the model to the front of the list, the
     * format tab is re-clicked if it is already current, or the title LiveData is switched to
     * "imageFormat". The model is then selected in every case.
     */
    public void onSizeModelChanged(PhotoSizeModel model) {
        updateSizeInfo(model);
        if (sizeMenu.addCustomSize(model)) {
            // 如果定制尺寸弹到最前面，就点击一下尺寸组显示排序第一个尺寸
            if (TextUtils.equals("imageFormat", editorViewModel.getTitleLiveData().getValue())) {
                if (formatButton != null) {
                    formatButton.callOnClick();
                }
            } else {
                editorViewModel.getTitleLiveData().setValue("imageFormat");
            }
        }
        sizeMenu.selectModel(model);
    }

    /**
     * Edit mode: shows the asset layout with the given title, hides the size text and crop-related
     * controls, and deselects every tab and hides its panel. resetPreview restores the controls
     * but not the tabs.
     */
    public void showEditTitle(String title) {
        assetLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
        sizeInfoText.setVisibility(View.GONE);
        guideline.setVisibility(View.GONE);
        problemButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);
        customSizeView.setVisibility(View.GONE);
        for (ImageTextButton view : allButtons) {
            if (view != null) {
                view.setSelected(false);
                buttonGroupMap.get(view).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts to the UI thread, so worker threads may call it. The text argument is not passed to
     * the loader.
     */
    public void showEnhanceLoading(String text) {
        ThreadManager.runOnUiThread(() -> {
            enhanceLoadingView.show();
            if (exportGuideView != null && exportGuideView.getVisibility() == View.VISIBLE) {
                exportGuideView.pauseAnimation();
            }
        });
    }

    /**
     * Also hides the crop loader. Every failure handler below calls this method, so any failure
     * clears both loaders.
     */
    public void hideEnhanceLoading() {
        ThreadManager.runOnUiThread(() -> {
            cropLoadingView.hide();
            enhanceLoadingView.hide();
            hideExportGuide2();
        });
    }

    /**
     * Changes view state without posting to the UI thread, so its callers (through
     * callShowCropLoading) must already be on it.
     */
    private void showCropLoading() {
        cropLoadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_bacf8eaf));
        cropLoadingView.show();
    }

    /**
     * Cancels the guide animation but leaves the view visible. hideExportGuide is the method that
     * actually removes it from sight.
     */
    private void hideExportGuide2() {
        if (exportGuideView != null && exportGuideView.getVisibility() == View.VISIBLE) {
            exportGuideView.cancelAnimation();
        }
    }

    public void hideExportGuide() {
        if (exportGuideView != null) {
            exportGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores null or recycled bitmaps. Otherwise it resets the overlay's preview before showing
     * the new bitmap, so the old frame does not linger.
     */
    private void updateLoading(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        progressLoadingView.resetPreview();
        progressLoadingView.showPreview(bitmap);
    }

    /**
     * Posted to the UI thread. It sets the general loading text, replacing any crop text left from
     * showCropLoading.
     */
    public void showLoading() {
        ThreadManager.runOnUiThread(() -> {
            cropLoadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_a1b138c0));
            cropLoadingView.show();
            if (exportGuideView != null && exportGuideView.getVisibility() == View.VISIBLE) {
                exportGuideView.pauseAnimation();
            }
        });
    }

    public void hideLoading() {
        ThreadManager.runOnUiThread(() -> {
            cropLoadingView.hide();
            hideExportGuide2();
        });
    }

    private void hideCropLoading() {
        cropLoadingView.hide();
    }

    public void resetCalibMenu() {
        if (calibMenu != null) {
            calibMenu.resetFilters();
        }
    }

    @Override
    protected void onWindowStateChange(final byte state) {
        super.onWindowStateChange(state);
    }

    @Override
    public String getPageName() {
        return "page_certificate_edit";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public boolean isEnableSwipeGesture() {
        return false;
    }

    /**
     * Re-initialises the editor from the current certificate model. It takes the photo size, the
     * face rect and the background color and strengths from the layer state. It then reapplies the
     * photo, flip and filter, and finally restores the normal preview chrome.
     */
    public void applyCrop() {
        if (null == idPhotoEditor) {
            return;
        }
        // Passed unchanged as the ratio array to init.
        int[] aspectRatio = {1800, 1200};
        PhotoSizeModel sizeModel = editorViewModel.getPhotoSize();
        CertificateModel certModel = editorViewModel.getCertificateLiveData().getValue();
        FaceBeautifyParams beautifyParams = editorViewModel.getLayerState().getValue();
        if (certModel != null) {
            // Argument order after the drawable is 0, smooth, thin, white, 0. This is not the
            // white, smooth, thin order the params expose, so take care when editing.
            idPhotoEditor.init(certModel.getResultBitmap(), certModel.getMaskBitmap(),
                    sizeModel.getIdPhotoModel(), certModel.getFaceRect(),
                    aspectRatio, new IDPhotoDrawable(beautifyParams.getColorType()), 0, beautifyParams.getSmoothStrength(),
                    beautifyParams.getThinStrength(), beautifyParams.getWhiteStrength(), 0
            );
            // Runs after init. It sets the photo again and applies flip and the model's filter
            // effect on top of the fresh editor state.
            applyEffectToPhoto(certModel, certModel.getFilterEffect());
        }
        // Runs even when there is no certificate model, so the preview view is cleared in every
        // non-early-return path.
        resetPreview();
    }

    /**
     * Updates the editor at once when there is one. It then writes the color into the layer-state
     * params and posts the color to its own LiveData.
     */
    public void setBgColor(final int color) {
        FaceBeautifyParams beautifyParams = editorViewModel.getLayerState().getValue();
        if (idPhotoEditor != null) {
            idPhotoEditor.setBackgroundColor(new IDPhotoDrawable(color));
        }
        if (beautifyParams != null) {
            // The params object is changed in place, and the layer-state LiveData is not
            // re-posted. Its observers are not notified of this color change.
            beautifyParams.setColorType(color);
        }
        editorViewModel.getBgColorLiveData().postValue(color);
    }

    /**
     * Starts one export per requested format. "format" and "origin" go through exportIDPhoto, and
     * the four color names are collected and sent as one batch export. Every path shares one
     * counter.
     */
    @UiThread
    public void generatePhotoFormats(List<String> formatItems) {
        CertStats.reportExportStep(8);
        CertStats.reportExportFromMem(false);
        showLoading();
        final CertificateModel model = editorViewModel.getCertificateLiveData().getValue();
        model.releaseExportParams();
        // Starts at the number of requested entries. For example,
        // ["format","format_red","format_blue"] gives 3, shared by the print callback and both
        // color export tasks.
        final AtomicInteger counter = new AtomicInteger(formatItems.size());
        List<Pair<String, Integer>> resultList = new ArrayList<>();
        // Tells the print export callback whether a "print" entry was also requested.
        final boolean shouldSyncPrint = formatItems.contains("print");
        for (final String formatType : formatItems) {
            if (idPhotoEditor != null) {
                CertificateModel certificateModel = editorViewModel.getCertificateLiveData().getValue();
                // "format" exports with false and a PrintExportCallback; "origin" exports with
                // true and a CertificateExportCallback. Any other name starts nothing here.
                switch (formatType) {
                    case "format":
                        idPhotoEditor.exportIDPhoto(new PrintExportCallback(this, certificateModel, counter, shouldSyncPrint), false);
                        break;
                    case "origin":
                        idPhotoEditor.exportIDPhoto(new CertificateExportCallback(this, certificateModel, counter), true);
                        break;
                }
            }
            // Only the four color names map to a CertificateColors value. Each matched name
            // becomes a (name, color) pair in request order.
            Integer color = null;
            switch (formatType) {
                case "format_red":
                    color = CertificateColors.colorRed;
                    break;
                case "format_blue":
                    color = CertificateColors.colorBlue;
                    break;
                case "format_white":
                    color = CertificateColors.colorWhite;
                    break;
                case "format_grey":
                    color = CertificateColors.colorGrey;
                    break;
            }
            if (color != null) {
                resultList.add(new Pair<>(formatType, color));
            }
        }
        if (!resultList.isEmpty() && idPhotoEditor != null) {
            IDPhotoDrawable[] drawables = new IDPhotoDrawable[resultList.size()];
            for (int i = 0; i < resultList.size(); i++) {
                drawables[i] = new IDPhotoDrawable(resultList.get(i).second);
            }
            // The color export runs only when idPhotoEditor is non-null; the condition above
            // checks it.
            idPhotoEditor.exportBatchIDPhoto(new ExportCallback() {
                @Override
                public void onBatchExport(boolean success, Bitmap[] bitmaps) {
                    // On batch failure, hides the loading state and shows a failure toast. No
                    // ExportTask is started, so none of the color bitmaps is handled.
                    if (!success) {
                        hideLoading();
                        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CertificateEditWindow_f0fd7401), 1);
                        return;
                    }
                    // bitmaps[i] lines up with resultList[i] because the drawables were built in
                    // the same order. Each result is handed to the work executor with the shared
                    // model and counter.
                    for (int i = 0; i < resultList.size(); i++) {
                        String formatName = resultList.get(i).first;
                        Bitmap bitmap = bitmaps[i];
                        ThreadManager.getWorkExecutor().execute(new ExportTask(this, model, bitmap, formatName, counter));
                    }
                }
            }, drawables);
        }
    }

    /**
     * The batch export callback; ExportTask reaches the window through outer.
     */
    abstract class ExportCallback implements BatchExportCallback {
        final CertificateEditWindow outer = CertificateEditWindow.this;
    }

    /**
     * Sends zero white, smooth and thin strengths, keeping only the filter's own value. For
     * example, a filter value of 0.6 gives updateBeautyParams(0, 0, 0, 0, 0.6).
     */
    public void applyFilterEffect(FilterEffect filterEffect) {
        if (idPhotoEditor == null) {
            return;
        }
        float whiteLevel = 0;
        float smoothLevel = 0;
        float thinLevel = 0;
        float effectLevel = 0;
        if (filterEffect != null) {
            effectLevel = filterEffect.mFilterValue;
        }
        idPhotoEditor.updateBeautyParams(0, smoothLevel, thinLevel, whiteLevel, effectLevel);
    }

    /**
     * Reapplies the stored white, smooth and thin strengths with no filter effect. The first and
     * last arguments are both 0.
     */
    public void applyFilterValues() {
        FaceBeautifyParams beautifyParams = editorViewModel.getLayerState().getValue();
        if (beautifyParams != null && idPhotoEditor != null) {
            float whiteLevel = beautifyParams.getWhiteStrength();
            float smoothLevel = beautifyParams.getSmoothStrength();
            float thinLevel = beautifyParams.getThinStrength();
            float effectLevel = 0;
            idPhotoEditor.updateBeautyParams(effectLevel, smoothLevel, thinLevel, whiteLevel, effectLevel);
        }
    }

    /**
     * Like setEffectValue, but a null effect still applies the stored strengths, with an effect
     * level of 0.
     */
    public void applyEffectValue(FilterEffect effect) {
        FaceBeautifyParams beautifyParams = editorViewModel.getLayerState().getValue();
        if (beautifyParams != null && idPhotoEditor != null) {
            float whiteLevel = beautifyParams.getWhiteStrength();
            float smoothLevel = beautifyParams.getSmoothStrength();
            float thinLevel = beautifyParams.getThinStrength();
            float effectLevel = 0;
            if (effect != null) {
                effectLevel = effect.mFilterValue;
            }
            idPhotoEditor.updateBeautyParams(0, smoothLevel, thinLevel, whiteLevel, effectLevel);
        }
    }

    /**
     * Maps a slider at position 1, 2 or 3 to white, thin or smooth. It stores the new strength in
     * the layer-state params and pushes all values to the editor. When the layer state is null, a
     * fresh params object is created and posted.
     */
    public void adjustFilterValue(FilterEffect effect, int position, int value) {
        if (idPhotoEditor == null) {
            return;
        }
        FallbackLiveData<FaceBeautifyParams> faceBeautyModel = editorViewModel.getLayerState();
        FaceBeautifyParams beautifyParams = faceBeautyModel.getValue();
        if (beautifyParams == null) {
            beautifyParams = new FaceBeautifyParams();
        }
        float whiteLevel = beautifyParams.getWhiteStrength();
        float smoothLevel = beautifyParams.getSmoothStrength();
        float thinLevel = beautifyParams.getThinStrength();
        float effectLevel = 0;
        if (effect != null) {
            effectLevel = effect.mFilterValue;
        }
        // The slider value is clamped to 0..100 and scaled to 0..1. For example, 150 becomes 100
        // and a level of 1.0; 35 becomes 0.35, and at position 1 that sets whiteLevel to 0.35.
        value = Math.max(0, Math.min(100, value));
        float level = value / 100.0f;
        switch (position) {
            case 1:
                whiteLevel = level;
                beautifyParams.setWhiteStrength(whiteLevel);
                break;
            case 2:
                thinLevel = level;
                beautifyParams.setThinStrength(thinLevel);
                break;
            case 3:
                smoothLevel = level;
                beautifyParams.setSmoothStrength(smoothLevel);
                break;
            default:
                // Unsupported positions change nothing, but the params are still posted and the
                // editor still receives the current values.
                AppLogger.error("not support now");
                break;
        }
        faceBeautyModel.postValue(beautifyParams);
        idPhotoEditor.updateBeautyParams(0, smoothLevel, thinLevel, whiteLevel, effectLevel);
    }

    /**
     * Loads the model's result, mask and face rect into the editor for the current photo size. It
     * does nothing without an editor or a size.
     */
    public void applyEffectToPhoto(CertificateModel certModel, @Nullable FilterEffect effect) {
        if (idPhotoEditor == null) {
            return;
        }
        PhotoSizeModel sizeModel = editorViewModel.getPhotoSize();
        if (sizeModel == null) {
            return;
        }
        idPhotoEditor.setIDPhoto(certModel.getResultBitmap(), certModel.getMaskBitmap(),
                sizeModel.getIdPhotoModel(), certModel.getFaceRect());
        // Sets a Y flip only when the flip LiveData holds TRUE. A false or null value leaves the
        // editor's current direction untouched here.
        if (Boolean.TRUE.equals(editorViewModel.getFlipLiveData().getValue())) {
            idPhotoEditor.setFlipDirection(IDPhotoEditorNative.DIRECTION.FLIP_Y);
        }

        // A null effect leaves the editor's beauty params as they were before this call.
        if (effect != null) {
            setEffectValue(effect);
        }
    }

    /**
     * Reloads the photo like applyEffectToPhoto, but without the flip step. A gradient model then
     * supplies its start color as the flat background through setBgColor.
     */
    public void applyBgToPhoto(CertificateModel certModel, @Nullable GradientBgModel bgModel) {
        if (idPhotoEditor == null) {
            return;
        }
        PhotoSizeModel sizeModel = editorViewModel.getPhotoSize();
        if (sizeModel == null) {
            return;
        }
        idPhotoEditor.setIDPhoto(certModel.getResultBitmap(), certModel.getMaskBitmap(),
                sizeModel.getIdPhotoModel(), certModel.getFaceRect());
        if (bgModel != null) {
            setBgColor(bgModel.getStartColor());
        }
    }

    /**
     * Stores the flip state for later applyEffectToPhoto calls, then sets Y flip or no flip on the
     * editor. Without an editor, the state is not recorded either.
     */
    public void setFlip(boolean flip) {
        if (idPhotoEditor == null) {
            return;
        }
        editorViewModel.getFlipLiveData().postValue(flip);
        idPhotoEditor.setFlipDirection(flip ? IDPhotoEditorNative.DIRECTION.FLIP_Y : IDPhotoEditorNative.DIRECTION.NO);
    }

    /**
     * Shared tab click handling. It hides the size detail unless the format tab was tapped, then
     * selects only the tapped button and shows its panel while hiding the others. Finally it
     * reports the tapped view's selected state to subclasses.
     */
    abstract class MenuTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (v != getFormatButton(CertificateEditWindow.this)) {
                setSizeDetailShown(CertificateEditWindow.this, false);
            }
            // Walks the same eleven-slot array as showEditTitle and skips absent tabs. Only views
            // inside this array can be selected by a click.
            for (ImageTextButton button : getAllButtons(CertificateEditWindow.this)) {
                if (button == null) {
                    continue;
                }
                boolean isSelected = (button == v);
                View group = getButtonGroupMap(CertificateEditWindow.this).get(button);
                if (isSelected) {
                    button.setSelected(true);
                    group.setVisibility(View.VISIBLE);
                } else {
                    button.setSelected(false);
                    group.setVisibility(View.GONE);
                }
            }
            // The value is whatever the loop just set. It is true when the tapped view is one of
            // the tab buttons.
            onSelectedChanged(v.isSelected());
        }

        public abstract void onSelectedChanged(boolean select);
    }

    /**
     * Sets the title to the size's display name, and the info line to width, height, pixel width
     * and pixel height. It also passes the model to the detail panel.
     */
    public void updateSizeInfo(PhotoSizeModel sizeModel) {
        SizeInfo sizeInfo = sizeModel.getSizeInfo();
        titleText.setText(sizeModel.getDisplayName());
        // Locale.CHINESE fixes number formatting in the template, whatever the device locale is.
        sizeInfoText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.CertificateEditWindow_d8d788b1), sizeInfo.getWidth(), sizeInfo.getHeight(), sizeInfo.getPxWidth(), sizeInfo.getPxHeight()));
        sizeDetailView.setSizeInfo(sizeModel);
    }

    public IDPhotoEditor getIDPhotoEditor() {
        return idPhotoEditor;
    }

    /**
     * Appends a new preview view over the camera layer. A null or recycled bitmap yields an empty
     * view instead of a crash on draw.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        addPreviewImageView();
        if (null != bitmap && !bitmap.isRecycled()) {
            previewImageView.setImageBitmap(bitmap);
        } else {
            previewImageView.setImageBitmap(null);
        }
    }

    /**
     * The asset model loads its own image into the newly added preview view.
     */
    public void setPreviewAsset(AssetModel model) {
        addPreviewImageView();
        model.loadImageInto(previewImageView);
    }

    /**
     * Fills every menu from the view model and the remote configs and restores the selected tab.
     * Only then does it register the crop, problem, back, next, size, palette and beauty
     * listeners. Call it once the window is built and the certificate model is ready.
     */
    public void bindEditorViewModel(EditorVModel viewModel) {
        editorViewModel = viewModel;
        PhotoSizeModel sizeModel = editorViewModel.getPhotoSize();
        sizeMenu.selectModel(sizeModel);
        sizeDetailView.setSizeInfo(sizeModel);
        FaceBeautifyParams beauty = editorViewModel.getLayerState().getValue();
        // Reads the layer state and the certificate model without null checks. Both must already
        // be set in the view model.
        paletteView.selectColor(beauty.getColorType());
        CertificateModel certModel = editorViewModel.getCertificateLiveData().getValue();
        beautyMenu.applyEffectValues(beauty);
        // The filter menu opens on "origin" unless the model uses an auto filter or the view model
        // reports its params ready. In either of those cases, the model's own filter type is
        // selected.
        String filterType = "origin";
        if (certModel.isAutoFilter() || editorViewModel.isParamsReady()) {
            filterType = certModel.getFilterEffect().mType;
        }
        filterEffectMenu.setEffects(certModel, filterType);

        ClothesModel clothesModel = certModel.getClothesModel();
        List<ClothesGroup> clothesGroupList;
        // A missing config or a null list gives an empty clothes menu. Otherwise one shared origin
        // clothes instance is inserted at the front of every group.
        CMSData<ClothesGroup> clothesGroupArrayCMSData = CMSService.getInstance().getMultiDataConfig("camera_selfie_clothes_res", ClothesGroup.class);
        if (clothesGroupArrayCMSData == null) {
            clothesGroupList = new ArrayList<>();
        } else {
            clothesGroupList = clothesGroupArrayCMSData.getBizDataList();
            if (clothesGroupList == null) {
                clothesGroupList = new ArrayList<>();
            } else {
                ClothesModel model = ClothesModel.OriginClothesFactory.createOrigin();
                for (ClothesGroup group : clothesGroupList) {
                    group.getClothesModelList().add(0, model);
                }
            }
        }
        clothesMenu.setClothesGroups(clothesGroupList, clothesModel);
        TemplateModel templateModel = certModel.getTemplate();
        List<SelfieTemplateGroup> templateGroupList;
        // For each template, the clothes and hair ids from the config become stub models that
        // carry only the id. Blank ids leave the link unset.
        CMSData<SelfieTemplateGroup> templateGroupArrayCMSData = CMSService.getInstance().getMultiDataConfig("camera_selfie_template_res", SelfieTemplateGroup.class);
        if (templateGroupArrayCMSData == null) {
            templateGroupList = new ArrayList<>();
        } else {
            templateGroupList = templateGroupArrayCMSData.getBizDataList();
            if (templateGroupList == null) {
                templateGroupList = new ArrayList<>();
            } else {
                for (SelfieTemplateGroup selfieTemplateGroup : templateGroupList) {
                    if (selfieTemplateGroup.getModelList() == null || selfieTemplateGroup.getModelList().isEmpty()) {
                        continue;
                    }
                    for (TemplateModel model : selfieTemplateGroup.getModelList()) {
                        if (!StringUtil.isBlank(model.clothesModelID)) {
                            ClothesModel tempClothModel = new ClothesModel();
                            tempClothModel.mId = model.clothesModelID;
                            model.clothesModel = tempClothModel;
                        }
                        if (!StringUtil.isBlank(model.hairModelID)) {
                            HairModel tempHairModel = new HairModel();
                            tempHairModel.mId = model.hairModelID;
                            model.hairModel = tempHairModel;
                        }
                    }
                }
                // Every group then gets a new origin template at index 0, pairing origin hair and
                // origin clothes. Groups with no list first receive an empty one.
                for (SelfieTemplateGroup group : templateGroupList) {
                    if (group.getModelList() == null) {
                        group.mTemplateList = new ArrayList<>();
                    }
                    TemplateModel model = new TemplateModel();
                    model.setId("origin");
                    model.hairModel = HairModel.OriginHairFactory.createOrigin();
                    model.clothesModel = ClothesModel.OriginClothesFactory.createOrigin();
                    group.getModelList().add(0, model);
                }
            }
        }
        templateMenu.initData(templateGroupList, templateModel);

        // With no makeup model or a blank id, the makeup group opens on "origin". Otherwise it
        // opens on that id and the model is also applied to the menu.
        if (certModel.getFaceBeautyModel() == null || StringUtil.isBlank(certModel.getFaceBeautyModel().getId())) {
            faceFilterMenu.setMakeUpGroup(FaceBeautyGroup.GroupLoader.getBeautyGroup(), "origin");
        } else {
            faceFilterMenu.setMakeUpGroup(FaceBeautyGroup.GroupLoader.getBeautyGroup(), certModel.getFaceBeautyModel().getId());
            setFaceBeauty(certModel.getFaceBeautyModel());
        }
        FaceBeautyGroup beautyGroup;
        // With no saved retouch list, the menu opens on the first item of the default retouch
        // group.
        if (certModel.getFaceBeautyGroup() == null || certModel.getFaceBeautyGroup().list == null || certModel.getFaceBeautyGroup().list.isEmpty()) {
            faceFilterMenu.setContourGroup(FaceBeautyGroup.GroupLoader.getRetouchGroup(), FaceBeautyGroup.GroupLoader.getRetouchGroup().list.get(0).getId());
        } else {
            beautyGroup = FaceBeautyGroup.GroupLoader.getRetouchGroup();
            BaseFilter contourRetouchFilter = null;
            for (FaceBeautyModel data : certModel.getFaceBeautyGroup().list) {
                if (data != null) {
                    beautyGroup.updateItem(data);
                }
                // The saved levels are copied into the retouch group, and the first item with a
                // level above 0 becomes the selection. For example, levels [0, 0.4, 0.7] select
                // the second item; all zeros fall back to the first.
                if (data != null && data.level > 0 && contourRetouchFilter == null) {
                    contourRetouchFilter = data;
                }
            }
            if (contourRetouchFilter == null) {
                contourRetouchFilter = certModel.getFaceBeautyGroup().list.get(0);
            }
            faceFilterMenu.setContourGroup(beautyGroup, contourRetouchFilter.getId());
            setFaceBeautyGroup(certModel.getFaceBeautyGroup());
        }

        // Background color groups come from the finder, and the model's own color model is
        // preselected.
        List<DravoLioGroup> colorGroupList = DravoLioGroup.DravoLioGroupFinder.fetchGroups();
        DravoLioModel colorModel = certModel.getDravoLioModel();
        bgColorMenu.setGroups(colorGroupList, colorModel);

        HairModel hairModel = certModel.getHairModel();
        List<HairsGroup> hairsGroupList;
        // Hair groups follow the clothes pattern: an empty menu when the config is missing,
        // otherwise one shared origin hair at the front of each group.
        CMSData<HairsGroup> hairsGroupCMSData = CMSService.getInstance().getMultiDataConfig("camera_selfie_hairs_res", HairsGroup.class);
        if (hairsGroupCMSData == null) {
            hairsGroupList = new ArrayList<>();
        } else {
            hairsGroupList = hairsGroupCMSData.getBizDataList();
            if (hairsGroupList == null) {
                hairsGroupList = new ArrayList<>();
            } else {
                HairModel model = HairModel.OriginHairFactory.createOrigin();
                for (HairsGroup group : hairsGroupList) {
                    group.getHairsModelList().add(0, model);
                }
            }
        }
        hairsMenu.setHairGroups(hairsGroupList, hairModel);

        SmileModel smileModel = certModel.getSmileModel();
        List<SmileGroup> smileGroups;
        // Smile groups differ in one respect: groups whose list is null or empty receive no
        // default smile, so they stay empty.
        CMSData<SmileGroup> smileGroupArrayCMSData = CMSService.getInstance().getMultiDataConfig("camera_selfie_smile_res", SmileGroup.class);
        if (smileGroupArrayCMSData == null) {
            smileGroups = new ArrayList<>();
        } else {
            smileGroups = smileGroupArrayCMSData.getBizDataList();
            if (smileGroups == null || smileGroups.isEmpty()) {
                smileGroups = new ArrayList<>();
            } else {
                SmileModel defaultSmile = SmileModel.DefaultSmileFactory.createOrigin();
                for (SmileGroup group : smileGroups) {
                    List<SmileModel> models = group.getSmilesModelList();
                    if (models != null && !models.isEmpty()) {
                        models.add(0, defaultSmile);
                    }
                }
            }
        }
        smileMenu.setGroups(smileGroups, smileModel);

        // 展开效果映射
        CalibMenuView calibMenuView = calibMenu;
        // Each calib flag is copied into a new filter object. Pose and gaze use boolean setters,
        // while emo, qualify and head ratio select between their own id and "origin".
        PoseCalibFilter poseCalibModel = certModel.getPoseCalibModel();
        PoseCalibFilter pCM = new PoseCalibFilter();
        pCM.setPoseCalib(poseCalibModel.isPoseCalib());
        GazeCalibFilter gazeCalibModel = certModel.getGazeCalibModel();
        GazeCalibFilter gCM = new GazeCalibFilter();
        gCM.setGazeCalib(gazeCalibModel.isGazeCalib());
        EmoCalibFilter emoCalibModel = certModel.getEmoCalibModel();
        EmoCalibFilter eCM = new EmoCalibFilter();
        eCM.setId(emoCalibModel.isEmoCalib() ? "emoCalib" : "origin");
        QualifyCalibFilter qualifyCalibModel = certModel.getQualifyCalibModel();
        QualifyCalibFilter qCM = new QualifyCalibFilter();
        qCM.setId(qualifyCalibModel.isQualifyCalib() ? "qualifyCalib" : "origin");
        HeadRatioCalibFilter headRatioCalib = certModel.getHeadRatioCalib();
        HeadRatioCalibFilter hRC = new HeadRatioCalibFilter();
        hRC.setId(headRatioCalib.isHeadRatioCalib() ? "headRatioCalib" : "origin");

        calibMenuView.bindFilters(pCM, gCM, eCM, qCM, hRC);


        // A fresh params snapshot of size, background color, filter, clothes and beauty map is
        // attached to the model on every bind, replacing the earlier one.
        CertificateParams certificateParams = new CertificateParams();
        certModel.setParams(certificateParams);
        certificateParams.setSizeInfo(sizeModel.getSizeInfo());
        certificateParams.setBgColor(beauty.getBgColor());
        certificateParams.setFilterEffect(certModel.getFilterEffect());
        certificateParams.setClothesModel(certModel.getClothesModel());
        certificateParams.setBeautyParams(beauty.toMap());
        updateSizeInfo(sizeModel);
        // With no stored tab, the face beauty tab is only marked selected, without a click, so its
        // panel is not toggled here. Without that tab, the first row child is clicked.
        String currentTab = editorViewModel.getTitleLiveData().getValue();
        if (TextUtils.isEmpty(currentTab)) {
            if (faceBeautyButton != null) {
                faceBeautyButton.setSelected(true);
            } else if (toolsLayout.getChildCount() > 0) {
                View view = toolsLayout.getChildAt(0);
                view.setSelected(true);
                view.callOnClick();
            }
        } else {
            // A stored tab id clicks the matching button when it exists. An unknown id, or a tab
            // missing from the row, falls back to clicking the first row child.
            if (TextUtils.equals(currentTab, "imageBeauty") && beautyButton != null) {
                beautyButton.setSelected(true);
                beautyButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageBgColor") && bgColorButton != null) {
                bgColorButton.setSelected(true);
                bgColorButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageClothes") && clothesButton != null) {
                clothesButton.setSelected(true);
                clothesButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageFilter") && filterButton != null) {
                filterButton.setSelected(true);
                filterButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageFormat") && formatButton != null) {
                formatButton.setSelected(true);
                formatButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageSmile") && smileButton != null) {
                smileButton.setSelected(true);
                smileButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageHair") && hairButton != null) {
                hairButton.setSelected(true);
                hairButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageCalib") && calibButton != null) {
                calibButton.setSelected(true);
                calibButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageTemplate") && templateButton != null) {
                templateButton.setSelected(true);
                templateButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageFaceBeauty") && faceBeautyButton != null) {
                faceBeautyButton.setSelected(true);
                faceBeautyButton.callOnClick();
            } else if (TextUtils.equals(currentTab, "imageBgTool") && bgToolButton != null) {
                bgToolButton.setSelected(true);
                bgToolButton.callOnClick();
            } else if (toolsLayout.getChildCount() > 0) {
                View view = toolsLayout.getChildAt(0);
                view.setSelected(true);
                view.callOnClick();
            }
        }
        filterEffectMenu.setNotifyProgressImmediately(true);
        // Logs the selfie-edit click stat, then sends a crop action event through the view model.
        cropButton.setOnClickListener(v -> {
            StatAgent.onEvent(StatEvent.create("page_visual_result", "selfieedit_click",
                    SpmUtils.joinWithDots("visual", "result", "selfieedit", "click")
            ), CertificateStats.buildBaseParams());
            editorViewModel.getCropEvent().sendEvent(ActionContract.UIAction.make(ActionContract.ACTION_CROP));
        });
        // Problem, back and next are wrapped in ThrottleClickListener. Next passes an explicit
        // 1000L and sends a local JPEG export request.
        problemButton.setOnClickListener(new ThrottleClickListener(v -> {
            CertWebLauncher.open();
            CertificateStats.selfieFeedbackClick();
        }));
        backButton.setOnClickListener(new ThrottleClickListener(v -> {
            editorViewModel.getBackEvent().postEvent(null);
        }));
        nextButton.setOnClickListener(new ThrottleClickListener(1000L, v -> {
            editorViewModel.getExportResultLiveData().sendEvent(new Pair<>(IExportManager.ExportResultType.JPEG, IExportManager.ExportType.LOCAL));
        }));
        // Registered last, after the initial size and palette selections, so restoring the saved
        // state above does not reach these listeners.
        sizeMenu.setListener(new PhotoSizeSelectListener(this));
        paletteView.setOnColorSelectedListener(new SelfiePaletteListener(this));
        beautyMenu.setEffectValueChangeListener(new BeautyMenuListener(this));
        CertificateStats.photoRModifyButtonShow();
    }

    /**
     * Applies the stored white, smooth and thin strengths with the effect's own value. It needs
     * the layer state, the effect and the editor all to be non-null, and otherwise does nothing.
     */
    public void setEffectValue(FilterEffect effect) {
        FaceBeautifyParams beautyParams = editorViewModel.getLayerState().getValue();
        if (beautyParams != null && effect != null && idPhotoEditor != null) {
            float whiteLevel = beautyParams.getWhiteStrength();
            float smoothLevel = beautyParams.getSmoothStrength();
            float thinLevel = beautyParams.getThinStrength();
            float effectLevel = effect.mFilterValue;
            idPhotoEditor.updateBeautyParams(0, smoothLevel, thinLevel, whiteLevel, effectLevel);
        }
    }

    /**
     * Reached through callInitBgColor. It posts the gradient model so observers apply the initial
     * background.
     */
    private void onInitBgColor(final GradientBgModel model) {
        editorViewModel.getGradientBgLiveData().postValue(model);
    }

    /**
     * Swaps between the up and down arrow assets, tinted black, to match the panel's new
     * visibility.
     */
    private void updateSizeDetailVisibility(boolean visible) {
        if (visible) {
            sizeDetailView.setVisibility(View.VISIBLE);
            Drawable upArrow = ResourceUtil.getAssetDrawable("home_camera_certificate_up_arrow.png");
            upArrow.setTint(Color.BLACK);
            expandIcon.setImageDrawable(upArrow);
        } else {
            sizeDetailView.setVisibility(View.GONE);
            Drawable downArrow = ResourceUtil.getAssetDrawable("home_camera_certificate_down_arrow.png");
            downArrow.setTint(Color.BLACK);
            expandIcon.setImageDrawable(downArrow);
        }
    }

    /**
     * Package-level static accessors that let listener classes in this package read and write the
     * window's private fields.
     */
    static ImageTextButton getFormatButton(CertificateEditWindow instance) {
        return instance.formatButton;
    }

    static EditorVModel getEditorViewModel(CertificateEditWindow instance) {
        return instance.editorViewModel;
    }

    static FaceFilterEffectMenuView getFaceFilterMenu(CertificateEditWindow instance) {
        return instance.faceFilterMenu;
    }

    static ArrayMap<View, View> getButtonGroupMap(CertificateEditWindow instance) {
        return instance.buttonGroupMap;
    }

    static IDPhotoEditor getPhotoEditor(CertificateEditWindow instance) {
        return instance.idPhotoEditor;
    }

    static QuarameraLayerView getCameraLayerView(CertificateEditWindow instance) {
        return instance.cameraLayerView;
    }

    static DravoLioMenuView getBgColorMenu(CertificateEditWindow instance) {
        return instance.bgColorMenu;
    }

    static ImageTextButton[] getAllButtons(CertificateEditWindow instance) {
        return instance.allButtons;
    }

    /**
     * The only way idPhotoEditor is assigned. Until some caller runs this, every editor-dependent
     * method of the window skips its work.
     */
    static void setIdPhotoEditor(CertificateEditWindow instance, IDPhotoEditor editor) {
        instance.idPhotoEditor = editor;
    }

    static void setSizeDetailShown(CertificateEditWindow instance, boolean shown) {
        instance.updateSizeDetailVisibility(shown);
    }

    /**
     * Public static wrappers that forward to private loading, failure and payment methods, so
     * callbacks outside the class can trigger them.
     */
    public static void callHideProgressLoading(CertificateEditWindow instance) {
        instance.hideProgressLoading();
    }

    public static void callOpenPayDialog(CertificateEditWindow instance, boolean enhance, String url) {
        instance.openPayDialog(enhance, url);
    }

    /** The export runs behind the enhance loader, so hiding the export loading hides that one. */
    public static void callHideExportLoading(CertificateEditWindow instance) {
        instance.hideEnhanceLoading();
    }

    public static void callHideCropLoading(CertificateEditWindow instance) {
        instance.hideCropLoading();
    }

    public static void callShowProgressLoading(CertificateEditWindow instance, Bitmap bitmap, boolean check) {
        instance.showProgressLoading(bitmap, check);
    }

    public static void callUpdateLoading(CertificateEditWindow instance, Bitmap bitmap) {
        instance.updateLoading(bitmap);
    }

    public static void callShowCropLoading(CertificateEditWindow instance) {
        instance.showCropLoading();
    }

    public static void callFinishProgressLoading(CertificateEditWindow instance) {
        instance.finishProgressLoading();
    }

    public static void callFaceBeautyFail(CertificateEditWindow instance, FaceBeautyModel callback) {
        instance.onChangeFaceBeautyFail(callback);
    }

    public static void callSmileFail(CertificateEditWindow instance, SmileModel callback) {
        instance.onChangeSmileFail(callback);
    }

    public static void callHairFail(CertificateEditWindow instance, HairModel callback) {
        instance.onChangeHairFail(callback);
    }

    public static void callHeadCalibFail(CertificateEditWindow instance, HeadRatioCalibFilter callback) {
        instance.onChangeHeadCalibFail(callback);
    }

    public static void callFaceReTouchFail(CertificateEditWindow instance, FaceBeautyModel callback) {
        instance.onChangeFaceReTouchFail(callback);
    }

    public static void callBgColorFail(CertificateEditWindow instance, DravoLioModel callback) {
        instance.onChangeBgColorFail(callback);
    }

    public static void callClothesFail(CertificateEditWindow instance, ClothesModel callback) {
        instance.onChangeClothesFail(callback);
    }

    public static void callTemplateFail(CertificateEditWindow instance, TemplateModel callback) {
        instance.onChangeTemplateFail(callback);
    }

    public static void callTemplateSuccess(CertificateEditWindow instance, TemplateModel callback) {
        instance.onChangeTemplateSuccess(callback);
    }

    public static void callQualifyCalibFail(CertificateEditWindow instance, QualifyCalibFilter callback) {
        instance.onChangeQualifyCalibFail(callback);
    }

    public static void callGazaCalibFail(CertificateEditWindow instance, GazeCalibFilter callback) {
        instance.onChangeGazaCalibFail(callback);
    }

    public static void callEmoCalibFail(CertificateEditWindow instance, EmoCalibFilter callback) {
        instance.onChangeEmoCalibFail(callback);
    }

    public static void callBgFilterFail(CertificateEditWindow instance, GradientBgModel callback) {
        instance.onChangeBgFilterFail(callback);
    }

    public static void callEnhanceFail(CertificateEditWindow instance, boolean enhance, FilterEffect callback) {
        instance.onEnhanceFail(enhance, callback);
    }

    public static void callTemplateOrigin(CertificateEditWindow instance) {
        instance.onChangeTemplateOrigin();
    }

    public static void callPoseCalibFail(CertificateEditWindow instance, PoseCalibFilter callback) {
        instance.onChangePoseCalibFail(callback);
    }

    public static void callInitBgColor(CertificateEditWindow instance, GradientBgModel callback) {
        instance.onInitBgColor(callback);
    }

    /**
     * Each failure handler hides both loaders and reselects the given model in its menu, so the
     * menu goes back to that choice after the change failed.
     */
    private void onChangeSmileFail(SmileModel model) {
        hideEnhanceLoading();
        smileMenu.selectModel(model);
    }

    private void onChangeHairFail(HairModel model) {
        hideEnhanceLoading();
        hairsMenu.selectFilter(model);
    }

    /**
     * Puts the clothes menu back on a fresh origin item and refreshes its compare state.
     */
    private void onChangeClothesOrigin() {
        clothesMenu.selectFilter(ClothesModel.OriginClothesFactory.createOrigin());
        clothesMenu.updateCompareState();
    }

    private void onChangeClothesFail(ClothesModel model) {
        hideEnhanceLoading();
        clothesMenu.selectFilter(model);
    }

    private void onChangeBgColorFail(DravoLioModel model) {
        hideEnhanceLoading();
        bgColorMenu.selectMatchingModel(model);
    }

    private void onChangeFaceBeautyFail(final FaceBeautyModel model) {
        hideEnhanceLoading();
        faceFilterMenu.setMakeUpModel(model);
    }

    private void onChangeFaceReTouchFail(final FaceBeautyModel model) {
        hideEnhanceLoading();
        faceFilterMenu.setContourModel(model);
    }

    private void onChangeHeadCalibFail(final HeadRatioCalibFilter item) {
        hideEnhanceLoading();
        calibMenu.updateHeadRatioButton(item);
    }

    private void onChangeTemplateFail(final TemplateModel model) {
        hideEnhanceLoading();
        templateMenu.selectFilter(model);
    }

    private void onChangeHairOrigin() {
        hairsMenu.selectFilter(HairModel.OriginHairFactory.createOrigin());
        hairsMenu.updateCompareState();
    }

    private void onChangeTemplateOrigin() {
        templateMenu.selectFilter(TemplateModel.Factory.createOriginTemplate());
        templateMenu.updateCompareState();
    }

    /**
     * After a template applies, the clothes and hair menus select the template's linked models and
     * refresh their compare state, keeping all three menus in step.
     */
    private void onChangeTemplateSuccess(final TemplateModel model) {
        clothesMenu.selectFilter(model.clothesModel);
        hairsMenu.selectFilter(model.hairModel);
        clothesMenu.updateCompareState();
        hairsMenu.updateCompareState();
    }

    private void onChangeQualifyCalibFail(final QualifyCalibFilter item) {
        hideEnhanceLoading();
        calibMenu.updateQualifyButton(item);
    }

    private void onChangeGazaCalibFail(final GazeCalibFilter item) {
        hideEnhanceLoading();
        calibMenu.updateGazeFilter(item);
    }

    private void onChangeEmoCalibFail(final EmoCalibFilter item) {
        hideEnhanceLoading();
        calibMenu.updateEmoButton(item);
    }

    private void onChangePoseCalibFail(final PoseCalibFilter item) {
        hideEnhanceLoading();
        calibMenu.updatePoseFilter(item);
    }

    private void onChangeBgFilterFail(final GradientBgModel item) {
        hideEnhanceLoading();
        paletteView.selectColor(item.getStartColor());
    }

    /**
     * Hides the loaders only for enhance failures, but resets the filter selection to the given
     * type in both cases.
     */
    private void onEnhanceFail(boolean enhance, final FilterEffect item) {
        if (enhance) {
            hideEnhanceLoading();
        }
        filterEffectMenu.selectEffect(item.mType);
    }

    /**
     * Hides the loading state, then opens either the VIP panel or the plain purchase page. Both
     * get enhance=1 when isEnhance is set. The export-image cost stat is reported either way.
     */
    private void openPayDialog(boolean isEnhance, String url) {
        hideLoading();
        CameraVipPurchasePanelManager.VIP_TYPE vipType = editorConfig.getVipType();
        String scene = editorConfig.getScene();
        // Passed to the VIP panel so that closing it ends the VIP payment trace.
        DialogInterface.OnDismissListener onDismissListener = CertificateEditWindow::onDismissPayDialog;
        if (CameraMemberHelper.isCameraVipEnabled()) {
            PayPanelParams panelParams = new PayPanelParams();
            // The path depends on the VIP type: SVIP gets the svip-pay page, and every other type
            // the vip-download page. The scene from the task config is passed along.
            String vipUrl = CameraVipPurchasePanelManager.buildVipUrl(url,
                    vipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP ? "/svip-pay" : "/vip-download",
                    scene, null);
            panelParams.url = isEnhance ? URLUtil.addParam(vipUrl, "enhance", "1") : vipUrl;
            panelParams.listener = onDismissListener;
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VIP_PURCHASE_PANEL, 0, 0, panelParams);
        } else {
            String productUrl;
            // Without camera VIP, one of two fixed product pages is chosen by the
            // camera_certificate_page setting flag. It defaults to false when the flag is unset.
            if (SettingFlags.getBooleanValue("camera_certificate_page", false)) {
                productUrl = "https://pre-h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/vip-download";
            } else {
                productUrl = "https://h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/vip-download";
            }
            CertificatePurchaseLauncher.openPurchase(isEnhance ? UrlUtils.appendParam(productUrl, "enhance", "1") : productUrl);
        }
        CertStats.reportExportImgCost();
    }

    /**
     * Same loading and stat steps as openPayDialog, but opens the given URL directly with no VIP
     * check.
     */
    private void openWebPreviewPager(String url) {
        hideLoading();
        CertificatePurchaseLauncher.openPurchase(url);
        CertStats.reportExportImgCost();
    }

    private static void onDismissPayDialog(DialogInterface dialog) {
        SelfieExportTracer.endVipPay();
    }

    /**
     * Returns one of two fixed colors, depending on whether camera VIP is enabled.
     */
    private static final int getVipTipColor() {
        return CameraMemberHelper.isCameraVipEnabled() ? -8500141 : -14401893;
    }
}
