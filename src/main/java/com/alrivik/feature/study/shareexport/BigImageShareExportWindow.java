/*
 * Builds a full-screen export window that previews a scanned document image and shows one tappable
 * row for each export format the session offers. The constructor inflates the layout, sizes views
 * from screen metrics, fills them from the shared ShareExportViewModel, and observes its file
 * name, export path and cloud-check LiveData under the given LifecycleOwner. Preview images found
 * after construction are decoded on worker threads by the BigImageShareExportWindow$1 task, which
 * reaches back through the two static accessors below. Clicks either report an export choice to
 * the ExportViewListener set by setCallback or post a null event on a view-model stream.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.assetedit.helper.AssetEditUtils;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.LeftIconTextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;
import app.context2.Logger2;
import app.asset2.AssetImageLoader;
import urlutil.UrlUtils;
import app.scan.visualresult.VisualResultStats;
import app.common.dialog.RenameExportDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ViewConstructor lint check is suppressed because the window is only built through its
 * three-argument constructor, not the standard View constructors.
 */
@SuppressLint("ViewConstructor")
public class BigImageShareExportWindow extends AbsWindow implements View.OnClickListener {

    private final LifecycleOwner lifecycleOwner;
    private final ShareExportViewModel viewModel;
    /**
     * Supplies the view model, the list of result types that become export rows, and the per-type
     * enabled check used when a row is tapped.
     */
    private final ShareExportConfig exportSession;

    /**
     * Null until setCallback is called; onClick returns early while it is null, so every button is
     * inert until then.
     */
    private ExportViewListener callback;

    private ImageView backButton;
    private TextView titleView;
    private RoundedImageView imageView;
    private TextView filenameView;
    private TextView pageCountView;
    private LeftIconTextView partSelectButton;
    private LeftIconTextView renameButton;
    private LeftIconTextView retakeButton;
    private LinearLayout buttonContainer;
    private ImageView incognitoIcon;
    private LinearLayout incognitoContainer;
    private LinearLayout contentWrapper;
    private LinearLayout exportContainer;
    private TextView vipDescView;
    private FrameLayout vipWrapper;
    private ImageView vipBackground;
    private TextView gobackButton;
    private TextView finishButton;
    private LinearLayout cloudButton;
    private AppCompatImageView cloudCheck;
    private AppCompatImageView cloudHelp;

    /**
     * Holds each inflated export row so click listeners can be attached after the build loop; each
     * row's tag is its ExportResultType.
     */
    private final List<View> exportItemViews = new ArrayList<>();

