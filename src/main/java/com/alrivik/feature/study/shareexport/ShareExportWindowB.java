/*
 * Builds the screen shown after a scan is exported. The constructor inflates the layout, fills the
 * header (title, format icon, page count, preview image and filename) from ShareExportConfig and
 * ShareExportViewModel, and adds one row per export result type. It also registers LiveData
 * observers that keep the filename, preview, cloud checkbox, file-size text and save-identify
 * toggle in step with the view model. Taps go to onClick, which either hands an (ExportResultType,
 * ExportType) pair to the ExportViewListener or posts an event on one of the view model's LiveData
 * channels. Nothing reacts to taps until setCallback has supplied a listener. onFileNameChanged
 * forwards a new name to that listener.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.asset2.AssetImageLoader;
import app.common.dialog.RenameExportDialog;
import app.glide.GlideApp;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Window in the "camera" group that lays out the export screen and routes its taps. For
 * PageIdentity it returns fixed page-name and spm strings.
 */
public class ShareExportWindowB extends AbsWindow implements View.OnClickListener, PageIdentity {
    /**
     * Stays null until setCallback is called. While it is null, onClick returns at once and
     * notifyNameChanged does nothing, so taps post no view-model events either.
     */
    private ExportViewListener callback;
    /**
     * Holds every export row the constructor inflates, in the order they were added. Each row
     * carries its ExportResultType as its view tag, and this list is only walked to attach this
     * window as the rows' click listener.
     */
    private final List<View> exportItemViews = new ArrayList<>();
    /**
     * The config passed to the constructor. onClick reads it again through isResultEnabled and
     * isShowDialog, and the organize container's listener reads isForceRefresh at tap time, not at
     * construction.
     */
    private final ShareExportConfig exportState;
    private ShareExportViewModel viewModel;
    /**
     * Local copy of the export name. It is seeded once from the view model, then replaced only by
     * non-empty values from the fileName observer. Its current value is what the rename dialog
     * opens with.
     */
    private String fileName;
    /**
     * Owner for every observer registered in the constructor. LiveData delivers to those observers
     * only while this owner is at least started, and removes them when it is destroyed.
     */
    private LifecycleOwner lifecycleOwner;

    private ImageView backButton;
    private TextView titleView;
    private TextView pageCountView;
    private ImageView formatIconView;
    private View filenameArea;
    private View renamePanel;
    private ImageView exportTipIcon;
    private View organizeContainer;
    private TextView organizeTextView;
    private View nameDivider;
    private ImageView organizeArrow;
    private ImageView topTipIcon;
    private TextView topTipText;
    private LinearLayout topTipContainer;
    private RoundedImageView previewImage;
    private TextView filenameView;
    private ImageView renameIcon;
    private TextView gotoRecordButton;
    private TextView addMoreView;
    private TextView partialExportView;
    private ShareExportShareBannerViewB shareBanner;
    private LinearLayout contentWrapper;
    private LinearLayout exportContainer;
    private TextView retakeButton;
    private TextView finishButton;
    private FrameLayout finishButtonContainer;
    private FrameLayout retakeButtonContainer;
    private FrameLayout wrapper;
    private View pageNumArea;
    private LinearLayout cloudTipContainer;
    private ImageView cloudCheckBox;
    private TextView sendToCloudView;
    private FrameLayout saveIdentifyContainer;
    private ImageView saveIdentifyButton;
    private ImageView saveIdentifyArrow;
    private LottieAnimationViewEx fileSizeLoadingView;
    private TextView fileSizeTextView;

