/*
 * Builds a window that offers export and share choices for a document. The constructor inflates
 * the layout and fills the preview image, file name, page count, cards and export buttons from a
 * ShareExportConfig and its ShareExportViewModel. It then observes view-model LiveData to keep the
 * name, preview, retake button, identify card and cloud checkbox current. Every click passes
 * through onClick. That method either hands an export choice to the ExportViewListener set by
 * setCallback or fires a one-shot view-model event, so nothing reacts to clicks until a callback
 * is set. A rename comes back through renameFile, which reports it to the same listener.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.velreria.ad.widget.RoundCornerImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

import java.util.ArrayList;
import java.util.List;

import app.asset2.AssetImageLoader;
import app.common.dialog.RenameExportDialog;
import app.sysinfo.DimenUtil;
import app.glide.GlideApp;
import app.context2.Logger2;
import app.scan.visualresult.VisualResultStats;
import urlutil.UrlUtils;

/**
 * The ViewConstructor lint check wants a (Context, AttributeSet) constructor. It is suppressed
 * because this window is only built in code through the three-argument constructor.
 */
@SuppressLint("ViewConstructor")
public class ShareExportWindow extends AbsWindow implements View.OnClickListener {
    /**
     * View references are all looked up once in the constructor from the inflated layout.
     * onThemeChanged and the observers then reuse them, so none may be read before the constructor
     * has assigned it.
     */
    private LinearLayout renamePanel;
    private ImageView exportTipIcon;
    private TextView fileNameText;
    private View imageBorder;
    private RoundCornerImageView previewImage;
    private TextView pageCountText;
    private LinearLayout recommendExportContainer;
    private View recommendExportLine;
    private LinearLayout exportContainer;
    private ImageView renameIcon;
    private TextView retakeButton;
    private TextView backToMainText;
    private TextView gotoRecordButton;
    private ImageView backButton;
    private LinearLayout topSaveTipContainer;
    private LinearLayout incognitoContainer;
    private ImageView incognitoIcon;
    private ImageView topTipIcon;
    private TextView topTipText;
    private TextView titleText;
    private TextView goBackButton;
    private TextView finishButton;
    private TextView finishRetakeButton;
    private FrameLayout shareExportWrapper;
    private ImageView vipBackground;
    private TextView vipDescText;
    private LinearLayout contentWrapper;
    private LinearLayout cloudButton;
    private AppCompatImageView cloudCheck;
    private AppCompatImageView cloudHelp;
    private ShareExportShareBannerView shareBanner;
    private AssetAutoOrganizeCardView testPaperCard;
    private IdentifyCardView identifyCard;
    private AssetAutoOrganizeCardView meetingCard;

    /**
     * Fixed for the window's lifetime. It decides which export results exist, which are enabled,
     * which cards appear and which layout branch the constructor takes.
     */
    private final ShareExportConfig params;
    private ShareExportViewModel viewModel;
    private ExportViewListener callback;
    /**
     * Local copy of the name that the rename dialog is opened with. It starts from the view
     * model's value and is replaced only by non-empty updates from the file-name observer.
     */
    private String fileName;
    /**
     * Lifecycle owner for every LiveData observation started in the constructor. The observers
     * stop when it is destroyed.
     */
    private LifecycleOwner owner;
    /**
     * Read each time the VIP-required observer fires. The retake button can appear only while this
     * is true, and it is cleared in copy-allowed mode and in the asset scene.
     */
    private boolean retakeVisible = true;
    /**
     * Holds only the export item views, never the 12dp spacer views placed between big items. Only
     * real export buttons get this window as their click listener.
     */
    private final List<View> exportItemViews = new ArrayList<>();