    /**
     * Both arguments are null-checked before use, and the view model is taken from the session, so
     * exportSession must be assigned before any view-model access below.
     */
    public BigImageShareExportWindow(Context context, ShareExportConfig exportSession, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");

        Logger2.checkNotNull(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;

        Logger2.checkNotNull(exportSession);
        this.exportSession = exportSession;
        this.viewModel = exportSession.getViewModel();
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);

        // -1 is opaque white as an ARGB int; the last line of the constructor replaces it with
        // 0xFFF4F5FA.
        mStatusBarParam.setStatusBarColor(-1);
        setWindowStatusBarMode(0);
        View contentView = View.inflate(getContext(), R.layout.camera_big_image_export_window, null);

        // The inflated layout fills the window's layer container; all findViewById lookups below
        // search this view.
        getLayerContainer().addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backButton = contentView.findViewById(R.id.shareexport_window_back_btn);
        titleView = contentView.findViewById(R.id.shareexport_window_title);
        imageView = contentView.findViewById(R.id.shareexport_window_image);
        imageView.setCornerRadius(ResourceUtil.dpToPx(12));
        filenameView = contentView.findViewById(R.id.shareexport_window_filename);
        filenameView.setMaxWidth(DimenUtil.dpToPxInt(250));
        pageCountView = contentView.findViewById(R.id.camera_shareexport_pagecount);
        partSelectButton = contentView.findViewById(R.id.shareexport_window_part_select_btn);
        renameButton = contentView.findViewById(R.id.tv_change_name_icon);
        retakeButton = contentView.findViewById(R.id.shareexport_window_retake_btn);
        buttonContainer = contentView.findViewById(R.id.btn_container);

        ShareExportTagRowView tagContainer = contentView.findViewById(R.id.shareexport_window_tag_container);
        // The tag row and the cloud guide panel bind to the same view model and lifecycle as this
        // window, so they follow the same LiveData values.
        tagContainer.bind(viewModel, lifecycleOwner);

        incognitoContainer = contentView.findViewById(R.id.shareexport_window_incognito_container);
        incognitoIcon = contentView.findViewById(R.id.shareexport_window_incognito_icon);
        LinearLayout shareExportContainer = contentView.findViewById(R.id.camera_shareexport_container);
        contentWrapper = contentView.findViewById(R.id.camera_shareexport_content_wrapper);
        exportContainer = contentView.findViewById(R.id.camera_export_container);

        LinearLayout titleContainer = contentView.findViewById(R.id.camera_share_title_container);
        TextView shareTitleView = contentView.findViewById(R.id.camera_share_title);
        vipDescView = contentView.findViewById(R.id.camera_shareexport_vip_desc);
        vipWrapper = contentView.findViewById(R.id.camera_shareexport_wrapper);
        vipBackground = contentView.findViewById(R.id.camera_shareexport_vip_bg);
        gobackButton = contentView.findViewById(R.id.shareexport_window_goback_btn);
        finishButton = contentView.findViewById(R.id.shareexport_window_finish_btn);
        cloudButton = contentView.findViewById(R.id.camera_shareexport_cloud_btn);
        cloudCheck = contentView.findViewById(R.id.camera_shareexport_cloud_check);
        TextView cloudText = contentView.findViewById(R.id.camera_shareexport_cloud_text);
        cloudHelp = contentView.findViewById(R.id.camera_shareexport_cloud_help);

        // Both views get height (deviceWidth - 40dp) * 40 / 335; with a 1080 px wide screen at
        // density 3 that is (1080 - 120) * 40 / 335 = 114 px after truncation.
        vipBackground.getLayoutParams().height = (int) ((ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPxInt(40)) * 40.0f / 335);
        vipDescView.getLayoutParams().height = (int) ((ScreenMetrics.INSTANCE.getDeviceWidth() - DimenUtil.dpToPxInt(40)) * 40.0f / 335);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The preview box takes the screen height minus 516dp, and its width is three quarters of
        // that height; at 2400 px and density 3 the height is 2400 - 1548 = 852 and the width 639.
        // centerBitmap reads these same layout params.
        params.height = ScreenMetrics.INSTANCE.getScreenHeight() - DimenUtil.dpToPxInt(516);
        params.width = (int) (params.height * 0.75f);

        ShareExportCloudGuidePanel cloudGuidePanel = (ShareExportCloudGuidePanel) contentView.findViewById(R.id.camera_shareexport_cloud_guidepop);
        cloudGuidePanel.bind(1, viewModel, lifecycleOwner);


        // onThemeChanged dereferences the views found above and reads the view model, so this call
        // must stay after all lookups.
        onThemeChanged();

        // Shows the current name right away; the observer registered below updates it later but
        // ignores empty names.
        filenameView.setText(viewModel.getFileName().getValue());

        Integer pageCount = viewModel.getPageCount().getValue();
        // A missing page count or one below 1 hides the label (0 hides it), otherwise the count is
        // formatted into the label text, e.g. 3.
        if (pageCount == null || pageCount < 1) {
            pageCountView.setVisibility(View.GONE);
        } else {
            pageCountView.setText(String.format(ResourceUtil.getString(R.string.BigImageShareExportWindow_6c18cca0), pageCount));
        }

        String exportPath = viewModel.getExportPath().getValue();
        if (!TextUtils.isEmpty(exportPath)) {
            // This first decode runs on the constructing thread. The export-path observer
            // registered below also receives this value once the owner is active, so the same file
            // can be decoded again on a worker.
            Bitmap bitmap = ProImageUtils.decodeBitmap(exportPath, 1000L);
            centerBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
        }

        // Incognito controls are shown only when cloud is available.
        if (viewModel.getCloudAvailable().getValue()) {
            incognitoContainer.setVisibility(View.VISIBLE);
        } else {
            incognitoContainer.setVisibility(View.GONE);
        }

        // This only hides the cloud button; when cloud drive is enabled it keeps the visibility
        // set in the layout.
        if (!viewModel.getCloudDriveEnabled().getValue()) {
            cloudButton.setVisibility(View.GONE);
        }

        // Rename is offered only when the view model is enabled, and retake only for scenes
        // ShareExportUrlHelper accepts.
        renameButton.setVisibility(viewModel.isEnabled() ? View.VISIBLE : View.GONE);
        if (!ShareExportUrlHelper.isSupportedTool(viewModel.getScene())) {
            retakeButton.setVisibility(View.GONE);
        }
        // Counts only the rename and retake buttons. If exactly one is visible, its right margin
        // is zeroed and the container is narrowed to 108dp; with zero or two visible the layout
        // values stay.
        int buttonVisibleCount = 0;
        if (renameButton.getVisibility() == View.VISIBLE) {
            buttonVisibleCount++;
        }
        if (retakeButton.getVisibility() == View.VISIBLE) {
            buttonVisibleCount++;
        }
        if (buttonVisibleCount == 1) {
            if (renameButton.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) renameButton.getLayoutParams();
                mlp.rightMargin = 0;
            }
            if (retakeButton.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) retakeButton.getLayoutParams();
                mlp.rightMargin = 0;
            }
            buttonContainer.getLayoutParams().width = DimenUtil.dpToPxInt(108);
        }

        ScanMemberInfo scanMemberInfo = null;
        // VIP members see the VIP icon, text and background. Others get the non-VIP icon and
        // background, and the description text is written only when member info down to
        // operationData exists, using exportPageMsg when it is non-empty and the built-in default
        // otherwise, with " >" appended.
        if (ScanMemberManager.getInstance().isVip()) {
            vipBackground.setVisibility(View.VISIBLE);
            Drawable drawable = ResourceUtil.getDrawable("home_camera_vip.png");
            drawable.setBounds(0, 0, DimenUtil.dpToPxInt(20), DimenUtil.dpToPxInt(20));
            vipDescView.setCompoundDrawables(drawable, null, null, null);
            vipDescView.setCompoundDrawablePadding(DimenUtil.dpToPxInt(6));
            vipDescView.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_42feb252));
            vipDescView.setTextColor(0xff7e4c53);
            vipBackground.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_bg.png"));
        } else {
            vipBackground.setVisibility(View.GONE);
            Drawable drawable = ResourceUtil.getDrawable("home_camera_vip_not.png");
            drawable.setBounds(0, 0, DimenUtil.dpToPxInt(20), DimenUtil.dpToPxInt(20));
            vipDescView.setCompoundDrawables(drawable, null, null, null);
            vipDescView.setCompoundDrawablePadding(DimenUtil.dpToPxInt(6));
            vipDescView.setTextColor(0xff333333);
            scanMemberInfo = ScanMemberManager.getInstance().getMemberInfo();
            String text = "续费扫描会员，享受任意导出格式";
            if (scanMemberInfo != null && scanMemberInfo.user != null && scanMemberInfo.user.operationData != null) {
                if (!TextUtils.isEmpty(scanMemberInfo.user.operationData.exportPageMsg)) {
                    text = scanMemberInfo.user.operationData.exportPageMsg;
                }
                vipDescView.setText(text + " >");
            }
            vipBackground.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_not_bg.png"));
        }

        // Reports member status and info each time the window is constructed, whichever branch ran
        // above.
        VisualResultStats.reportPanelAdvertShow(ScanMemberManager.getInstance().isVip(), ScanMemberManager.getInstance().getMemberInfo());

        // One row per available result type, in the session's order.
        for (int i = 0; i < exportSession.getAvailableResults().size(); i++) {
            IExportManager.ExportResultType resultType = exportSession.getAvailableResults().get(i);
            // Inflating with the container as parent but without attaching gives the row the
            // container's layout params; it is added after its contents are set.
            View exportItemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, exportContainer, false);
            // onClick recognises export rows by this tag, so every row must carry its
            // ExportResultType.
            exportItemView.setTag(resultType);
            AppCompatImageView icon = exportItemView.findViewById(R.id.export_icon);
            TextView text = exportItemView.findViewById(R.id.export_text);
            text.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

            // A format tag badge appears only when the scene and type map to a config item with a
            // non-empty tag.
            ExportFormatTagConfig.ExportFormatTagConfigItem tagItem = ShareExportConstants.getExportFormatTagItem(viewModel.getScene(), resultType);
            if (tagItem != null && !TextUtils.isEmpty(tagItem.tag)) {
                TextView tag = exportItemView.findViewById(R.id.export_tag);
                tag.setTextColor(0xff2c88e6);
                tag.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(4), 0xffcde4f9));
                tag.setText(tagItem.tag);
                tag.setVisibility(View.VISIBLE);
            }
            // Several types share one icon and label (PDF and PDF_TEXT, the three EXCEL variants);
            // types without a case keep the row layout's default icon and text.
            switch (resultType) {
                case PC:
                    icon.setImageResource(R.drawable.export_pc);
                    text.setText(R.string.camera_export_pc);
                    break;
                case PDF:
                case PDF_TEXT:
                    icon.setImageResource(R.drawable.export_pdf);
                    text.setText(R.string.camera_export_pdf);
                    break;
                case PRINT:
                    icon.setImageResource(R.drawable.export_print);
                    text.setText(R.string.camera_export_print);
                    break;
                case WORD:
                    icon.setImageResource(R.drawable.export_word);
                    text.setText(R.string.camera_export_word);
                    break;
                case EXCEL:
                case EXCEL_FORM:
                case EXCEL_FORM_DIRECT:
                    icon.setImageResource(R.drawable.export_excel);
                    text.setText(R.string.camera_export_excel);
                    break;
                case WORD_FORM:
                    icon.setImageResource(R.drawable.export_word_form);
                    // The WORD_FORM label comes from ShareExportConstants rather than from a
                    // string resource.
                    text.setText(ShareExportConstants.getWordFormShowName());
                    break;
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                    icon.setImageResource(R.drawable.export_word_form);
                    text.setText(R.string.camera_export_word_form_direct);
                    break;
                case EXCEL_FILE_DIRECT:
                    icon.setImageResource(R.drawable.export_excel);
                    text.setText(R.string.camera_export_excel_file_direct);
                    break;
                case COPY_TEXT:
                    icon.setImageResource(R.drawable.export_copy_text);
                    text.setText(R.string.camera_export_copy_text);
                    break;
                case JPEG:
                    icon.setImageResource(R.drawable.export_pic);
                    text.setText(R.string.camera_export_picture);
                    break;
                case LONG_JPEG:
                    icon.setImageResource(R.drawable.export_long_pic);
                    text.setText(R.string.camera_export_long_picture);
                    break;
                case JPEG_SMALL:
                    icon.setImageResource(R.drawable.export_pic_small);
                    text.setText(R.string.camera_export_small_pic);
                    break;
                case SAVE_ASSET:
                    icon.setImageResource(R.drawable.icon_assets);
                    text.setText(R.string.camera_export_add_asset);
                    break;
                case DOWNLOAD_WORD:
                    icon.setImageResource(R.drawable.export_download_word);
                    text.setText(R.string.camera_export_download_word);
                    break;
                case SHARE_WORD:
                    icon.setImageResource(R.drawable.export_share_word);
                    text.setText(R.string.camera_export_share_word);
                    break;
                case DOWNLOAD_EXCEL:
                    icon.setImageResource(R.drawable.export_download_excel);
                    text.setText(R.string.camera_export_download_excel);
                    break;
                case SHARE_EXCEL:
                    icon.setImageResource(R.drawable.export_share_excel);
                    text.setText(R.string.camera_export_share_excel);
                    break;
                case DOWNLOAD_PPT:
                    icon.setImageResource(R.drawable.export_download_ppt);
                    text.setText(R.string.camera_export_download_ppt);
                    break;
                case SHARE_PPT:
                    icon.setImageResource(R.drawable.export_share_ppt);
                    text.setText(R.string.camera_export_share_ppt);
                    break;
                case DOWNLOAD_PDF:
                    icon.setImageResource(R.drawable.export_download_pdf);
                    text.setText(R.string.camera_export_download_pdf);
                    break;
                case SHARE_PDF:
                    icon.setImageResource(R.drawable.export_share_pdf);
                    text.setText(R.string.camera_export_share_pdf);
                    break;
                default:
                    break;
            }
            exportContainer.addView(exportItemView);
            exportItemViews.add(exportItemView);
        }

        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        gobackButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        partSelectButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        cloudHelp.setOnClickListener(this);
        // Export rows share this window as listener; onClick tells them apart by tag, not by
        // identity.
        for (View exportItemView : exportItemViews) {
            exportItemView.setOnClickListener(this);
        }

        // Empty or null names are skipped, so the label keeps its previous text.
        viewModel.getFileName().observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                filenameView.setText(s);
            }
        });
        // A non-empty export path is decoded on a worker by BigImageShareExportWindow$1; otherwise
        // the preview is built from the view model's format value.
        viewModel.getExportPath().observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                ThreadManager.execute(new BigImageShareExportWindow$1(this, s));
            } else {
                // 没有保存的导出图，使用url预览
                String url = viewModel.getFormat().getValue();
                String picPath = null;
                if (url != null) {
                    // Splitting on "?" keeps the part before the query only when there are exactly
                    // two pieces: "a/b.jpg?w=1" becomes "a/b.jpg", while a URL with no "?" or with
                    // two of them is used whole. A trailing "?" as in "a/b.jpg?" gives one piece,
                    // because split drops trailing empty strings, so the "?" stays.
                    String[] splits = url.split("\\?");
                    String picUrl;
                    if (splits.length == 2) {
                        picUrl = splits[0];
                    } else {
                        picUrl = url;
                    }
                    // The cache is looked up by the normalized URL, and the cached path is kept
                    // only when AssetImageLoader.isExpired returns true for it; otherwise it is
                    // cleared and the download branch runs.
                    String key = UrlUtils.normalizeUrl(picUrl, false);
                    picPath = AssetImageLoader.getInstance().getCachedImage(key);
                    if (!AssetImageLoader.isExpired(picPath)) {
                        picPath = null;
                    }
                }
                if (!TextUtils.isEmpty(picPath)) {
                    ThreadManager.execute(new BigImageShareExportWindow$1(this, picPath));
                } else {
                    // The download runs on a worker keyed by getDropLastUrl(url), and decoding the
                    // returned path is scheduled as a further worker task.
                    ThreadManager.execute(() -> {
                        String key = AssetEditUtils.INSTANCE.getDropLastUrl(url);
                        String path = AssetImageLoader.getInstance().downloadImage(key, url, false);
                        ThreadManager.execute(new BigImageShareExportWindow$1(this, path));
                    });
                }
            }
        });

        // Keeps the cloud check icon in step with the view model after construction;
        // onThemeChanged sets the same icon from the current value.
        viewModel.getCloudCheck().observe(lifecycleOwner, value -> {
            cloudCheck.setImageDrawable(viewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png"));
        });

        // Overrides the -1 set near the top, so this is the status bar color the window keeps.
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
    }

    /**
     * Static entry point that forwards a new name to forwardExportName on the given window.
     */
    public static void notifyExportName(BigImageShareExportWindow window, String newName) {
        window.forwardExportName(newName);
    }

    /**
     * Accessor for BigImageShareExportWindow$1, which runs outside this class and needs the
     * preview view.
     */
    static RoundedImageView getImageView(BigImageShareExportWindow window) {
        return window.imageView;
    }

    /**
     * Lets BigImageShareExportWindow$1 run centerBitmap from its UI-thread step.
     */
    static void centerBitmapFor(BigImageShareExportWindow window, Bitmap bitmap) {
        window.centerBitmap(bitmap);
    }

    /**
     * 按图片在视图中的实际显示区域偏移页数标签
     */
    private void centerBitmap(Bitmap bitmap) {
        // The box comes from the layout params set in the constructor. When the bitmap is
        // relatively taller than the box, the label moves left by half of the unused width;
        // otherwise it moves up by half of the unused height. For a 639x852 box and a 1000x2000
        // bitmap, 2000 >= 1333, so X = -(639 - 426) / 2 = -106; for 2000x1000, Y = -(852 - 319) /
        // 2 = -266.
        if (bitmap != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int targetWidth = params.width;
            int targetHeight = params.height;

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Each call writes only one axis; the other keeps whatever translation it already had.
            if (bitmapHeight >= (int) (targetHeight * 1.f / targetWidth * bitmapWidth)) {
                pageCountView.setTranslationX(-(targetWidth - targetHeight * bitmapWidth / bitmapHeight) / 2);
            } else {
                pageCountView.setTranslationY(-(targetHeight - targetWidth * bitmapHeight / bitmapWidth) / 2);
            }
        }
    }

    /**
     * The first argument is true when the new name differs from the view model's current name;
     * TextUtils.equals treats two nulls as equal. With no callback set the name is dropped.
     */
    private void forwardExportName(String newName) {
        if (callback != null) {
            callback.onMessage(!TextUtils.equals(viewModel.getFileName().getValue(), newName), newName);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // The export type is fixed before branching: LOCAL, or LOCAL_AND_CLOUD_DRIVE when the
        // cloud check is set, and it is passed only with export-row choices.
        IExportManager.ExportType exportType = IExportManager.ExportType.LOCAL;
        if (viewModel.getCloudCheck().getValue()) {
            exportType = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        // Rename opens a dialog seeded with the current file name; the listener receives this
        // window.
        if (v == renameButton) {
            RenameExportDialog dialog = new RenameExportDialog(getContext(), viewModel.getFileName().getValue());
            dialog.setListener(new BigImageExportChangeListener(this));
            dialog.show();
        } else if (v == cloudButton) {
            // Each of these buttons posts a null event on its own view-model stream; the response
            // lives wherever that stream is observed.
            viewModel.getErrorLiveData().postEvent(null);
        } else if (v == cloudHelp) {
            viewModel.getFinishLiveData().postEvent(null);
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType resultType = (IExportManager.ExportResultType) v.getTag();
            // A disabled type shows a toast and stops only when the session shows a dialog; if it
            // doesn't, the choice still goes to the callback.
            if (!exportSession.isResultEnabled(resultType) && exportSession.isShowDialog()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, 1);
                return;
            }
            // Every listed type takes the same path; a type without a case here is ignored.
            switch (resultType) {
                case PC:
                case PDF:
                case PDF_TEXT:
                case PRINT:
                case WORD:
                case WORD_FORM:
                case COPY_TEXT:
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                case EXCEL_FILE_DIRECT:
                case EXCEL:
                case EXCEL_FORM:
                case EXCEL_FORM_DIRECT:
                case JPEG:
                case LONG_JPEG:
                case JPEG_SMALL:
                case SAVE_ASSET:
                case DOWNLOAD_WORD:
                case DOWNLOAD_EXCEL:
                case DOWNLOAD_PPT:
                case DOWNLOAD_PDF:
                case SHARE_WORD:
                case SHARE_EXCEL:
                case SHARE_PPT:
                case SHARE_PDF:
                case SHARE_QQ:
                case SHARE_WX:
                case SHARE_MINIPROGRAM:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_MORE:
                    // Passes the chosen result type with the export type worked out above.
                    callback.onResult(false, true, new Pair<>(resultType, exportType));
                    break;
            }
        } else if (v == backButton) {
            viewModel.getImportLiveData().postEvent(null);
        } else if (v == retakeButton) {
            viewModel.getShareLiveData().postEvent(null);
        } else if (v == gobackButton) {
            viewModel.getPreviewLiveData().postEvent(null);
        } else if (v == finishButton) {
            viewModel.getExitLiveData().postEvent(null);
        } else if (v == partSelectButton) {
            viewModel.getScanLiveData().postEvent(null);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        incognitoIcon.setImageDrawable(ResourceUtil.getDrawable("camera_incognito_icon.png"));

        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(16), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));

        partSelectButton.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_496e7d57));
        partSelectButton.setTextColor(0xff222222);
        partSelectButton.setTextSize(DimenUtil.dpToPxInt(14));
        partSelectButton.setIconDrawable(ResourceUtil.getDrawableById(R.drawable.shareexport_part_select_icon));
        partSelectButton.setIconPadding(0, 0, DimenUtil.dpToPxInt(4), 0);
        partSelectButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(8), Color.WHITE));

        renameButton.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_7d9e4fbc));
        renameButton.setTextColor(0xff222222);
        renameButton.setTextSize(DimenUtil.dpToPxInt(14));
        renameButton.setIconDrawable(ResourceUtil.getDrawable("camera_rename.png"));
        renameButton.setIconPadding(0, 0, DimenUtil.dpToPxInt(4), 0);
        renameButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(8), Color.WHITE));

        retakeButton.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_c586a7d3));
        retakeButton.setTextColor(0xff222222);
        retakeButton.setTextSize(DimenUtil.dpToPxInt(14));
        retakeButton.setIconDrawable(ResourceUtil.getDrawable("camera_takepic.png"));
        retakeButton.setIconPadding(0, 0, DimenUtil.dpToPxInt(4), 0);
        retakeButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(8), Color.WHITE));

        // The go-back and finish buttons share one corner radius; go-back uses a translucent fill
        // of the same blue that finish uses opaque.
        gobackButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(12), 0x200D53FF));
        finishButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(12), 0xFF0D53FF));

        pageCountView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxInt(4), 0x66000000));

        contentWrapper.setBackgroundDrawable(new RoundRectDrawable(0, 0, DimenUtil.dpToPxInt(16), DimenUtil.dpToPxInt(16), Color.WHITE));
        // Reads the current cloud-check value, so it matches what the observer would set.
        cloudCheck.setImageDrawable(viewModel.getCloudCheck().getValue() ? ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png"));
        cloudHelp.setImageDrawable(ResourceUtil.getDrawable("camera_help.png"));
    }

    /**
     * Until this is called, onClick ignores every tap, including rename.
     */
    public void setCallback(ExportViewListener callback) {
        this.callback = callback;
    }

}