    /**
     * Order matters here: the view model must come from the config before any of its LiveData is
     * read, and every findViewById must finish before onThemeChanged runs, because that method
     * touches most of the view fields. Observers are registered last, after the initial values
     * have been applied by hand. LiveData then redelivers any current value to each observer once
     * the owner is active.
     */
    public ShareExportWindowB(Context context, ShareExportConfig shareExportConfig, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        this.exportState = shareExportConfig;
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = shareExportConfig.getViewModel();
        // Read once here and null if the LiveData holds no value yet. Later names arrive only
        // through the observer registered further down.
        this.fileName = this.viewModel.getFileName().getValue();
        setEnableSwipeGesture(false);
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white. The status bar colour set next is
        // replaced by a different value at the end of the constructor.
        setBackgroundColor(-1);
        this.mStatusBarParam.setColor(-1);
        setWindowStatusBarMode(0);
        // Inflated with no parent and then added to the layer container with MATCH_PARENT in both
        // directions (-1, -1), so the page fills the window.
        View viewInflate = View.inflate(getContext(), R.layout.sk_camera_share_export_window_b, null);
        getLayerContainer().addView(viewInflate, new FrameLayout.LayoutParams(-1, -1));
        this.backButton = (ImageView) viewInflate.findViewById(R.id.shareexport_window_back_btn);
        this.titleView = (TextView) viewInflate.findViewById(R.id.shareexport_window_title);
        this.pageCountView = (TextView) viewInflate.findViewById(R.id.camera_shareexport_pagecount);
        this.formatIconView = (ImageView) viewInflate.findViewById(R.id.shareexport_window_image_format_icon);
        this.filenameArea = viewInflate.findViewById(R.id.shareexport_window_filename_area);
        this.renamePanel = viewInflate.findViewById(R.id.shareexport_window_rename_panel);
        this.exportTipIcon = (ImageView) viewInflate.findViewById(R.id.shareexport_window_export_tip_icon);
        this.organizeContainer = viewInflate.findViewById(R.id.share_export_asset_organize_container);
        this.organizeTextView = (TextView) viewInflate.findViewById(R.id.share_export_asset_organize_textview);
        this.nameDivider = viewInflate.findViewById(R.id.share_export_name_panel_divider);
        this.organizeArrow = (ImageView) viewInflate.findViewById(R.id.share_export_asset_organize_arrow);
        this.topTipIcon = (ImageView) viewInflate.findViewById(R.id.shareexport_toptip_icon);
        this.topTipText = (TextView) viewInflate.findViewById(R.id.shareexport_toptip_text);
        this.topTipContainer = (LinearLayout) viewInflate.findViewById(R.id.shareexport_toptip_container);
        this.previewImage = (RoundedImageView) viewInflate.findViewById(R.id.shareexport_window_image);
        this.filenameView = (TextView) viewInflate.findViewById(R.id.shareexport_window_filename);
        this.renameIcon = (ImageView) viewInflate.findViewById(R.id.tv_change_name_icon);
        this.gotoRecordButton = (TextView) viewInflate.findViewById(R.id.shareexport_goto_record_btn);
        this.addMoreView = (TextView) viewInflate.findViewById(R.id.shareexport_window_add_more);
        this.partialExportView = (TextView) viewInflate.findViewById(R.id.shareexport_window_export_partial);
        this.shareBanner = (ShareExportShareBannerViewB) viewInflate.findViewById(R.id.shareexport_window_share_banner);
        this.contentWrapper = (LinearLayout) viewInflate.findViewById(R.id.camera_shareexport_content_wrapper);
        this.exportContainer = (LinearLayout) viewInflate.findViewById(R.id.camera_export_container);
        this.retakeButton = (TextView) viewInflate.findViewById(R.id.shareexport_window_retake_btn);
        this.finishButton = (TextView) viewInflate.findViewById(R.id.shareexport_window_finish_btn);
        this.finishButtonContainer = (FrameLayout) viewInflate.findViewById(R.id.shareexport_window_finish_btn_container);
        this.retakeButtonContainer = (FrameLayout) viewInflate.findViewById(R.id.shareexport_window_retake_btn_container);
        this.wrapper = (FrameLayout) viewInflate.findViewById(R.id.camera_shareexport_wrapper);
        this.pageNumArea = viewInflate.findViewById(R.id.shareexport_window_page_num_area);
        this.cloudTipContainer = (LinearLayout) viewInflate.findViewById(R.id.shareexport_window_cloud_tip_container);
        this.cloudCheckBox = (ImageView) viewInflate.findViewById(R.id.shareexport_window_cloud_check_box);
        this.sendToCloudView = (TextView) viewInflate.findViewById(R.id.shareexport_window_send_to_cloud);
        this.saveIdentifyContainer = (FrameLayout) viewInflate.findViewById(R.id.share_export_save_identify_container);
        this.saveIdentifyButton = (ImageView) viewInflate.findViewById(R.id.shareexport_save_identify_btn);
        this.saveIdentifyArrow = (ImageView) viewInflate.findViewById(R.id.share_export_save_identify_arrow);
        this.fileSizeLoadingView = (LottieAnimationViewEx) viewInflate.findViewById(R.id.file_size_loading_2);
        this.fileSizeTextView = (TextView) viewInflate.findViewById(R.id.file_size_text_view);
        // Must run after all the lookups above. It styles previewImage, backButton, the button
        // containers and the text links, and any of these still null would throw here.
        onThemeChanged();
        this.filenameView.setText(this.fileName);
        // Caps the filename width at the screen width minus 152dp. For example, a 1080px-wide
        // screen at density 3 gives 1080 - 456 = 624px, and longer names are limited to that
        // width.
        this.filenameView.setMaxWidth(ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dp(152.0f));
        // The page count is hidden when the LiveData object is null, holds no value, or holds zero
        // or less. A value of 3 is formatted into the page-count string and shown.
        if (this.viewModel.getPageCount() == null || this.viewModel.getPageCount().getValue() == null || this.viewModel.getPageCount().getValue().intValue() <= 0) {
            this.pageCountView.setVisibility(GONE);
        } else {
            this.pageCountView.setText(String.format(ResourceUtil.getString(R.string.ShareExportWindow_page_count_str), this.viewModel.getPageCount().getValue()));
            this.pageCountView.setVisibility(VISIBLE);
        }
        String exportPath = this.viewModel.getExportPath().getValue();
        String formatValue = this.viewModel.getFormat().getValue();
        String previewSource = TextUtils.isEmpty(exportPath) ? formatValue : exportPath;
        if (previewSource != null) {
            // The cache lookup is tried only when the source came from formatValue. A non-empty
            // export path is always loaded as is.
            if (TextUtils.isEmpty(exportPath) && formatValue != null) {
                String localCachePath = getLocalCachePath(formatValue);
                if (!TextUtils.isEmpty(localCachePath)) {
                    previewSource = localCachePath;
                }
            }
            // The listener gets this window and formatValue. The same selection logic runs again
            // in the export-path observer whenever the path changes.
            GlideApp.with(getContext())
                    .load((Object) previewSource)
                    .listener(new ShareExportImageListener(this, formatValue))
                    .into(this.previewImage);
        }
        // getCloudCheck().getValue() is unboxed directly, so the LiveData must already hold a
        // Boolean when the window is built. A null value would throw NullPointerException here.
        // The same holds for getCloudDriveVisible on the next line.
        this.cloudCheckBox.setImageDrawable(this.viewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png") : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        this.saveIdentifyButton.setImageDrawable(this.viewModel.getCloudDriveVisible().getValue() ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png") : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        // File types without a case here keep whatever icon the layout defines.
        switch (shareExportConfig.getFileType()) {
            case PDF:
                this.formatIconView.setImageResource(R.drawable.share_export_format_icon_pdf);
                break;
            case WORD:
                this.formatIconView.setImageResource(R.drawable.share_export_format_icon_word);
                break;
            case EXCEL:
                this.formatIconView.setImageResource(R.drawable.share_export_format_icon_excel);
                break;
            case IMAGE:
                this.formatIconView.setImageResource(R.drawable.share_export_format_icon_pic);
                break;
            case PPT:
                this.formatIconView.setImageResource(R.drawable.share_export_format_icon_ppt);
                break;
        }
        boolean partialExportVisible;
        // The partial-export link is shown only when the available results include PART_EXPORT and
        // watermarking is off. The result is kept in partialExportVisible for the page-number
        // decision below.
        if (shareExportConfig.getAvailableResults() == null || !shareExportConfig.getAvailableResults().contains(IExportManager.ExportResultType.PART_EXPORT) || shareExportConfig.isWatermarkEnabled()) {
            this.partialExportView.setVisibility(GONE);
            partialExportVisible = false;
        } else {
            this.partialExportView.setVisibility(VISIBLE);
            partialExportVisible = true;
        }
        // The row loop below skips PC, so on this page a PC export is offered through this text
        // link when the available results include PC.
        if (shareExportConfig.getAvailableResults() == null || !shareExportConfig.getAvailableResults().contains(IExportManager.ExportResultType.PC)) {
            this.sendToCloudView.setVisibility(GONE);
        } else {
            this.sendToCloudView.setVisibility(VISIBLE);
        }
        // The add-more link follows isHidden directly: shown when it is true, gone otherwise.
        this.addMoreView.setVisibility(shareExportConfig.isHidden() ? VISIBLE : GONE);
        // The page-number area is shown if any one of three flags holds. For example, partial
        // export hidden and isHidden false but watermark on still gives true, so the area is
        // visible.
        final boolean pageNumVisible = partialExportVisible || shareExportConfig.isHidden() || shareExportConfig.isWatermarkEnabled();
        this.pageNumArea.setVisibility(pageNumVisible ? VISIBLE : GONE);
        ((FrameLayout.LayoutParams) this.filenameArea.getLayoutParams()).gravity = pageNumVisible ? 48 : 16;
        // isExporting takes precedence over isForceRefresh. When neither holds, the organize
        // container and divider keep the visibility set in the layout. The text chosen here
        // matches the event that the container's click listener posts.
        if (shareExportConfig.isExporting()) {
            this.organizeContainer.setVisibility(VISIBLE);
            this.nameDivider.setVisibility(VISIBLE);
            this.organizeTextView.setText(ResourceUtil.getString(R.string.meeting_folder_card_layout_070b2ced) + shareExportConfig.getFilePath());
        } else if (shareExportConfig.isForceRefresh()) {
            this.organizeContainer.setVisibility(VISIBLE);
            this.nameDivider.setVisibility(VISIBLE);
            this.organizeTextView.setText(ResourceUtil.getString(R.string.meeting_folder_card_layout_070b2ced) + ResourceUtil.getString(R.string.meeting_folder_card_layout_a4b123ba));
        }
        // First of four places that set the title, and the later ones overwrite it. The order is:
        // file type here, then scene, then isShowPreview, then cloud availability last. IMAGE and
        // PPT have no case at this step and keep the layout's title unless a later step sets one.
        switch (shareExportConfig.getFileType()) {
            case PDF:
                this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_pdf));
                break;
            case WORD:
                this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_word));
                break;
            case EXCEL:
                this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_excel));
                break;
        }
        // The scene is compared with each of the three names through
        // StringUtils2.equalsIgnoreCaseLength. Any match replaces the type-based title with the
        // picture title.
        if (StringUtils2.equalsIgnoreCaseLength(shareExportConfig.getViewModel().getScene(), "human_counting") || StringUtils2.equalsIgnoreCaseLength(shareExportConfig.getViewModel().getScene(), "stick_counting") || StringUtils2.equalsIgnoreCaseLength(shareExportConfig.getViewModel().getScene(), "watermark")) {
            this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_pic));
        }
        // With watermarking on, a looping Lottie animation and a placeholder text stand in for the
        // file size. The getSourcePath observer below stops the animation and writes the real text
        // once a non-blank value arrives.
        if (shareExportConfig.isWatermarkEnabled()) {
            this.fileSizeLoadingView.setVisibility(VISIBLE);
            this.fileSizeTextView.setVisibility(VISIBLE);
            this.fileSizeLoadingView.setImageResource(R.drawable.export_file_size_loading_icon);
            // Repeat mode 1 is RESTART and a repeat count of -1 is INFINITE, so the animation
            // replays from the start until cancelAnimation is called.
            this.fileSizeLoadingView.setRepeatMode(1);
            this.fileSizeLoadingView.setRepeatCount(-1);
            this.fileSizeLoadingView.setAnimation("lottie/camera/export_filesize/data.json");
            this.fileSizeLoadingView.setImageAssetsFolder("lottie/camera/export_filesize/images");
            this.fileSizeLoadingView.setLooping(true);
            this.fileSizeLoadingView.play();
            this.fileSizeTextView.setText(ResourceUtil.getString(R.string.share_export_file_size_loading_text));
        }
        // Preview mode hides the retake button and its container and sets a success title per
        // type. IMAGE has no case, so it keeps the title from the earlier steps.
        if (shareExportConfig.isShowPreview()) {
            this.retakeButton.setVisibility(GONE);
            this.retakeButtonContainer.setVisibility(GONE);
            switch (shareExportConfig.getFileType()) {
                case PDF:
                    // Only the ASSET_DOC style gets the PDF success tip. Every other style resets
                    // the title to the plain PDF title.
                    if (shareExportConfig.getStyle() == IExportManager.ExportStyleType.ASSET_DOC) {
                        this.titleView.setText(ResourceUtil.getString(R.string.camera_export_pdf_success_tip));
                        break;
                    } else {
                        this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_pdf));
                        break;
                    }
                case WORD:
                    this.titleView.setText(ResourceUtil.getString(R.string.camera_export_word_success_tip));
                    break;
                case EXCEL:
                    this.titleView.setText(ResourceUtil.getString(R.string.camera_export_excel_success_tip));
                    break;
                case PPT:
                    this.titleView.setText(ResourceUtil.getString(R.string.camera_export_ppt_success_tip));
                    break;
            }
        }
        // getCloudDriveEnabled().getValue() is unboxed, so this LiveData must also hold a value at
        // construction time.
        if (!this.viewModel.getCloudDriveEnabled().getValue()) {
            this.cloudTipContainer.setVisibility(GONE);
        } else {
            this.cloudTipContainer.setVisibility(VISIBLE);
        }
        // Only hides the record button. The cloud-available branch below can hide it again
        // whatever isShowFooter returns.
        if (!shareExportConfig.isShowFooter()) {
            this.gotoRecordButton.setVisibility(GONE);
        }
        // This branch runs after every other title writer, so when cloud is available its title
        // overrides all of them. The top tip is shown in this case except in asset scenes, where
        // isAssetScene hides it.
        if (this.viewModel.getCloudAvailable().getValue()) {
            this.topTipContainer.setVisibility(this.viewModel.isAssetScene() ? GONE : VISIBLE);
            this.gotoRecordButton.setVisibility(GONE);
            this.topTipIcon.setImageDrawable(ResourceUtil.getDrawable("menu_incognito_enabled.png"));
            this.topTipIcon.setColorFilter(-13421773);
            this.topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
            this.titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_8b5ccc89));
        } else {
            this.topTipContainer.setVisibility(GONE);
        }
        // WORD and EXCEL always get a fixed download/share pair, whatever getAvailableResults
        // returns. Other types copy the available results in their given order. A null or empty
        // list produces no rows.
        boolean isWord = shareExportConfig.getFileType() == IExportManager.ExportFileType.WORD;
        boolean isExcel = shareExportConfig.getFileType() == IExportManager.ExportFileType.EXCEL;
        ArrayList arrayList = new ArrayList();
        if (isWord) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_WORD);
            arrayList.add(IExportManager.ExportResultType.SHARE_WORD);
        } else if (isExcel) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_EXCEL);
            arrayList.add(IExportManager.ExportResultType.SHARE_EXCEL);
        } else if (shareExportConfig.getAvailableResults() != null && !shareExportConfig.getAvailableResults().isEmpty()) {
            arrayList.addAll(shareExportConfig.getAvailableResults());
        }
        // The banner is bound before the rows are built. Its callback is supplied later, through
        // setCallback.
        this.shareBanner.bind(this.viewModel, this.lifecycleOwner, shareExportConfig);
        for (int i = 0; i < arrayList.size(); i++) {
            final IExportManager.ExportResultType iExportManager$ExportResultType = (IExportManager.ExportResultType) arrayList.get(i);
            // PART_EXPORT, PRINT, PRINT_STANDARD_PDF and PC never get a row. PART_EXPORT and PC
            // are reached through partialExportView and sendToCloudView instead.
            if (iExportManager$ExportResultType != IExportManager.ExportResultType.PART_EXPORT && iExportManager$ExportResultType != IExportManager.ExportResultType.PRINT && iExportManager$ExportResultType != IExportManager.ExportResultType.PRINT_STANDARD_PDF && iExportManager$ExportResultType != IExportManager.ExportResultType.PC) {
                // Inflated with attachToRoot false, so the row gets no parent here. It is added
                // explicitly below with its own LayoutParams.
                View viewInflate2 = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item_bstyle, (ViewGroup) this.exportContainer, false);
                // The tag links a row to its result type. onClick tells export rows from the fixed
                // buttons only by this tag, so any other view tagged with an
                // IExportManager.ExportResultType would be treated as an export row.
                viewInflate2.setTag(iExportManager$ExportResultType);
                AppCompatImageView appCompatImageView = (AppCompatImageView) viewInflate2.findViewById(R.id.export_icon);
                TextView textView = (TextView) viewInflate2.findViewById(R.id.export_text_title);
                TextView textView2 = (TextView) viewInflate2.findViewById(R.id.export_text_desc);
                // Result types with no case below fall through to default. Their rows keep the
                // layout's icon and text and get no gradient background, although they are still
                // added and clickable.
                switch (iExportManager$ExportResultType) {
                    default:
                        break;
                    case PC_ASSET:
                    case PC:
                        appCompatImageView.setImageResource(R.drawable.export_pc);
                        textView.setText(R.string.camera_export_pc);
                        textView2.setText(R.string.camera_export_pc);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case COPY_TEXT:
                        appCompatImageView.setImageResource(R.drawable.export_copy_text);
                        textView.setText(R.string.camera_export_copy_text);
                        textView2.setText(R.string.camera_export_copy_text_tip);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case PDF:
                    case PDF_TEXT:
                        appCompatImageView.setImageResource(R.drawable.export_pdf);
                        textView.setText(R.string.camera_export_pdf);
                        textView2.setText(R.string.camera_export_pdf_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                    case DOWNLOAD_PDF:
                    case STANDARD_PDF:
                        appCompatImageView.setImageResource(R.drawable.export_download_pdf_b);
                        textView.setText(R.string.camera_export_download_pdf);
                        textView2.setText(R.string.share_window_export_download_word_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                    case ORIGIN_PIC_PDF:
                        appCompatImageView.setImageResource(R.drawable.export_pdf);
                        textView.setText(R.string.camera_export_pic_pdf_tip);
                        textView2.setText(R.string.camera_export_pic_pdf_sub_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                    case JPEG:
                        appCompatImageView.setImageResource(R.drawable.export_pic);
                        textView.setText(R.string.camera_export_save_to_album);
                        textView2.setText(R.string.camera_export_picture_tip);
                        viewInflate2.setBackground(getPicGradientDrawable());
                        break;
                    case LONG_JPEG:
                        appCompatImageView.setImageResource(R.drawable.export_long_pic);
                        textView.setText(R.string.camera_export_long_picture);
                        textView2.setText(R.string.caemra_export_long_picture_tip);
                        viewInflate2.setBackground(getPicGradientDrawable());
                        break;
                    case JPEG_SMALL:
                        appCompatImageView.setImageResource(R.drawable.export_pic_small);
                        textView.setText(R.string.camera_export_small_pic);
                        textView2.setText(R.string.camera_export_small_pic);
                        viewInflate2.setBackground(getPicGradientDrawable());
                        break;
                    case WORD_FORM:
                    case WORD:
                        appCompatImageView.setImageResource(R.drawable.export_word);
                        textView.setText(R.string.camera_export_word);
                        textView2.setText(R.string.camera_export_word_format_tip);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case WORD_FORM_DIRECT2:
                    case WORD_FORM_DIRECT:
                        appCompatImageView.setImageResource(R.drawable.export_word);
                        textView.setText(R.string.camera_export_word_form_direct);
                        textView2.setText(R.string.camera_export_word_format_tip);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case EXCEL_FORM:
                    case EXCEL:
                        appCompatImageView.setImageResource(R.drawable.export_excel);
                        textView.setText(R.string.camera_export_excel);
                        textView2.setText(R.string.camera_export_excel_format_tip);
                        viewInflate2.setBackground(getExcelGradientDrawable());
                        break;
                    case EXCEL_FILE_DIRECT:
                        appCompatImageView.setImageResource(R.drawable.export_excel);
                        textView.setText(R.string.camera_export_excel_file_direct);
                        textView2.setText(R.string.camera_export_excel_format_tip);
                        viewInflate2.setBackground(getExcelGradientDrawable());
                        break;
                    case SAVE_ASSET:
                        appCompatImageView.setImageResource(R.drawable.icon_assets);
                        textView.setText(R.string.camera_export_add_asset);
                        textView2.setText(R.string.camera_export_add_asset);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case SAVE_SELFIE_FORMAT_IMAGE:
                        appCompatImageView.setImageResource(R.drawable.export_cert_sd_icon);
                        textView.setText(R.string.camera_export_sd_image_title);
                        textView2.setText(R.string.camera_export_sd_image_tip);
                        viewInflate2.setBackground(getPicGradientDrawable());
                        break;
                    case SAVE_SELFIE_HD_IMAGE:
                        appCompatImageView.setImageResource(R.drawable.export_cert_hd_icon);
                        textView.setText(R.string.camera_export_hd_image_title);
                        textView2.setText(R.string.camera_export_hd_image_tip);
                        viewInflate2.setBackground(getPicGradientDrawable());
                        break;
                    case DOWNLOAD_WORD:
                        appCompatImageView.setImageResource(R.drawable.export_download_word_b);
                        textView.setText(R.string.camera_export_download_word);
                        textView2.setText(R.string.share_window_export_download_word_tip);
                        viewInflate2.setBackground(getWordExportGradientDrawable());
                        break;
                    case DOWNLOAD_EXCEL:
                        appCompatImageView.setImageResource(R.drawable.export_download_excel_b);
                        textView.setText(R.string.camera_export_download_excel);
                        textView2.setText(R.string.share_window_export_download_word_tip);
                        viewInflate2.setBackground(getExcelExportGradientDrawable());
                        break;
                    case DOWNLOAD_PPT:
                        appCompatImageView.setImageResource(R.drawable.export_download_ppt_b);
                        textView.setText(R.string.camera_export_download_ppt);
                        textView2.setText(R.string.share_window_export_download_word_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                    case SHARE_WORD:
                        appCompatImageView.setImageResource(R.drawable.export_share_word_b);
                        textView.setText(R.string.camera_export_share_word);
                        textView2.setText(R.string.share_window_export_share_word_tip);
                        viewInflate2.setBackground(getWordExportGradientDrawable());
                        break;
                    case SHARE_EXCEL:
                        appCompatImageView.setImageResource(R.drawable.export_share_excel_b);
                        textView.setText(R.string.camera_export_share_excel);
                        textView2.setText(R.string.share_window_export_share_word_tip);
                        viewInflate2.setBackground(getExcelExportGradientDrawable());
                        break;
                    case SHARE_OS:
                        appCompatImageView.setImageResource(R.drawable.export_share_os);
                        textView.setText(R.string.camera_export_share_os);
                        textView2.setText(R.string.camera_export_share_os);
                        viewInflate2.setBackground(getDefaultGradientDrawable());
                        break;
                    case STANDARD_PDF_SHARE:
                    case SHARE_PDF:
                        appCompatImageView.setImageResource(R.drawable.export_share_pdf_b);
                        textView.setText(R.string.camera_export_share_pdf);
                        textView2.setText(R.string.share_window_export_share_word_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                    case SHARE_PPT:
                        appCompatImageView.setImageResource(R.drawable.export_share_ppt_b);
                        textView.setText(R.string.camera_export_share_ppt);
                        textView2.setText(R.string.share_window_export_share_word_tip);
                        viewInflate2.setBackground(getPdfGradientDrawable());
                        break;
                }
                // Each row is full width (-1, MATCH_PARENT) and wraps its height (-2,
                // WRAP_CONTENT), with 4dp above and below, so two neighbouring rows are 8dp apart.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = DimenUtil.dp(4.0f);
                layoutParams.bottomMargin = DimenUtil.dp(4.0f);
                this.exportContainer.addView(viewInflate2, layoutParams);
                // The row is recorded here so the loop that follows can attach the click listener.
                this.exportItemViews.add(viewInflate2);
            }
        }
        // Most fixed controls share onClick with the rows. The rename icon and the organize
        // container get their own listeners instead.
        this.filenameView.setOnClickListener(this);
        Iterator<View> it = this.exportItemViews.iterator();
        while (it.hasNext()) {
            it.next().setOnClickListener(this);
        }
        this.renameIcon.setOnClickListener(new ShareExportWindowClickListener(this));
        this.backButton.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        this.retakeButtonContainer.setOnClickListener(this);
        this.finishButtonContainer.setOnClickListener(this);
        this.gotoRecordButton.setOnClickListener(this);
        this.addMoreView.setOnClickListener(this);
        this.cloudTipContainer.setOnClickListener(this);
        this.partialExportView.setOnClickListener(this);
        this.sendToCloudView.setOnClickListener(this);
        this.saveIdentifyContainer.setOnClickListener(this);
        this.saveIdentifyButton.setOnClickListener(this);
        // Reads isForceRefresh at tap time. In force-refresh mode it posts a delete event;
        // otherwise it posts a refresh event. This mirrors which text was shown at construction.
        this.organizeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareExportWindowB.this.exportState.isForceRefresh()) {
                    ShareExportWindowB.this.viewModel.getDeleteLiveData().postEvent(null);
                } else {
                    ShareExportWindowB.this.viewModel.getRefreshLiveData().postEvent(null);
                }
            }
        });
        // Empty or null names are ignored, so both the field and the label keep the last non-empty
        // name. A real rename updates both.
        this.viewModel.getFileName().observe(this.lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String fileNameValue) {
                if (TextUtils.isEmpty(fileNameValue)) {
                    return;
                }
                ShareExportWindowB.this.fileName = fileNameValue;
                ShareExportWindowB.this.filenameView.setText(fileNameValue);
            }
        });
        // Repeats the constructor's preview choice on every export-path change: use the path when
        // non-empty, otherwise the current format value or its locally cached copy. If the load
        // fails, a second loader takes over.
        this.viewModel.getExportPath().observe(this.lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String newExportPath) {
                // Read once per change and captured as final, so the failure callback falls back
                // to the format value that was current when this load began.
                final String currentFormat = ShareExportWindowB.this.viewModel.getFormat().getValue();
                String path = TextUtils.isEmpty(newExportPath) ? currentFormat : newExportPath;
                if (path != null) {
                    if (TextUtils.isEmpty(newExportPath)) {
                        String localCachePath = ShareExportWindowB.this.getLocalCachePath(currentFormat);
                        if (!TextUtils.isEmpty(localCachePath)) {
                            path = localCachePath;
                        }
                    }
                    GlideApp.with(ShareExportWindowB.this.getContext())
                            .load((Object) path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                                    Boolean bool = Boolean.TRUE;
                                    ShareExportWindowB shareExportWindowB = ShareExportWindowB.this;
                                    // The last argument compares the loginRequired value by
                                    // reference with Boolean.TRUE, so a null or false value passes
                                    // false.
                                    SelfieExportUtil.loadImageAsync(currentFormat, shareExportWindowB.previewImage, bool == shareExportWindowB.viewModel.getLoginRequired().getValue());
                                    // Returning false tells Glide the failure was not handled
                                    // here, so Glide still runs its normal failure handling on the
                                    // target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                                    // Returning false lets Glide go on to set the loaded drawable
                                    // on previewImage.
                                    return false;
                                }
                            })
                            .into(ShareExportWindowB.this.previewImage);
                }
            }
        });
        this.viewModel.getCloudCheck().observe(this.lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // The Boolean is unboxed, so a null value posted to cloudCheck would throw here.
                ShareExportWindowB.this.cloudCheckBox.setImageDrawable(bool.booleanValue() ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png") : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
            }
        });
        // The value of this LiveData is shown as the file-size text. Blank values are ignored, so
        // the loading animation keeps running until real text arrives.
        this.viewModel.getSourcePath().observe(this.lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String sizeText) {
                if (StringUtils2.isBlank(sizeText)) {
                    return;
                }
                ShareExportWindowB.this.fileSizeLoadingView.cancelAnimation();
                ShareExportWindowB.this.fileSizeLoadingView.setVisibility(GONE);
                ShareExportWindowB.this.fileSizeTextView.setText(sizeText);
            }
        });
        this.viewModel.getCancelable().observe(this.lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // A null value leaves both the container visibility and cloudDriveVisible
                // untouched.
                if (bool == null) {
                    return;
                }
                FrameLayout frameLayout = ShareExportWindowB.this.saveIdentifyContainer;
                // 8 is View.GONE and 0 is View.VISIBLE. True shows the save-identify container and
                // false hides it.
                int visibility = 8;
                if (bool.booleanValue()) {
                    visibility = 0;
                }
                frameLayout.setVisibility(visibility);
                // Mirrors the value into cloudDriveVisible with setValue. Active observers are
                // called synchronously, so the checkbox drawable updates before this callback
                // returns.
                ShareExportWindowB.this.viewModel.getCloudDriveVisible().setValue(bool);
            }
        });
        this.viewModel.getCloudDriveVisible().observe(this.lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Like the cloudCheck observer, this unboxes the value, so only non-null Booleans
                // may be set on cloudDriveVisible.
                ShareExportWindowB.this.saveIdentifyButton.setImageDrawable(bool.booleanValue() ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png") : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
            }
        });
        // Replaces the status bar colour set near the start of the constructor, so this later
        // value is the one the window keeps.
        this.mStatusBarParam.setColor(-723462);
    }

    /**
     * Static entry point for pushing a new name into the window. It only forwards to
     * notifyNameChanged and does not itself change fileName or the label.
     */
    public static void onFileNameChanged(ShareExportWindowB window, String newName) {
        window.notifyNameChanged(newName);
    }

    /**
     * Static accessor that gives other classes in this package the preview view without making the
     * field visible.
     */
    static RoundedImageView getPreviewImage(ShareExportWindowB window) {
        return window.previewImage;
    }

    /**
     * Static accessor for the view model, for the same package-level helpers.
     */
    static ShareExportViewModel getViewModel(ShareExportWindowB window) {
        return window.viewModel;
    }

    /**
     * The first argument is true when the new name differs from the view model's current name.
     * TextUtils.equals also handles nulls: for example, "Scan 1" against "Scan 1" gives false and
     * "Scan 1" against "Scan 2" gives true. Without a callback, the name is dropped.
     */
    private void notifyNameChanged(String newName) {
        if (this.callback != null) {
            this.callback.onMessage(!TextUtils.equals(this.viewModel.getFileName().getValue(), newName), newName);
        }
    }

    /**
     * The row background helpers differ only in their three colours: gradient start, gradient end,
     * and a stroke colour made by ColorUtil.withAlpha at 0.03 or 0.04. All of them pass through
     * createGradientDrawable.
     */
    private Drawable getDefaultGradientDrawable() {
        return createGradientDrawable(-459521, -985348, ColorUtil.withAlpha(0.03f, -14221183));
    }

    /**
     * Used for the Excel download and share rows. It uses the same colours as
     * getExcelGradientDrawable.
     */
    private Drawable getExcelExportGradientDrawable() {
        return createGradientDrawable(-590600, -1181198, ColorUtil.withAlpha(0.04f, -14221183));
    }

    private Drawable getExcelGradientDrawable() {
        // This start colour is opaque, like the others, matching the Excel export row gradient.
        return createGradientDrawable(-590600, -1181198, ColorUtil.withAlpha(0.04f, -14221183));
    }

    /**
     * Used for every PDF-type row, and also for the PPT download and share rows.
     */
    private Drawable getPdfGradientDrawable() {
        return createGradientDrawable(-1800, -199436, ColorUtil.withAlpha(0.04f, -11441533));
    }

    private Drawable getPicGradientDrawable() {
        return createGradientDrawable(-592645, -526849, ColorUtil.withAlpha(0.03f, -14221183));
    }

    /**
     * Uses the same start and end colours as getDefaultGradientDrawable, but with a 0.04 stroke
     * alpha instead of 0.03.
     */
    private Drawable getWordExportGradientDrawable() {
        return createGradientDrawable(-459521, -985348, ColorUtil.withAlpha(0.04f, -14221183));
    }

    @Override
    public String getPageName() {
        // Fixed page name returned for PageIdentity. It does not change with file type or scene.
        return "page_share_export";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Without a callback, nothing happens, not even the view-model events. The export type
     * defaults to LOCAL and becomes LOCAL_AND_CLOUD_DRIVE when the cloud checkbox is on. Tagged
     * rows are handled first, and fixed controls are then matched by identity.
     */
    @Override
    public void onClick(View view) {
        if (this.callback == null) {
            return;
        }
        IExportManager.ExportType iExportManager$ExportTypeValueOf = IExportManager.ExportType.LOCAL;
        if (this.viewModel.getCloudCheck().getValue()) {
            iExportManager$ExportTypeValueOf = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        if (view.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType iExportManager$ExportResultType = (IExportManager.ExportResultType) view.getTag();
            // A disabled result is blocked with a toast only when isShowDialog is true. When
            // isShowDialog is false, a disabled result goes on to the switch like an enabled one.
            if (!this.exportState.isResultEnabled(iExportManager$ExportResultType) && this.exportState.isShowDialog()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, 1);
                return;
            }
            // Most result types send the type together with the cloud-aware export type.
            // PART_EXPORT posts a scan event instead. The social share types always send LOCAL,
            // whatever the checkbox says. Types missing from the switch do nothing.
            switch (iExportManager$ExportResultType) {
                case PDF_TEXT:
                case PDF:
                case STANDARD_PDF:
                case ORIGIN_PIC_PDF:
                case JPEG:
                case PRINT:
                case WORD_FORM_DIRECT2:
                case WORD_FORM:
                case WORD:
                case WORD_FORM_DIRECT:
                case EXCEL_FILE_DIRECT:
                case EXCEL_FORM:
                case EXCEL:
                case COPY_TEXT:
                case PC_ASSET:
                case PC:
                case SAVE_SELFIE_PRINT_IMAGE:
                case SAVE_SELFIE_HD_IMAGE:
                case SAVE_SELFIE_FORMAT_IMAGE:
                case LONG_JPEG:
                case JPEG_SMALL:
                case SHARE_WORD:
                case SHARE_EXCEL:
                case SHARE_PDF:
                case SHARE_PPT:
                case SHARE_OS:
                case DOWNLOAD_WORD:
                case DOWNLOAD_EXCEL:
                case DOWNLOAD_PDF:
                case DOWNLOAD_PPT:
                case SAVE_ASSET:
                case STANDARD_PDF_SHARE:
                    this.callback.onResult(false, true, new Pair<>(iExportManager$ExportResultType, iExportManager$ExportTypeValueOf));
                    break;
                case PART_EXPORT:
                    this.viewModel.getScanLiveData().postEvent(null);
                    break;
                case SHARE_QQ:
                case SHARE_WX:
                case SHARE_MINIPROGRAM:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_MORE:
                case SHARE_LINK:
                    this.callback.onResult(false, true, new Pair<>(iExportManager$ExportResultType, IExportManager.ExportType.LOCAL));
                    break;
            }
            return;
        }
        // Each fixed control has its own branch and returns right after acting, so at most one
        // branch runs per tap.
        if (view == this.backButton) {
            this.viewModel.getImportLiveData().postEvent(null);
            return;
        }
        if (view == this.retakeButtonContainer) {
            this.viewModel.getShareLiveData().postEvent(null);
            return;
        }
        // Finish posts the exit event and sets a reset event. The record button below does the
        // same but sets a back event instead.
        if (view == this.finishButtonContainer) {
            this.viewModel.getExitLiveData().postEvent(null);
            this.viewModel.getResetLiveData().setEvent(new Object());
            return;
        }
        if (view == this.gotoRecordButton) {
            this.viewModel.getExitLiveData().postEvent(null);
            this.viewModel.getBackLiveData().setEvent(new Object());
            return;
        }
        if (view == this.addMoreView) {
            this.viewModel.getClearLiveData().postEvent(null);
            return;
        }
        if (view == this.partialExportView) {
            this.viewModel.getScanLiveData().postEvent(null);
            return;
        }
        // The dialog opens with the locally held fileName. The callback's onFinish is called
        // before the dialog is shown, and ShareTitleChangeListener receives this window for the
        // result.
        if (view == this.renameIcon || view == this.filenameView) {
            RenameExportDialog renameExportDialog = new RenameExportDialog(getContext(), this.fileName);
            if (this.callback != null) {
                this.callback.onFinish();
            }
            renameExportDialog.setListener(new ShareTitleChangeListener(this));
            renameExportDialog.show();
            return;
        }
        if (view == this.cloudTipContainer) {
            this.viewModel.getErrorLiveData().postEvent(null);
            return;
        }
        // Unlike the share types, the PC link uses the cloud-aware export type chosen above.
        if (view == this.sendToCloudView) {
            this.callback.onResult(false, true, new Pair<>(IExportManager.ExportResultType.PC, iExportManager$ExportTypeValueOf));
        } else if (view == this.saveIdentifyContainer) {
            this.viewModel.getToastLiveData().setEvent(Boolean.TRUE);
        } else if (view == this.saveIdentifyButton) {
            // postValue delivers the flipped value on a later main-thread pass, so the checkbox
            // drawable updates only after this handler returns. The current value is unboxed, so
            // it must not be null.
            boolean booleanValue = this.viewModel.getCloudDriveVisible().getValue();
            this.viewModel.getCloudDriveVisible().postValue(!booleanValue);
        }
    }

    @Override
    public void onThemeChanged() {
        // The base theme handling runs first, then this method restyles the views found in the
        // constructor. It therefore depends on those fields having already been assigned.
        super.onThemeChanged();
        this.previewImage.setBorderWidth(ResourceUtil.getStrokeWidth(0.5f));
        this.previewImage.setBorderColor(ColorUtil.withAlpha(0.5f, -1513240));
        this.previewImage.setCornerRadius(DimenUtil.dp(6.0f));
        this.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(16.0f), -1));
        this.backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));
        View view = this.renamePanel;
        int iDp = DimenUtil.dp(12.0f);
        // The same 12dp radius is passed for all four corners, giving the rename panel an evenly
        // rounded white background.
        view.setBackground(ResourceUtil.createRoundRect(iDp, iDp, iDp, iDp, -1));
        this.exportTipIcon.setImageDrawable(ResourceUtil.getDrawableIcon("camera_export_tip_icon.png"));
        TextView textView = this.pageCountView;
        int iDp2 = DimenUtil.dp(2.0f);
        textView.setBackground(ResourceUtil.createRoundRect(iDp2, iDp2, iDp2, iDp2, ColorUtil.withAlpha(0.4f, -16777216)));
        this.renameIcon.setImageDrawable(ResourceUtil.getDrawable("camera_rename.png"));
        Drawable drawable = ResourceUtil.getDrawable("camera_takepic.png");
        drawable.setBounds(0, 0, DimenUtil.dp(20.0f), DimenUtil.dp(20.0f));
        this.contentWrapper.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), -1));
        this.finishButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8.0f), -1));
        this.retakeButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8.0f), -1));
        Drawable drawableById = ResourceUtil.getDrawableById(R.drawable.camera_shareexport_right_arrow);
        drawableById.setBounds(0, 0, DimenUtil.dp(16.0f), DimenUtil.dp(16.0f));
        this.gotoRecordButton.setCompoundDrawables(null, null, drawableById, null);
        this.addMoreView.setTypeface(Typeface.DEFAULT_BOLD);
        this.addMoreView.setPadding(DimenUtil.dp(12.0f), DimenUtil.dp(5.0f), DimenUtil.dp(8.0f), DimenUtil.dp(5.0f));
        TextView textView2 = this.addMoreView;
        int iDp3 = DimenUtil.dp(4.0f);
        textView2.setBackground(ResourceUtil.createRoundRect(iDp3, iDp3, iDp3, iDp3, ColorUtil.withAlpha(0.08f, -15903745)));
        Drawable drawableById2 = ResourceUtil.getDrawableById(R.drawable.share_export_window_add_more_icon);
        // SRC_IN keeps the icon's shape from its own alpha and paints it in the given colour. The
        // same tint is used for the link's background.
        drawableById2.setColorFilter(new PorterDuffColorFilter(-15903745, PorterDuff.Mode.SRC_IN));
        // The bounds run from -4dp to 10dp across and 0 to 14dp down, giving a 14dp square that is
        // drawn 4dp to the left of where the compound drawable would normally start.
        drawableById2.setBounds(-DimenUtil.dp(4.0f), 0, DimenUtil.dp(10.0f), DimenUtil.dp(14.0f));
        this.addMoreView.setCompoundDrawables(drawableById2, null, null, null);
        this.partialExportView.setTypeface(Typeface.DEFAULT_BOLD);
        this.partialExportView.setPadding(DimenUtil.dp(12.0f), DimenUtil.dp(5.0f), DimenUtil.dp(8.0f), DimenUtil.dp(5.0f));
        TextView textView3 = this.partialExportView;
        int iDp4 = DimenUtil.dp(4.0f);
        textView3.setBackground(ResourceUtil.createRoundRect(iDp4, iDp4, iDp4, iDp4, ColorUtil.withAlpha(0.08f, -15903745)));
        Drawable drawableById3 = ResourceUtil.getDrawableById(R.drawable.share_export_window_partial_export_icon);
        drawableById3.setColorFilter(new PorterDuffColorFilter(-15903745, PorterDuff.Mode.SRC_IN));
        drawableById3.setBounds(-DimenUtil.dp(4.0f), 0, DimenUtil.dp(10.0f), DimenUtil.dp(14.0f));
        this.partialExportView.setCompoundDrawables(drawableById3, null, null, null);
        this.organizeArrow.setColorFilter(-6710887);
        this.saveIdentifyArrow.setColorFilter(-6710887);
        Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.sk_share_export_add_more_icon);
        drawable2.setBounds(0, 0, DimenUtil.dp(22.0f), DimenUtil.dp(22.0f));
        this.retakeButton.setCompoundDrawables(drawable2, null, null, null);
        this.retakeButton.setCompoundDrawablePadding(DimenUtil.dp(8.0f));
        Drawable drawable3 = getContext().getResources().getDrawable(R.drawable.sk_share_export_back_home_icon);
        drawable3.setBounds(0, 0, DimenUtil.dp(22.0f), DimenUtil.dp(22.0f));
        this.finishButton.setCompoundDrawables(drawable3, null, null, null);
        this.finishButton.setCompoundDrawablePadding(DimenUtil.dp(8.0f));
        // Typeface.create with a numeric weight exists from API 28. There, weight 500 gives a
        // medium face; older versions fall back to the default bold typeface.
        if (Build.VERSION.SDK_INT >= 28) {
            this.sendToCloudView.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
        } else {
            this.sendToCloudView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Also hands the listener to the share banner, so taps on the window and on the banner report
     * to the same listener.
     */
    public void setCallback(ExportViewListener callback) {
        this.callback = callback;
        this.shareBanner.setCallback(callback);
    }

    // Strips the query string and looks the URL up in the asset image cache.
    private String getLocalCachePath(String url) {
        String normalizeUrl;
        if (url != null) {
            // The URL is split on a literal "?" (escaped because split takes a regex). Only
            // exactly two parts drop the query. For example, "a.png?x=1" becomes "a.png", while
            // "a.png" (one part) and "a?b?c" (three parts) are normalized whole.
            String[] strArrSplit = url.split("\\?");
            if (strArrSplit.length == 2) {
                normalizeUrl = codec.UrlUtils.normalize(strArrSplit[0], false);
            } else {
                normalizeUrl = codec.UrlUtils.normalize(url, false);
            }
            String cachedImage = AssetImageLoader.getInstance().getCachedImage(normalizeUrl);
            // The cached value is returned only when AssetImageLoader.isExpired(cachedImage) is
            // true. Otherwise, and for a null URL, callers get null and keep their original
            // source.
            if (AssetImageLoader.isExpired(cachedImage)) {
                return cachedImage;
            }
        }
        return null;
    }

    /**
     * The shape is built from the stroke colour, 1dp, the start colour and 4dp. TR_BL then runs
     * the gradient from top-right to bottom-left, and setColors replaces the single start colour
     * with the two-colour gradient.
     */
    private GradientDrawable createGradientDrawable(int startColor, int endColor, int strokeColor) {
        GradientDrawable gradientDrawableCreateShape = ResourceUtil.createShape(strokeColor, DimenUtil.dp(1.0f), startColor, DimenUtil.dp(4.0f));
        gradientDrawableCreateShape.setOrientation(GradientDrawable.Orientation.TR_BL);
        gradientDrawableCreateShape.setColors(new int[]{startColor, endColor});
        return gradientDrawableCreateShape;
    }
}