    /**
     * The order of work matters. Views are looked up first, then onThemeChanged styles them, then
     * content and export items are built, then click listeners are attached, and LiveData
     * observers are registered last. Observers that fire on registration therefore find every view
     * and every flag, such as retakeVisible, already set.
     */
    public ShareExportWindow(Context context, ShareExportConfig params, LifecycleOwner owner) {
        super(context);
        setWindowGroup("camera");
        Logger2.i(params);
        this.params = params;
        Logger2.i(owner);
        this.owner = owner;
        // The name, page count, export path, format and cloud flags below are read once from this
        // view model as starting values. Only some of them are observed for later changes.
        viewModel = params.getViewModel();
        fileName = viewModel.getFileName().getValue();
        setEnableSwipeGesture(false);
        setBackgroundColor(0xffffffff);
        // Set to -1 here and overwritten at the end of the constructor. onThemeChanged, called in
        // between, applies the status-bar parameters while they still hold this first value.
        mStatusBarParam.setStatusBarColor(-1);
        setWindowStatusBarMode(0);
        View rootView = View.inflate(getContext(), R.layout.sk_camera_share_export_window, null);
        getLayerContainer().addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = rootView.findViewById(R.id.shareexport_window_back_btn);
        titleText = rootView.findViewById(R.id.shareexport_window_title);
        backToMainText = rootView.findViewById(R.id.shareexport_window_back_main);
        topSaveTipContainer = rootView.findViewById(R.id.shareexport_top_save_tip_container);
        topTipIcon = rootView.findViewById(R.id.shareexport_toptip_icon);
        topTipText = rootView.findViewById(R.id.shareexport_toptip_text);
        gotoRecordButton = rootView.findViewById(R.id.shareexport_goto_record_btn);
        renamePanel = rootView.findViewById(R.id.shareexport_window_rename_panel);
        exportTipIcon = rootView.findViewById(R.id.shareexport_window_export_tip_icon);
        previewImage = rootView.findViewById(R.id.shareexport_window_image);
        // Corner radius of the preview image. It matches the 12dp rounded stroke that
        // onThemeChanged draws on imageBorder.
        previewImage.setRadius(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        imageBorder = rootView.findViewById(R.id.shareexport_window_image_border);
        pageCountText = rootView.findViewById(R.id.camera_shareexport_pagecount);
        fileNameText = rootView.findViewById(R.id.shareexport_window_filename);
        renameIcon = rootView.findViewById(R.id.tv_change_name_icon);

        retakeButton = rootView.findViewById(R.id.shareexport_window_retake_btn);
        ScrollView scrollView = rootView.findViewById(R.id.shareexport_window_scrollview);
        ShareExportTagRowView tagRow = rootView.findViewById(R.id.shareexport_window_tag_container);
        // The tag row binds itself to the same view model and owner, so it runs its own
        // observation independent of this window.
        tagRow.bind(viewModel, owner);
        incognitoContainer = rootView.findViewById(R.id.shareexport_window_incognito_container);
        incognitoIcon = rootView.findViewById(R.id.shareexport_window_incognito_icon);

        shareBanner = rootView.findViewById(R.id.shareexport_window_share_banner);
        // The banner also receives the config. The listener is given to it later through
        // setCallback, not here.
        shareBanner.bind(viewModel, owner, params);

        vipDescText = rootView.findViewById(R.id.camera_shareexport_vip_desc);
        LinearLayout container = rootView.findViewById(R.id.camera_shareexport_container);
        contentWrapper = rootView.findViewById(R.id.camera_shareexport_content_wrapper);
        exportContainer = rootView.findViewById(R.id.camera_export_container);
        recommendExportContainer = rootView.findViewById(R.id.camera_recommend_export_container);
        recommendExportLine = rootView.findViewById(R.id.camera_recommend_export_line);
        TextView shareTitle = rootView.findViewById(R.id.camera_share_title);
        LinearLayout shareTitleContainer = rootView.findViewById(R.id.camera_share_title_container);
        goBackButton = rootView.findViewById(R.id.shareexport_window_goback_btn);
        finishButton = rootView.findViewById(R.id.shareexport_window_finish_btn);
        finishRetakeButton = rootView.findViewById(R.id.shareexport_window_finish_retake_btn);
        shareExportWrapper = rootView.findViewById(R.id.camera_shareexport_wrapper);
        vipBackground = rootView.findViewById(R.id.camera_shareexport_vip_bg);
        cloudButton = rootView.findViewById(R.id.camera_shareexport_cloud_btn);
        cloudCheck = rootView.findViewById(R.id.camera_shareexport_cloud_check);
        TextView cloudText = rootView.findViewById(R.id.camera_shareexport_cloud_text);
        cloudHelp = rootView.findViewById(R.id.camera_shareexport_cloud_help);
        // Both heights use the same formula: 40 × (device width − 40dp in px) / 335, truncated to
        // int. For example, with a device width of 1080px and 40dp = 120px, 40 × 960 / 335 ≈
        // 114.6, which gives 114px.
        vipBackground.getLayoutParams().height = (int) (40 * (ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPx(40)) / 335f);
        vipDescText.getLayoutParams().height = (int) (40 * (ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPx(40)) / 335f);
        identifyCard = rootView.findViewById(R.id.identify_card_view);
        identifyCard.setTitle("自动添加证件至加密证件夹");
        identifyCard.setTipsMessage("证件资料归于一处，加密存储更安全");
        // Skipping the identify card only posts a toast event. It changes no check state.
        identifyCard.setOnSkipClick(v -> viewModel.getToastLiveData().postEvent(true));
        // postValue queues the update to the main thread, so cloudDriveVisible takes the checkbox
        // state asynchronously. The permission event is posted right after.
        identifyCard.setOnCheckListener(v -> {
            viewModel.getCloudDriveVisible().postValue(identifyCard.isSaveChecked());
            viewModel.getPermissionLiveData().postEvent(true);
        });
        meetingCard = rootView.findViewById(R.id.meeting_card_view);
        // The meeting card needs !isExporting and the test-paper card below needs isExporting. At
        // most one of the two is ever shown. Both also require cloud availability to be explicitly
        // FALSE, so a null value shows neither.
        if (params.isForceRefresh() && !params.isExporting() && Boolean.FALSE.equals(viewModel.getCloudAvailable().getValue())) {
            meetingCard.setVisibility(View.VISIBLE);
            // The cast assumes the identify card's parent is a LinearLayout and throws
            // ClassCastException otherwise. The card's bottom margin is removed so the newly shown
            // card sits directly below it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) identifyCard.getLayoutParams();
            layoutParams.bottomMargin = 0;
            identifyCard.setLayoutParams(layoutParams);

            View exportTitle = rootView.findViewById(R.id.ll_export_title);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) exportTitle.getLayoutParams();
            // Pulls the export title closer to the extra card with an 11dp top margin. The
            // test-paper branch below repeats the same adjustment.
            layoutParams2.topMargin = DimenUtil.dpToPx(11);
            exportTitle.setLayoutParams(layoutParams2);
        }
        testPaperCard = rootView.findViewById(R.id.test_paper_card_view);
        if (params.isExporting() && Boolean.FALSE.equals(viewModel.getCloudAvailable().getValue())) {
            // The card is filled from the config's file name and path, not from the view model's
            // live name. A later rename does not update it.
            testPaperCard.setTitleKey(params.getFileName());
            testPaperCard.setTvContent(params.getFilePath());
            testPaperCard.setSkipText("去查看");
            testPaperCard.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) identifyCard.getLayoutParams();
            layoutParams.bottomMargin = 0;
            identifyCard.setLayoutParams(layoutParams);

            View exportTitle = rootView.findViewById(R.id.ll_export_title);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) exportTitle.getLayoutParams();
            layoutParams2.topMargin = DimenUtil.dpToPx(11);
            exportTitle.setLayoutParams(layoutParams2);
        }
        // Called here, after all views it styles are found and before content is set. It also
        // reapplies the status-bar theme with the parameters as they stand at this point.
        onThemeChanged();
        fileNameText.setText(fileName);
        // Caps the name's width at the screen width minus 210dp, so a long name does not push out
        // the rename icon beside it.
        fileNameText.setMaxWidth(ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(210));
        pageCountText.setText(String.format(ResourceUtil.getString(R.string.ShareExportWindow_1246dc8e), viewModel.getPageCount().getValue()));
        // Certificate mode hides the page count after it has already been formatted.
        if (params.isShowCertificate()) {
            pageCountText.setVisibility(View.GONE);
        }
        String uri = viewModel.getExportPath().getValue();
        String format = viewModel.getFormat().getValue();
        // Picks what Glide loads. The export path wins when it is non-empty. Otherwise the format
        // string is used, replaced by a cached image from resolveImageUrl when that returns a
        // non-empty value. For example, path "" and format "u?x=1" try a cached entry for "u". If
        // there is none, "u?x=1" itself is loaded. When both are null, nothing is loaded.
        String imageLoadUrl = !TextUtils.isEmpty(uri) ? uri : format;
        if (imageLoadUrl != null) {
            if (TextUtils.isEmpty(uri) && format != null) {
                String img = resolveImageUrl(format);
                if (!TextUtils.isEmpty(img)) {
                    imageLoadUrl = img;
                }
            }
            // The listener gets this window and the format. The package-level static accessors
            // getPreviewImage and getViewModel are the only routes shown to this window's preview
            // view and view model.
            GlideApp.with(getContext()).load(imageLoadUrl).listener(new ShareExportImageListener2(this, format)).into(previewImage);
        }
        // Unboxed directly from the LiveData value. When cloud is available, the record button is
        // hidden and the top tip uses the incognito icon. Otherwise the incognito row is hidden
        // and the confirm icon and record button are shown.
        if (viewModel.getCloudAvailable().getValue()) {
            gotoRecordButton.setVisibility(View.GONE);
            topTipIcon.setImageDrawable(ResourceUtil.getDrawable("menu_incognito_enabled.png"));
            topTipIcon.setColorFilter(0xff333333);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
        } else {
            incognitoContainer.setVisibility(View.GONE);
            gotoRecordButton.setVisibility(View.VISIBLE);
            topTipIcon.setImageDrawable(ResourceUtil.getDrawable("camera_comfirm_icon.png"));
            topTipIcon.setColorFilter(0xff16b571);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_66f86474));
        }
        // The cloud checkbox row exists only when cloud drive is enabled. The check state is still
        // read in onClick to choose the export type.
        if (!viewModel.getCloudDriveEnabled().getValue()) {
            cloudButton.setVisibility(View.GONE);
        }
        // Starting icon for the cloud checkbox. The cloud-check observer registered at the end of
        // the constructor replaces it with its own pair of drawables whenever it fires.
        cloudCheck.setImageDrawable(viewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("ic_camera_export_identify_checked.png") : ResourceUtil.getDrawable("ic_camera_export_identify_uncheck.png"));
        cloudHelp.setImageDrawable(ResourceUtil.getDrawable("camera_help.png"));
        // First VIP banner render. It is repeated on each confirm event, and each call also
        // reports a panel-advert show stat.
        updateVipBanner();
        // The asset scene hides the top save tip, the rename icon and the whole parent of the
        // finish button. Later steps also hide back-to-main and block retake for this scene.
        if (viewModel.isAssetScene()) {
            topSaveTipContainer.setVisibility(View.GONE);
            renameIcon.setVisibility(View.GONE);
            ((View) finishButton.getParent()).setVisibility(View.GONE);
        }
        // Layout choice for export items. With the header shown, every result becomes a list item.
        // Otherwise, 5 or more results put the first 2 in the big recommended row and the rest in
        // the list, so 6 results give 2 big and 4 list items. Exactly 2 results with cloud enabled
        // puts both in the big row and leaves the list empty. Any other count falls back to the
        // flat list.
        if (params.isShowHeader()) {
            fillExportItems();
        } else if (params.getAvailableResults().size() >= 5) {
            //前两个放置高频的量大，后面其他放置
            recommendExportContainer.setVisibility(View.VISIBLE);
            recommendExportLine.setVisibility(View.VISIBLE);
            List<IExportManager.ExportResultType> recommendExportItems = params.getAvailableResults().subList(0, 2);
            recommendExportContainer.setPadding(0, DimenUtil.dpToPx(16), 0, 0);
            // A 12dp spacer is added only after items that are not last. With 2 items, exactly one
            // spacer is placed between them. Spacers are not added to exportItemViews, so they get
            // no click listener.
            for (int i = 0; i < recommendExportItems.size(); i++) {
                View recommendExportItemView = createRecommendExportItemView(recommendExportItems.get(i), recommendExportContainer);
                if (i < (recommendExportItems.size() - 1)) {
                    int margin = DimenUtil.dpToPx(12);
                    recommendExportContainer.addView(new View(getContext()), new ViewGroup.LayoutParams(margin, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                exportItemViews.add(recommendExportItemView);
            }
            // subList(2, size) is safe here because this branch requires at least 5 results.
            List<IExportManager.ExportResultType> normalExportItems = params.getAvailableResults().subList(2, params.getAvailableResults().size());
            for (int i = 0; i < normalExportItems.size(); i++) {
                View view = createExportItemView(normalExportItems.get(i), exportContainer);
                exportItemViews.add(view);
            }
        } else if (params.isCloudEnabled() && params.getAvailableResults().size() == 2) {
            //2个会出现大号按钮
            recommendExportContainer.setVisibility(View.VISIBLE);
            recommendExportLine.setVisibility(View.VISIBLE);
            // subList(0, 2) covers the whole list in this branch, since its size is exactly 2.
            List<IExportManager.ExportResultType> recommendExportItems = params.getAvailableResults().subList(0, 2);
            recommendExportContainer.setPadding(0, DimenUtil.dpToPx(16), 0, 0);
            for (int i = 0; i < recommendExportItems.size(); i++) {
                View recommendExportItemView = createRecommendExportItemView(recommendExportItems.get(i), recommendExportContainer);
                if (i < (recommendExportItems.size() - 1)) {
                    int margin = DimenUtil.dpToPx(12);
                    recommendExportContainer.addView(new View(getContext()), new ViewGroup.LayoutParams(margin, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                exportItemViews.add(recommendExportItemView);
            }
        } else {
            fillExportItems();
        }

        // Copy-allowed mode swaps the finish button for the finish-retake button, shows
        // back-to-main, and blocks the separate retake button by clearing retakeVisible.
        if (params.isAllowCopy()) {
            finishButton.setVisibility(View.GONE);
            finishRetakeButton.setVisibility(View.VISIBLE);
            backToMainText.setVisibility(View.VISIBLE);
            retakeVisible = false;
        } else {
            finishButton.setVisibility(View.VISIBLE);
            finishRetakeButton.setVisibility(View.GONE);
            backToMainText.setVisibility(View.GONE);
            retakeVisible = true;
        }

        // Runs after the copy-allowed choice on purpose, so the asset scene always ends with
        // back-to-main hidden and retake blocked, whatever isAllowCopy says.
        if (viewModel.isAssetScene()) {
            backToMainText.setVisibility(View.GONE);
            retakeVisible = false;
        }
        // The file name opens the rename dialog only outside the asset scene. The rename icon
        // keeps its listener, but that scene has already hidden it.
        if (!viewModel.isAssetScene()) {
            fileNameText.setOnClickListener(this);
        }
        // Export items share this window as their listener. onClick recognises them by the
        // ExportResultType tag each one carries.
        for (View view : exportItemViews) {
            view.setOnClickListener(this);
        }
        renameIcon.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishRetakeButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        cloudHelp.setOnClickListener(this);
        backToMainText.setOnClickListener(this);
        vipDescText.setOnClickListener(this);
        gotoRecordButton.setOnClickListener(this);
        meetingCard.setOnClickListener(this);
        // The test-paper card bypasses onClick, so it fires its refresh event even when no
        // callback is set.
        testPaperCard.setOnClickListener(v -> viewModel.getRefreshLiveData().sendEvent(null));

        // The retake button shows only when both retakeVisible is true and the value is exactly
        // TRUE. A null or FALSE value hides it.
        viewModel.getVipRequired().observe(owner, vipRequired -> {
            if (retakeVisible && vipRequired == Boolean.TRUE) {
                retakeButton.setVisibility(View.VISIBLE);
            } else {
                retakeButton.setVisibility(View.GONE);
            }
        });
        // Empty or null names are ignored, so the label and the local fileName keep the last
        // non-empty value.
        viewModel.getFileName().observe(owner, s -> {
            if (!TextUtils.isEmpty(s)) {
                fileName = s;
                fileNameText.setText(s);
            }
        });
        // Repeats the constructor's URL choice for each new export path, using the current format.
        // On failure, the listener falls back to SelfieExportUtil.loadImageAsync with the format
        // and a flag that is true only when login-required is exactly TRUE. Returning false in
        // both callbacks leaves Glide's own handling of the target in place.
        viewModel.getExportPath().observe(owner, path -> {
            String format1 = viewModel.getFormat().getValue();
            String imageLoadUrl1 = !TextUtils.isEmpty(path) ? path : format1;
            if (imageLoadUrl1 != null) {
                if (TextUtils.isEmpty(path) && format1 != null) {
                    String img = resolveImageUrl(format1);
                    if (!TextUtils.isEmpty(img)) {
                        imageLoadUrl1 = img;
                    }
                }
                GlideApp.with(getContext()).load(imageLoadUrl1).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        boolean isCloudCheck = viewModel.getLoginRequired().getValue() == Boolean.TRUE;
                        SelfieExportUtil.loadImageAsync(format1, previewImage, isCloudCheck);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(previewImage);
            }
        });
        // Every confirm event re-renders the VIP banner from the member manager's current state,
        // which also reports another show stat. The pair's contents are not used.
        viewModel.getConfirmLiveData().observeEvent(pair -> {
            updateVipBanner();
        });
        // A null value is skipped. Otherwise the identify card's visibility is mirrored into
        // cloudDriveVisible. setValue applies synchronously here, unlike the postValue used by the
        // card's check listener.
        viewModel.getCancelable().observe(owner, itemVisible -> {
            if (itemVisible == null) return;
            identifyCard.setVisibility(itemVisible ? View.VISIBLE : View.GONE);
            viewModel.getCloudDriveVisible().setValue(itemVisible);
        });
        viewModel.getCloudCheck().observe(owner, v -> {
            // Re-reads the LiveData instead of using the delivered value. A null value would fail
            // on unboxing.
            cloudCheck.setImageDrawable(viewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("camera_checked_padding.png")
                    : ResourceUtil.getDrawable("camera_uncheck_padding.png"));
        });
        // Final status-bar colour for the window. It replaces the -1 set early in the constructor.
        mStatusBarParam.setStatusBarColor(0xfff4f5fa);
    }

    /**
     * Static entry that passes a new name to the given window's private onRenameResult. It changes
     * nothing itself.
     */
    public static void renameFile(ShareExportWindow context, String newFileName) {
        context.onRenameResult(newFileName);
    }

    /**
     * Package-level static access to a window's preview view, for code in this package that holds
     * only the window.
     */
    static RoundCornerImageView getPreviewImage(ShareExportWindow window) {
        return window.previewImage;
    }

    /**
     * Package-level static access to a window's view model, like the accessor above.
     */
    static ShareExportViewModel getViewModel(ShareExportWindow window) {
        return window.viewModel;
    }

    /**
     * Does nothing without a callback. needUpdate compares with the view model's current name, not
     * the local fileName, using the null-safe TextUtils.equals. For example, current "Scan 1" and
     * new "Scan 1" give false, while null and "A" give true. The label changes only if the
     * file-name observer later receives a new value.
     */
    private void onRenameResult(String newFileName) {
        if (callback != null) {
            boolean needUpdate = !TextUtils.equals(viewModel.getFileName().getValue(), newFileName);
            callback.onMessage(needUpdate, newFileName);
        }
    }

    /**
     * Inflates with attachToRoot false so it can configure the item before adding it itself. The
     * tag is what onClick reads to dispatch the choice. Types that have no case below keep the
     * layout's default icon and text.
     */
    private View createExportItemView(IExportManager.ExportResultType exportResultType, ViewGroup parent) {
        View exportItemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, parent, false);
        exportItemView.setTag(exportResultType);
        AppCompatImageView exportIcon = exportItemView.findViewById(R.id.export_icon);
        TextView exportText = exportItemView.findViewById(R.id.export_text);
        exportText.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        // The optional badge is looked up per scene and result type. It is shown only when the
        // config item exists and its tag text is non-empty, and otherwise stays as the layout left
        // it.
        ExportFormatTagConfig.ExportFormatTagConfigItem item = ShareExportConstants.getExportFormatTagItem(viewModel.getScene(), exportResultType);
        if (item != null && !TextUtils.isEmpty(item.tag)) {
            TextView exportTag = exportItemView.findViewById(R.id.export_tag);
            exportTag.setTextColor(0xff2c88e6);
            exportTag.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4), 0xffcde4f9));
            exportTag.setText(item.tag);
            exportTag.setVisibility(View.VISIBLE);
        }
        switch (exportResultType) {
            case PDF:
            // PDF and PDF_TEXT share one icon and label, so the list does not tell them apart.
            // Only the tag passed to onClick differs.
            case PDF_TEXT:
                exportIcon.setImageResource(R.drawable.export_pdf);
                exportText.setText(R.string.camera_export_pdf);
                break;
            case JPEG:
                exportIcon.setImageResource(R.drawable.export_pic);
                exportText.setText(R.string.camera_export_picture);
                break;
            case LONG_JPEG:
                exportIcon.setImageResource(R.drawable.export_long_pic);
                exportText.setText(R.string.camera_export_long_picture);
                break;
            case WORD:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word);
                break;
            case EXCEL:
            case EXCEL_FORM:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel);
                break;
            case PRINT:
                exportIcon.setImageResource(R.drawable.export_print);
                exportText.setText(R.string.camera_export_print);
                break;
            case PC:
                exportIcon.setImageResource(R.drawable.export_pc);
                exportText.setText(R.string.camera_export_pc);
                break;
            case CERT_CLOUD_PRINT:
                exportIcon.setImageResource(R.drawable.share_window_cert_cloud_print);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_e4981659));
                break;
            case COPY_TEXT:
                exportIcon.setImageResource(R.drawable.export_copy_text);
                exportText.setText(R.string.camera_export_copy_text);
                break;
            case WORD_FORM:
                exportIcon.setImageResource(R.drawable.export_word_form);
                exportText.setText(R.string.camera_export_word);
                break;
            case EXCEL_FILE_DIRECT:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_file_direct);
                break;
            // Both direct Word-form types share the word-form icon and the direct-form label.
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                exportIcon.setImageResource(R.drawable.export_word_form);
                exportText.setText(R.string.camera_export_word_form_direct);
                break;
            case JPEG_SMALL:
                exportIcon.setImageResource(R.drawable.export_pic_small);
                exportText.setText(R.string.camera_export_small_pic);
                break;
            case SAVE_ASSET:
                exportIcon.setImageResource(R.drawable.icon_assets);
                exportText.setText(R.string.camera_export_add_asset);
                break;
            case PART_EXPORT:
                exportIcon.setImageResource(R.drawable.export_part);
                exportText.setText(R.string.camera_export_part);
                break;
            case DOWNLOAD_WORD:
                exportIcon.setImageResource(R.drawable.export_download_word);
                exportText.setText(R.string.camera_export_download_word);
                break;
            case SHARE_WORD:
                exportIcon.setImageResource(R.drawable.export_share_word);
                exportText.setText(R.string.camera_export_share_word);
                break;
            case DOWNLOAD_EXCEL:
                exportIcon.setImageResource(R.drawable.export_download_excel);
                exportText.setText(R.string.camera_export_download_excel);
                break;
            case SHARE_EXCEL:
                exportIcon.setImageResource(R.drawable.export_share_excel);
                exportText.setText(R.string.camera_export_share_excel);
                break;
            // The selfie types set the icon through setBackground, not setImageResource. A
            // non-empty name hint from the view model replaces the default label.
            case SAVE_SELFIE_FORMAT_IMAGE:
                exportIcon.setBackground(ResourceUtil.getOriginDrawable("icon_export_sd.webp"));
                String nameHint = viewModel.getNameHint().getValue();
                if (TextUtils.isEmpty(nameHint)) {
                    exportText.setText(R.string.camera_export_save_selfie_format_image);
                } else {
                    exportText.setText(nameHint);
                }
                break;
            case SAVE_SELFIE_HD_IMAGE:
                exportIcon.setBackground(ResourceUtil.getOriginDrawable("icon_export_hd.webp"));
                // The HD item's label comes from the view model's path hint when that is
                // non-empty, and otherwise from the default HD string.
                String pathHint = viewModel.getPathHint().getValue();
                if (TextUtils.isEmpty(pathHint)) {
                    exportText.setText(R.string.camera_export_save_selfie_hd_image);
                } else {
                    exportText.setText(pathHint);
                }
                break;
            case SAVE_SELFIE_PRINT_IMAGE:
                exportIcon.setBackground(ResourceUtil.getOriginDrawable("icon_export_sd.webp"));
                exportText.setText(R.string.camera_export_save_selfie_print_image);
                break;
        }
        // Added to the parent here, so callers must not add the returned view again.
        parent.addView(exportItemView);
        return exportItemView;
    }

    /**
     * Big-item variant used in the recommended row. It uses shorter labels and a per-type
     * background tint. The starting colour survives only for JPEG and LONG_JPEG, because every
     * other case, including default, assigns its own. PC_ASSET has a case here but none in
     * onClick's switch, so clicking it does nothing.
     */
    private View createRecommendExportItemView(IExportManager.ExportResultType exportResultType, ViewGroup parent) {
        View exportItemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_big_item, parent, false);
        exportItemView.setTag(exportResultType);
        AppCompatImageView exportIcon = exportItemView.findViewById(R.id.export_icon);
        TextView exportText = exportItemView.findViewById(R.id.export_text);
        exportText.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        int bgColor = 0xffede9ff;
        switch (exportResultType) {
            case PDF:
            case PDF_TEXT:
                exportIcon.setImageResource(R.drawable.export_pdf);
                exportText.setText(R.string.camera_export_pdf_short);
                bgColor = 0xffffebeb;
                break;
            case JPEG:
                exportIcon.setImageResource(R.drawable.export_pic);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_72d86042));
                break;
            case LONG_JPEG:
                exportIcon.setImageResource(R.drawable.export_long_pic);
                exportText.setText(R.string.camera_export_long_picture_short);
                break;
            case WORD:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word_short);
                bgColor = 0xffe6f2ff;
                break;
            case EXCEL:
            case EXCEL_FORM:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_short);
                bgColor = 0xffdff9ee;
                break;
            case PRINT:
                exportIcon.setImageResource(R.drawable.export_print);
                exportText.setText(R.string.camera_export_print_short);
                bgColor = 0xffeef0f8;
                break;
            case PC:
                exportIcon.setImageResource(R.drawable.export_pc);
                exportText.setText(R.string.camera_export_pc_short);
                bgColor = 0xffeef0f8;
                break;
            case CERT_CLOUD_PRINT:
                exportIcon.setImageResource(R.drawable.share_window_cert_cloud_print);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_e4981659));
                bgColor = 0xffeef0f8;
                break;
            case PC_ASSET:
                exportIcon.setImageResource(R.drawable.share_window_send_asset_to_pc);
                exportText.setText(R.string.camera_export_pc_short);
                bgColor = 0xffeef0f8;
                break;
            case COPY_TEXT:
                exportIcon.setImageResource(R.drawable.export_copy_text);
                exportText.setText(R.string.camera_export_copy_text_short);
                bgColor = 0xffeef0f8;
                break;
            case WORD_FORM:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word_form_direct_short);
                bgColor = 0xffe6f2ff;
                break;
            case EXCEL_FILE_DIRECT:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_file_direct_short);
                bgColor = 0xffdff9ee;
                break;
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word_form_direct_short);
                bgColor = 0xffe6f2ff;
                break;
            case DOWNLOAD_WORD:
                exportIcon.setImageResource(R.drawable.export_download_word);
                exportText.setText(R.string.camera_export_download_word);
                bgColor = 0xffe6f2ff;
                break;
            case SHARE_WORD:
                exportIcon.setImageResource(R.drawable.export_share_word);
                exportText.setText(R.string.camera_export_share_word);
                bgColor = 0xffe6f2ff;
                break;
            case DOWNLOAD_EXCEL:
                exportIcon.setImageResource(R.drawable.export_download_excel);
                exportText.setText(R.string.camera_export_download_excel);
                bgColor = 0xffdff9ee;
                break;
            case SHARE_EXCEL:
                exportIcon.setImageResource(R.drawable.export_share_excel);
                exportText.setText(R.string.camera_export_share_excel);
                bgColor = 0xffdff9ee;
                break;
            default:
                bgColor = 0xffeef0f8;
                break;
        }
        // The background is a 4dp rounded rectangle in the chosen tint, built fresh for each item.
        int radius = DimenUtil.dpToPx(4);
        exportItemView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, bgColor));
        // Weight 1 on every big item makes them share the container's space evenly around the 12dp
        // spacers.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(exportItemView, lp);
        return exportItemView;
    }

    /**
     * With no callback, every click is ignored, including those that would only fire view-model
     * events. The export type is chosen once per click: LOCAL, or LOCAL_AND_CLOUD_DRIVE when the
     * cloud checkbox is checked. A null check value would fail on unboxing.
     */
    @Override
    public void onClick(View view) {
        if (callback == null) return;
        IExportManager.ExportType exportType = IExportManager.ExportType.LOCAL;
        if (viewModel.getCloudCheck().getValue()) {
            exportType = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        // Tells the callback to finish before showing the dialog. The dialog's listener wraps this
        // window and is seeded with the local fileName.
        if (view == renameIcon || view == fileNameText) {
            RenameExportDialog renameExportDialog = new RenameExportDialog(getContext(), fileName);
            if (callback != null) callback.onFinish();
            renameExportDialog.setListener(new ShareExportWindowListener(this));
            renameExportDialog.show();
        } else if (view == cloudButton) {
            viewModel.getErrorLiveData().sendEvent(null);
        } else if (view == cloudHelp) {
            viewModel.getFinishLiveData().sendEvent(null);
        } else if (view.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType exportResultType = (IExportManager.ExportResultType) view.getTag();
            if (!params.isResultEnabled(exportResultType) && params.isShowDialog()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, Toast.LENGTH_LONG);
                return;
            }
            switch (exportResultType) {
                case PDF:
                case PDF_TEXT:
                case JPEG:
                case LONG_JPEG:
                case WORD:
                case EXCEL:
                case EXCEL_FORM:
                case PRINT:
                case PC:
                case CERT_CLOUD_PRINT:
                case COPY_TEXT:
                case WORD_FORM:
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                case EXCEL_FILE_DIRECT:
                case JPEG_SMALL:
                case SAVE_ASSET:
                case DOWNLOAD_EXCEL:
                case SHARE_EXCEL:
                case DOWNLOAD_WORD:
                case SHARE_WORD:
                case SAVE_SELFIE_FORMAT_IMAGE:
                case SAVE_SELFIE_HD_IMAGE:
                case SAVE_SELFIE_PRINT_IMAGE:
                    // The file and format exports pass the cloud-aware export type chosen above.
                    // Both booleans are fixed at false and true.
                    callback.onResult(false, true, new Pair<>(exportResultType, exportType));
                    break;
                case PART_EXPORT:
                    // Partial export is not reported to the callback. It only fires the scan
                    // event.
                    viewModel.getScanLiveData().sendEvent(null);
                    break;
                case SHARE_WX:
                case SHARE_QQ:
                case SHARE_MINIPROGRAM:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_MORE:
                    // Share targets always use LOCAL, even when the cloud checkbox is checked.
                    callback.onResult(false, true, new Pair<>(exportResultType, IExportManager.ExportType.LOCAL));
                    break;
                default:
                    break;
            }
        } else if (view == backButton) {
            viewModel.getImportLiveData().sendEvent(null);
        } else if (view == retakeButton || view == finishRetakeButton) {
            // One event serves both buttons. Its payload is true only for the finish-retake
            // button.
            viewModel.getShareLiveData().sendEvent(view == finishRetakeButton);
        } else if (view == goBackButton) {
            viewModel.getPreviewLiveData().sendEvent(null);
        } else if (view == finishButton) {
            // The finish and go-to-record buttons both send the exit event with null. Back-to-main
            // sends it with PanelToHome so the handler can tell the two apart.
            viewModel.getExitLiveData().sendEvent(null);
        } else if (view == backToMainText) {
            viewModel.getExitLiveData().sendEvent(AbsShareExportHandler.HandleWay.PanelToHome);
        } else if (view == vipDescText) {
            // The VIP text acts only for non-members. For members, tapping it does nothing.
            if (!ScanMemberManager.getInstance().isVip()) {
                viewModel.getCancelLiveData().sendEvent(null);
            }
        } else if (view == gotoRecordButton) {
            viewModel.getExitLiveData().sendEvent(null);
        } else if (view == meetingCard) {
            viewModel.getDeleteLiveData().sendEvent(null);
        }
    }

    /**
     * 解析实际图片url
     */
    private String resolveImageUrl(String url) {
        // Strips a query only when splitting on "?" gives exactly two parts. "a/b.png?x=1" becomes
        // "a/b.png", while "a?b?c" stays whole. The URL is then normalised and used as the key for
        // the asset loader's image cache. The result is the cached value only when the loader's
        // isExpired check on it returns true, and null otherwise. A null input also returns null.
        if (url != null) {
            String[] parts = url.split("\\?");
            if (parts.length == 2) {
                url = parts[0];
            }
            url = UrlUtils.normalizeUrl(url, false);
            String cache = AssetImageLoader.getInstance().getCachedImage(url);
            if (AssetImageLoader.isExpired(cache)) {
                return cache;
            }
        }
        return null;
    }

    @Override
    public void onThemeChanged() {
        // Reapplies every themed drawable and colour from scratch. It is safe to call again on a
        // theme change, but only after the constructor has found all the views it touches.
        changeStatusBarTheme(mStatusBarParam);
        incognitoIcon.setImageDrawable(ResourceUtil.getDrawable("camera_incognito_icon.png"));
        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), 0xffffffff));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));
        int radius = DimenUtil.dpToPx(6);
        renamePanel.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        exportTipIcon.setImageDrawable(ResourceUtil.getOriginDrawable("camera_export_tip_icon.png"));
        renameIcon.setImageDrawable(ResourceUtil.getDrawable("camera_rename.png"));
        retakeButton.setText(ResourceUtil.getString(R.string.ShareExportWindow_b207bd26));
        retakeButton.setTextColor(0xff222222);
        // The retake and back-to-main buttons get the same 16dp rounded white background. Each is
        // given its own drawable instance.
        radius = DimenUtil.dpToPx(16);
        retakeButton.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        backToMainText.setTextColor(0xff222222);
        radius = DimenUtil.dpToPx(16);
        backToMainText.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        Drawable arrow = ResourceUtil.getDrawableById(R.drawable.camera_shareexport_right_arrow);
        // Compound drawables need bounds, so the arrow is sized to 16dp before it is placed at the
        // end of the record button.
        arrow.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        gotoRecordButton.setCompoundDrawables(null, null, arrow, null);
        pageCountText.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4), 0x66000000));
        contentWrapper.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), 0xffffffff));
        finishButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xff0d53ff));
        finishRetakeButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xff0d53ff));
        goBackButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0x200d53ff));
        // Draws the 12dp rounded stroke around the preview, matching the radius set on
        // previewImage in the constructor.
        imageBorder.setBackgroundDrawable(new StrokeRoundDrawable(DimenUtil.dpToPx(12), 0xff000000, DimenUtil.dpToPx(1), 0xffe8e8e8, 0, 255));
    }

    public void setCallback(ExportViewListener callback) {
        this.callback = callback;
        // Also passes the listener to the share banner, so banner actions reach the same
        // ExportViewListener as this window's clicks.
        shareBanner.setCallback(callback);
    }

    /**
     * Puts every available result in the normal list and hides the recommended row and its line.
     * With exactly one result, the list's bottom margin is zeroed, but only when its layout params
     * support margins.
     */
    private void fillExportItems() {
        recommendExportContainer.setVisibility(View.GONE);
        recommendExportLine.setVisibility(View.GONE);
        for (int i = 0; i < params.getAvailableResults().size(); i++) {
            View view = createExportItemView(params.getAvailableResults().get(i), exportContainer);
            exportItemViews.add(view);
        }
        if (params.getAvailableResults().size() == 1) {
            if (exportContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) exportContainer.getLayoutParams()).bottomMargin = 0;
            }
        }
    }

    private void updateVipBanner() {
        // vipBackground is hidden in both branches even though its image is still set. Members get
        // fixed text and colour.
        if (ScanMemberManager.getInstance().isVip()) {
            vipBackground.setVisibility(View.GONE);
            Drawable drawable = ResourceUtil.getDrawable("home_camera_vip.png");
            drawable.setBounds(0, 0, DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            vipDescText.setCompoundDrawables(drawable, null, null, null);
            vipDescText.setCompoundDrawablePadding(DimenUtil.dpToPx(6));
            vipDescText.setText(ResourceUtil.getString(R.string.ShareExportWindow_bf883ef0));
            vipDescText.setTextColor(0xff7e4c53);
            vipBackground.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_bg.png"));
        } else {
            vipBackground.setVisibility(View.GONE);
            Drawable drawable = ResourceUtil.getDrawable("home_camera_vip_not.png");
            drawable.setBounds(0, 0, DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            vipDescText.setCompoundDrawables(drawable, null, null, null);
            vipDescText.setCompoundDrawablePadding(DimenUtil.dpToPx(6));
            vipDescText.setTextColor(0xff333333);
            // Non-member text is set only when the member info, its user and its operation data
            // are all non-null. Otherwise the text keeps whatever it showed before. An empty
            // server message falls back to the built-in string, and " >" is appended in either
            // case.
            ScanMemberInfo scanMemberInfo = ScanMemberManager.getInstance().getMemberInfo();
            if (scanMemberInfo != null) {
                ScanMemberInfo.UserInfo userInfo = scanMemberInfo.user;
                if (userInfo != null) {
                    ScanMemberInfo.OperationData operationData = userInfo.operationData;
                    if (operationData != null) {
                        String exportPageMsg = operationData.exportPageMsg;
                        if (TextUtils.isEmpty(exportPageMsg)) {
                            exportPageMsg = "续费扫描会员，享受任意导出格式";
                        }
                        vipDescText.setText(exportPageMsg + " >");
                    }
                }

            }
            vipBackground.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_not_bg.png"));
        }
        // Reports the show stat on every call, so the constructor and each confirm event each
        // count as one show.
        VisualResultStats.reportPanelAdvertShow(ScanMemberManager.getInstance().isVip(), ScanMemberManager.getInstance().getMemberInfo());
    }
}
