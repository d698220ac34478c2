/*
 * Builds and drives the confirmation dialog shown before a download starts, choosing its layout
 * from the DownloadDialogParams given to the constructor. There are four layouts: a compact one
 * when isNormalMode is false, then separate ones for documents or archives, for APKs, and for
 * every other file type. Each button is given this dialog as its click listener, and onClick
 * passes the view id to mClickListener before it decides whether to dismiss. Widgets that need
 * recoloring are added to mThemeChangeableWidgets, and each layout calls onThemeChanged once it is
 * built. After construction the caller fills in the icon, file name and folder, and may bind app
 * info through bindDownloadInfo.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelreto.PelreToManager;
import message.EventDispatcher;
import message.MessageIds;
import app.permissioninfo.PermissionInfoManager;
import app.permissioninfo.PermissionInfoResult;
import app.download.security.SafeDownloadManager;
import settings.SettingsManager;
import placeholder.SafUtils;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.util7.ViewUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.collectpanel.view.TextViewWithCheckBox;
import com.alrivik.feature.downloadpage.dialog.cms.CmsDlDialogBtnData;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData;
import com.alrivik.feature.downloadpage.view.DownloadProgressButton;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.text.SimpleDateFormat;

/**
 * Relies on the inherited contentLayout, addNewRow, threadInput, mThemeChangeableWidgets and
 * mClickListener. When the constructor gets null params it adds no content, and the view fields
 * stay null.
 */
public class DownloadConfirmDialog extends DownloadThreadDialog implements DownloadDirDialog {
    /**
     * The ids come from ViewUtils.nextId so that onClick and setLordeRaLoading can identify views
     * by comparing ids. The public ids are also the ones mClickListener receives.
     */
    public static final int normalDownloadLayoutId = ViewUtils.nextId();
    public static final int lordeRaContainerId = ViewUtils.nextId();
    public static final int progressButtonId = ViewUtils.nextId();
    public static final int securityLayoutId = ViewUtils.nextId();
    public static final int normalDownloadTextId = ViewUtils.nextId();
    public static final int saveAndOpenLayoutId = ViewUtils.nextId();
    /**
     * Both addLordeRaButton and addSaveAndOpenButton give this id to their text containers.
     * setLordeRaLoading only searches inside lordeRaLayout, so the duplicate id does not cause a
     * wrong match.
     */
    private static final int textContainerId = ViewUtils.nextId();
    private static final int loadingViewId = ViewUtils.nextId();
    /**
     * Keeps the folder name when there is no folder row to hold it. setPath writes it and
     * getFolderName reads it.
     */
    private String pendingFolderName;
    /**
     * Set by bindDownloadInfo. It may be the result passed in or the fallback from
     * SafeDownloadManager. LinkSpan and getReportExtra read it later.
     */
    private PermissionInfoResult downloadInfo;
    private ATTextView normalDownloadText;
    private ATTextView networkWarningText;
    private ATTextView noMoreTipsText;
    private LinearLayout networkWarningLayout;
    private FrameLayout lordeRaLayout;
    private TextView primaryTextView;
    private TextView secondaryTextView;
    private ATTextView appInfoText;
    /**
     * Only the APK layout sets this to true, after it has created appInfoContainer and
     * appInfoTipView. bindDownloadInfo and bindAppInfo check it before they touch those views.
     */
    private boolean appInfoRowAdded = false;
    private boolean showLordeRa = false;
    private boolean isNormalMode = false;
    private boolean cloudDriveEnabled = false;
    private boolean isApk = false;
    /**
     * Set only in the APK layout, and only when safe download is on and buttonConfig.style matches
     * LorveRoCMSData.STRONG_STYLE. It must be set before addFileHeader runs.
     */
    private boolean isStrongStyle = false;
    private boolean hasSecurityButton = false;
    private boolean isExternal;
    private String fileExtension;
    private DownloadDialogParams params;
    private CmsDlDialogBtnData cloudBtnData;
    private CmsDlDialogBtnData fastBtnData;
    private LinearLayout appInfoContainer;
    private ATTextView appInfoTipView;
    private DownloadProgressButton progressButton;
    /**
     * Assigned last wins. The document layout sets it for its progress button, and
     * addSaveAndOpenButton sets it for its button. If neither is built, it stays null.
     */
    private DownloadCallback downloadCallback;
    private IconTextView fileIconView;
    private ATTextView descriptionText;
    private TextViewWithCheckBox cloudCacheCheckBox;
    private IconTextView bookmarkView;
    private boolean cloudUploading;

    /**
     * getDownloadCallback hands this out, and the download code reports its stages through it. The
     * implementations in this file do nothing in onProgress.
     */
    public interface DownloadCallback {
        void onProgress(int i, boolean z);

        void onError();

        void onStart();

        void onSuccess();
    }

    /**
     * Constructor. It reads every option from dialogParams, then builds exactly one of the four
     * layouts, adding rows to contentLayout from top to bottom. The call order in each branch is
     * the on-screen order.
     */
    public DownloadConfirmDialog(Context context, int width, DownloadDialogParams dialogParams) {
        super(context, width);
        if (dialogParams != null) {
            this.showLordeRa = dialogParams.showLordeRa;
            this.isNormalMode = dialogParams.isNormalMode;
            // Cloud download is shown if the params ask for it, or if CloudDriveUrls forces it on
            // for every dialog.
            this.cloudDriveEnabled = dialogParams.cloudDrive || CloudDriveUrls.isForceShowCloudFastDown();
            this.isExternal = dialogParams.isExternal;
            this.fileExtension = dialogParams.fileExtension;
            this.params = dialogParams;
            // The button data is looked up by the file's category. A null result means the
            // built-in texts are used. Data whose visible flag is false hides that button.
            String category = CloudDriveStats.getFileCategory(this.fileExtension);
            this.cloudBtnData = PelreToManager.getInstance().getBtnData(category, "clouddrive");
            this.fastBtnData = PelreToManager.getInstance().getBtnData(category, "fastdown");
            boolean isDocumentType = false;
            // Compact layout: icon row, description with the cloud-cache checkbox, an optional
            // folder row, an optional thread input, and a yes/no row. It has no close button and
            // no per-action buttons.
            if (!this.isNormalMode) {
                addNetworkWarning();
                this.fileIconView = new IconTextView(getContext());
                // -1 is MATCH_PARENT. The row spans the full width and is a fixed 50dp high.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp2px(50.0f));
                iconParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
                this.contentLayout.addView(this.fileIconView, iconParams);
                FrameLayout textContainer = new FrameLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
                this.contentLayout.addView(textContainer, layoutParams);
                this.descriptionText = new ATTextView(getContext());
                this.descriptionText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                this.descriptionText.setTextSize(0, DimenUtil.dp2px(14.0f));
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2);
                textContainer.addView(this.descriptionText, params2);
                this.cloudCacheCheckBox = new TextViewWithCheckBox(getContext(), ResourceUtil.getString(R.string.context_menu_webview_cloud_cache));
                this.cloudCacheCheckBox.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
                this.cloudCacheCheckBox.setTextSize(ResourceUtil.getFontSize(14.0f));
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-2, -2);
                // Gravity 21 is RIGHT | CENTER_VERTICAL. The checkbox sits at the right end of the
                // same FrameLayout row as the description text on the left.
                params3.gravity = 21;
                textContainer.addView(this.cloudCacheCheckBox, params3);
                this.cloudCacheCheckBox.setOnClickListener(new CheckBoxStateListener(this));
                // The folder row is skipped under scoped storage. getFolderName and setPath
                // then use pendingFolderName.
                if (!SafUtils.isScopedStorage()) {
                    this.bookmarkView = new IconTextView(getContext());
                    this.bookmarkView.setIconName("bookmark_folder.svg");
                    this.bookmarkView.setBtnIconName("setting_enter.svg");
                    LinearLayout.LayoutParams bookmarkParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp2px(50.0f));
                    bookmarkParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
                    this.contentLayout.addView(this.bookmarkView, bookmarkParams);
                }
                if (this.showLordeRa) {
                    addThreadInput();
                }
                addNewRow().addYesNoButton();
                onThemeChanged();
            } else if (DownloadDialogManager.isDocumentFile(this.fileExtension) || DownloadDialogManager.isArchiveFile(this.fileExtension)) {
                addCloseButton();
                addNetworkWarning();
                addFileHeader();
                if (this.showLordeRa) {
                    addThreadInput();
                }
                addSpacer();
                // Documents always qualify. Archives qualify only when isExternal is true. An
                // external "zip" gets the progress button, while a non-external "zip" goes
                // straight to the cloud and normal download buttons.
                if (!TextUtils.isEmpty(this.fileExtension) && (DownloadDialogManager.isDocumentFile(this.fileExtension) || (DownloadDialogManager.isArchiveFile(this.fileExtension) && this.isExternal))) {
                    isDocumentType = true;
                }
                if (isDocumentType) {
                    // The button is built when there is no CMS data, using the default texts, or
                    // when the CMS data is marked visible.
                    if (this.cloudBtnData == null || this.cloudBtnData.visible) {
                        LinearLayout.LayoutParams primaryButtonParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp2px(50.0f));
                        primaryButtonParams.weight = 1.0f;
                        primaryButtonParams.leftMargin = getButtonMarginWithDialog();
                        primaryButtonParams.rightMargin = getButtonMarginWithDialog();
                        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(-1, -2);
                        parentParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top);
                        this.progressButton = new DownloadProgressButton(getContext());
                        this.progressButton.setId(progressButtonId);
                        this.progressButton.setBackgroundColor(ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f));
                        this.progressButton.setProgressColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 0.16f));
                        this.progressButton.setCorner(DimenUtil.dp2px(12.0f));
                        this.progressButton.setTextSize((int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
                        this.progressButton.setStateTextColors(ResourceUtil.getColor("default_purpleblue"), ResourceUtil.getColor("default_maintext_gray"), ResourceUtil.getColor("default_warning"));
                        this.progressButton.setTipsTextSize(ResourceUtil.getFontSize(10.0f));
                        this.progressButton.setTipsTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 0.6f));
                        this.progressButton.setText(getCloudPrimaryText());
                        // The tips text comes from the CMS data's secondaryText if present.
                        // Otherwise it is the document tips, then the archive tips, then the
                        // generic save-and-open tips, in that order of checks.
                        this.progressButton.setTipsText(this.cloudBtnData != null ? this.cloudBtnData.secondaryText : DownloadDialogManager.isDocumentFile(this.fileExtension) ? ResourceUtil.getString(R.string.download_save_and_open_document_tips) : DownloadDialogManager.isArchiveFile(this.fileExtension) ? ResourceUtil.getString(R.string.download_save_and_open_compressed_file_tips) : ResourceUtil.getString(R.string.download_save_and_open_tips));
                        this.progressButton.setState(0);
                        this.progressButton.setOnClickListener(this);
                        addNewRow(16, parentParams).addView(this.progressButton, primaryButtonParams);
                        // onStart sets the button state directly on the calling thread. onError
                        // posts the reset to state 0 through ThreadManager. onSuccess posts a
                        // toast and dismisses the dialog.
                        this.downloadCallback = new DownloadCallback() {
                            @Override
                            public void onStart() {
                                DownloadConfirmDialog.this.progressButton.setState(1);
                            }

                            @Override
                            public void onProgress(int progress, boolean needOpen) {
                            }

                            @Override
                            public void onSuccess() {
                                ThreadManager.post(2, new ShowToastAction());
                                DownloadConfirmDialog.this.dismiss();
                            }

                            @Override
                            public void onError() {
                                ThreadManager.post(2, () -> DownloadConfirmDialog.this.progressButton.setState(0));
                            }
                        };
                    }
                }
                if (this.cloudDriveEnabled) {
                    addLordeRaButton();
                }
                addNormalDownloadButton();
                onThemeChanged();
            } else if (!TextUtils.isEmpty(this.fileExtension) && this.fileExtension.equalsIgnoreCase("apk")) {
                addCloseButton();
                this.isApk = true;
                addNetworkWarning();
                // The strong style is worked out before addFileHeader, because that method reads
                // isStrongStyle to decide whether to add the normal-download text link. If this
                // were moved later, the link would never appear.
                this.isStrongStyle = false;
                if (SafeDownloadManager.isEnabled()) {
                    DownloadDialogParams.DialogButtonConfig buttonConfig = this.params.buttonConfig;
                    if (buttonConfig != null) {
                        this.isStrongStyle = buttonConfig.style == LorveRoCMSData.STRONG_STYLE;
                    }
                }
                addFileHeader();
                if (this.showLordeRa) {
                    addThreadInput();
                }
                addSpacer();
                // For an APK, addSaveAndOpenButton builds only when CMS cloud data exists and is
                // visible.
                addSaveAndOpenButton();
                if (this.cloudDriveEnabled) {
                    addLordeRaButton();
                }
                // The security button is added only when safe download is enabled and a
                // buttonConfig was passed. Its presence is recorded in hasSecurityButton, which
                // the report getters expose.
                if (SafeDownloadManager.isEnabled()) {
                    DownloadDialogParams dialogConfig = this.params;
                    if (dialogConfig != null) {
                        DownloadDialogParams.DialogButtonConfig securityConfig = dialogConfig.buttonConfig;
                        if (securityConfig != null) {
                            this.hasSecurityButton = true;
                            LinearLayout securityLayout = new LinearLayout(getContext());
                            securityLayout.setId(securityLayoutId);
                            securityLayout.setOrientation(1);
                            securityLayout.setOnClickListener(this);
                            boolean hasSubText = !TextUtils.isEmpty(securityConfig.secondaryText);
                            int verticalPadding = (int) ResourceUtil.getDimen(R.dimen.dialog_common_item_inner_item_margin);
                            // With a subtitle the button uses the dialog_common_item_inner_margin
                            // padding. Without one it uses dialog_common_item_inner_item_margin,
                            // and the minimum height stays at dialog_button_height in both cases.
                            if (hasSubText) {
                                verticalPadding = (int) ResourceUtil.getDimen(R.dimen.dialog_common_item_inner_margin);
                            }
                            securityLayout.setMinimumHeight((int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
                            securityLayout.setPadding(0, verticalPadding, 0, verticalPadding);
                            LinearLayout.LayoutParams securityTextParams = new LinearLayout.LayoutParams(-2, -2);
                            securityTextParams.gravity = 17;
                            TextView securityPrimary = new TextView(getContext());
                            securityPrimary.setSingleLine();
                            securityPrimary.setText(securityConfig.primaryText);
                            securityPrimary.getPaint().setFakeBoldText(true);
                            securityPrimary.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
                            securityLayout.addView(securityPrimary, securityTextParams);
                            if (hasSubText) {
                                TextView securitySub = new TextView(getContext());
                                securitySub.setText(securityConfig.secondaryText);
                                securitySub.setSingleLine();
                                securitySub.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.common_subtext_size));
                                securityLayout.addView(securitySub, securityTextParams);
                            }
                            LinearLayout.LayoutParams securityParams = new LinearLayout.LayoutParams(-2, (int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
                            securityParams.weight = 1.0f;
                            securityParams.leftMargin = getButtonMarginWithDialog();
                            securityParams.rightMargin = getButtonMarginWithDialog();
                            LinearLayout.LayoutParams securityRowParams = new LinearLayout.LayoutParams(-1, -2);
                            securityRowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top);
                            addNewRow(16, securityRowParams).addView(securityLayout, securityParams);
                            // The themed colors of the security button are applied by
                            // SecurityButtonThemeUpdater when onThemeChanged runs, not here.
                            this.mThemeChangeableWidgets.add(new SecurityButtonThemeUpdater(securityPrimary, securityLayout));
                        }
                    }
                }
                // In strong style the normal download row is left out. The header's
                // normalDownloadText link takes its place, and onClick dismisses for its id just
                // as it does for the row.
                if (!this.isStrongStyle) {
                    addNormalDownloadButton();
                }
                // The app info row holds appInfoTipView, which stays GONE (8) until
                // bindDownloadInfo shows either the developer line or the external hint.
                // bindAppInfo adds its lines below it.
                LinearLayout.LayoutParams infoRowParams = new LinearLayout.LayoutParams(-1, -2);
                infoRowParams.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);
                infoRowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_button);
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-2, -2);
                infoParams.weight = 1.0f;
                infoParams.gravity = 17;
                infoParams.leftMargin = getButtonMarginWithDialog();
                infoParams.rightMargin = getButtonMarginWithDialog();
                this.appInfoContainer = new LinearLayout(this.mContext);
                this.appInfoContainer.setOrientation(1);
                this.appInfoTipView = new ATTextView(getContext());
                this.appInfoTipView.setHeight(DimenUtil.dp2px(17.0f));
                this.appInfoTipView.setGravity(17);
                this.appInfoTipView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                this.appInfoTipView.setTextSize(0, DimenUtil.dp2px(12.0f));
                this.appInfoTipView.setVisibility(8);
                this.appInfoContainer.addView(this.appInfoTipView);
                addNewRow(16, infoRowParams).addView(this.appInfoContainer, infoParams);
                this.appInfoRowAdded = true;
                onThemeChanged();
            } else {
                addCloseButton();
                addNetworkWarning();
                addFileHeader();
                if (this.showLordeRa) {
                    addThreadInput();
                }
                addSpacer();
                addSaveAndOpenButton();
                if (this.cloudDriveEnabled) {
                    addLordeRaButton();
                }
                addNormalDownloadButton();
                onThemeChanged();
            }
        }
    }

    /**
     * Adds the file icon row, with a stroked background, and the bold description row. In strong
     * style it also adds a right-aligned normal-download link; gravity 5 is RIGHT.
     */
    private void addFileHeader() {
        this.fileIconView = new IconTextView(getContext());
        this.fileIconView.setBGStrokeStyle(true);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp2px(50.0f));
        iconParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
        this.contentLayout.addView(this.fileIconView, iconParams);
        FrameLayout textContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
        this.contentLayout.addView(textContainer, layoutParams);
        this.descriptionText = new ATTextView(getContext());
        this.descriptionText.getPaint().setFakeBoldText(true);
        this.descriptionText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        this.descriptionText.setTextSize(0, DimenUtil.dp2px(14.0f));
        FrameLayout.LayoutParams descriptionParams = new FrameLayout.LayoutParams(-2, -2);
        textContainer.addView(this.descriptionText, descriptionParams);
        if (this.isStrongStyle) {
            this.normalDownloadText = new ATTextView(getContext());
            this.normalDownloadText.setId(normalDownloadTextId);
            this.normalDownloadText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            this.normalDownloadText.setTextSize(0, DimenUtil.dp2px(14.0f));
            this.normalDownloadText.setText(ResourceUtil.getString(R.string.download_dialog_normal_download));
            this.normalDownloadText.getPaint().setFakeBoldText(true);
            FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(-2, -2);
            normalParams.gravity = 5;
            textContainer.addView(this.normalDownloadText, normalParams);
            this.normalDownloadText.setClickable(true);
            this.normalDownloadText.setOnClickListener(this);
        }
    }

    /**
     * Builds the normal download button as a vertical pair of texts. The label is download_normal
     * for documents and archives and download_to_phone for all other files, the same choice
     * getActionText makes.
     */
    private void addNormalDownloadButton() {
        LinearLayout button = new LinearLayout(getContext());
        button.setId(normalDownloadLayoutId);
        button.setOrientation(1);
        button.setOnClickListener(this);
        int margin = (int) ResourceUtil.getDimen(R.dimen.dialog_common_item_inner_margin);
        button.setMinimumHeight((int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
        button.setPadding(0, margin, 0, margin);
        button.setGravity(16);
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(-2, -2);
        centerParams.gravity = 17;
        TextView primary = new TextView(getContext());
        primary.setSingleLine();
        primary.setText(ResourceUtil.getString((DownloadDialogManager.isDocumentFile(this.fileExtension) || DownloadDialogManager.isArchiveFile(this.fileExtension)) ? R.string.download_normal : R.string.download_to_phone));
        primary.getPaint().setFakeBoldText(true);
        primary.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
        button.addView(primary, centerParams);
        TextView sub = new TextView(getContext());
        // The subtitle starts empty. It is handed to AvailableSpaceLoader, which runs off the UI
        // thread through ThreadManager.execute.
        sub.setText("");
        sub.setSingleLine();
        sub.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.common_subtext_size));
        button.addView(sub, centerParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, (int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
        params.weight = 1.0f;
        params.leftMargin = getButtonMarginWithDialog();
        params.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top);
        // Only non-APK layouts get a bottom margin here. In the APK layout the app info row comes
        // next and sets its own top and bottom margins.
        if (!this.isApk) {
            rowParams.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);
        }
        addNewRow(16, rowParams).addView(button, params);
        this.mThemeChangeableWidgets.add(new ToolPanelCallback(primary, sub, button));
        ThreadManager.execute(new AvailableSpaceLoader(sub));
    }

    /**
     * Adds an empty row whose top margin spaces the header from the first button.
     */
    private void addSpacer() {
        LinearLayout.LayoutParams separator1Params = new LinearLayout.LayoutParams(-1, -2);
        separator1Params.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_button);
        addNewRow(16, separator1Params);
    }

    /**
     * Builds the cloud fast-download button, unless its CMS data is present but hidden. The button
     * sits inside a larger frame so that a corner badge can overlap its top-right edge.
     */
    private void addLordeRaButton() {
        if (this.fastBtnData == null || this.fastBtnData.visible) {
            FrameLayout button = new FrameLayout(getContext());
            button.setId(lordeRaContainerId);
            button.setOnClickListener(this);
            button.setMinimumHeight((int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
            LinearLayout textContainer = new LinearLayout(getContext());
            textContainer.setId(textContainerId);
            textContainer.setOrientation(1);
            button.addView(textContainer, new FrameLayout.LayoutParams(-2, -2, 17));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.gravity = 17;
            TextView primaryText2 = new TextView(getContext());
            primaryText2.setSingleLine();
            primaryText2.setText(getLordeRaPrimaryText());
            primaryText2.getPaint().setFakeBoldText(true);
            primaryText2.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
            textContainer.addView(primaryText2, textParams);
            final TextView secondaryText2 = new TextView(getContext());
            // Used only when there is no CMS data for the fast button.
            secondaryText2.setText(this.fastBtnData != null ? this.fastBtnData.secondaryText : "\u4e00\u952e\u4e91\u52a0\u901f\u4e0b\u8f7d\u81f3\u624b\u673a");
            secondaryText2.setSingleLine();
            secondaryText2.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.common_subtext_size));
            textContainer.addView(secondaryText2, textParams);
            // diff is 5dp. The outer frame is diff taller, and its side and top margins are diff
            // smaller, while the button sits diff inside the frame. For a margin m the button
            // still starts at (m - diff) + diff = m, in line with the other buttons. The badge
            // uses the extra space.
            int diff = DimenUtil.dp2px(5.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, ((int) ResourceUtil.getDimen(R.dimen.dialog_button_height)) + diff);
            params.weight = 1.0f;
            params.leftMargin = getButtonMarginWithDialog() - diff;
            params.rightMargin = getButtonMarginWithDialog() - diff;
            final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = ((int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top)) - diff;
            FrameLayout parentView = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -2);
            frameParams.rightMargin = diff;
            frameParams.leftMargin = diff;
            frameParams.topMargin = diff;
            parentView.addView(button, frameParams);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawable("fast_dl_tips_corner2.png"));
            // The badge is a fixed 75x20dp and is pinned to the frame's top-right corner with
            // gravity 5 (RIGHT).
            parentView.addView(imageView, new FrameLayout.LayoutParams(DimenUtil.dp2px(75.0f), DimenUtil.dp2px(20.0f), 5));
            addNewRow(16, rowParams).addView(parentView, params);
            // Rebuilds the background on every theme change so that the colors follow the current
            // theme. The pressed state is added first because StateListDrawable uses the first
            // state that matches. The empty state array matches every state, so it acts as the
            // default.
            this.mThemeChangeableWidgets.add(new ThemeChangeListener() {
                @Override
                public void onThemeChanged() {
                    int bgColor = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f);
                    int colorBackgroundHighlight = ResourceUtil.getColor("default_light_blue");
                    int mainTextColor = ResourceUtil.getColor("default_purpleblue");
                    primaryText2.setTextColor(mainTextColor);
                    secondaryText2.setTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 0.6f));
                    StateListDrawable stateListDrawable2 = new StateListDrawable();
                    int px = DimenUtil.dp2px(12.0f);
                    stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.createRoundDrawable(px, px, px, px, colorBackgroundHighlight));
                    int px2 = DimenUtil.dp2px(12.0f);
                    stateListDrawable2.addState(new int[0], ResourceUtil.createRoundDrawable(px2, px2, px2, px2, bgColor));
                    button.setBackgroundDrawable(stateListDrawable2);
                }
            });
        }
    }

    /**
     * Builds the save-and-open button and makes it the target of setLordeRaLoading, setPrimaryText
     * and setSecondaryText.
     */
    private void addSaveAndOpenButton() {
        // For non-APK files: built when there is no CMS data or the data is visible. For APK
        // files: built only when CMS data exists and is visible. Hidden data skips it in every
        // case.
        if ((this.cloudBtnData != null || !this.isApk) && (this.cloudBtnData == null || this.cloudBtnData.visible)) {
            FrameLayout button = new FrameLayout(getContext());
            button.setId(saveAndOpenLayoutId);
            button.setOnClickListener(this);
            button.setMinimumHeight((int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
            LinearLayout textContainer = new LinearLayout(getContext());
            textContainer.setId(textContainerId);
            textContainer.setOrientation(1);
            button.addView(textContainer, new FrameLayout.LayoutParams(-2, -2, 17));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.gravity = 17;
            final TextView primaryText2 = new TextView(getContext());
            primaryText2.setSingleLine();
            primaryText2.setText(getSaveAndOpenText());
            primaryText2.getPaint().setFakeBoldText(true);
            primaryText2.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
            textContainer.addView(primaryText2, textParams);
            final TextView secondaryText2 = new TextView(getContext());
            secondaryText2.setText(this.cloudBtnData != null ? this.cloudBtnData.secondaryText : ResourceUtil.getString(R.string.download_save_and_open_tips));
            secondaryText2.setSingleLine();
            secondaryText2.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.common_subtext_size));
            textContainer.addView(secondaryText2, textParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, (int) ResourceUtil.getDimen(R.dimen.dialog_button_height));
            params.weight = 1.0f;
            params.leftMargin = getButtonMarginWithDialog();
            params.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_inner_margin_top);
            addNewRow(16, rowParams).addView(button, params);
            this.mThemeChangeableWidgets.add(new PermissionRequest2(primaryText2, secondaryText2, button));
            // Replaces any callback set earlier. Progress is ignored. Start and error update this
            // button's texts by posting through ThreadManager, and success posts a toast and
            // dismisses.
            this.downloadCallback = new DownloadCallback() {
                @Override
                public void onStart() {
                    ThreadManager.post(2, new SavingStatusUpdater(primaryText2, secondaryText2));
                }

                @Override
                public void onProgress(int progress, boolean needOpen) {
                }

                @Override
                public void onSuccess() {
                    ThreadManager.post(2, new ShowToastAction());
                    DownloadConfirmDialog.this.dismiss();
                }

                @Override
                public void onError() {
                    ThreadManager.post(2, new TransferFailedUpdater(primaryText2, secondaryText2));
                }
            };
            // This field points at the save-and-open button. setLordeRaLoading,
            // setPrimaryText and setSecondaryText all act on this button and its two text views,
            // and do nothing when this method built nothing.
            this.lordeRaLayout = button;
            this.primaryTextView = primaryText2;
            this.secondaryTextView = secondaryText2;
        }
    }

    /**
     * Adds the dismissible warning strip. It is shown while the "download_show_network_warning"
     * setting is true, and true is the default when the setting has never been stored.
     */
    private void addNetworkWarning() {
        if (SettingsManager.getInstance().getBoolean("download_show_network_warning", true)) {
            this.networkWarningLayout = new LinearLayout(getContext());
            this.networkWarningText = new ATTextView(getContext());
            this.networkWarningText.setText(ResourceUtil.getString(R.string.download_dialog_tips));
            this.networkWarningText.setSingleLine();
            this.networkWarningText.setEllipsize(TextUtils.TruncateAt.END);
            this.networkWarningText.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_common_title_desc));
            this.networkWarningText.setTextColor(ResourceUtil.getColor("default_warning"));
            int padding = DimenUtil.dp2px(10.0f);
            this.networkWarningText.setPadding((int) ResourceUtil.getDimen(R.dimen.dialog_common_margin), padding, (int) ResourceUtil.getDimen(R.dimen.dialog_common_margin), padding);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
            // Weight 1 lets the warning text take the leftover width and end with an ellipsis. The
            // "no more" text keeps its natural width at the right.
            params1.weight = 1.0f;
            this.networkWarningLayout.addView(this.networkWarningText, params1);
            this.noMoreTipsText = new ATTextView(getContext());
            this.noMoreTipsText.setText(ResourceUtil.getString(R.string.download_dialog_tips_no_more));
            this.noMoreTipsText.setSingleLine();
            this.noMoreTipsText.setEllipsize(TextUtils.TruncateAt.END);
            this.noMoreTipsText.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.dialog_common_title_desc));
            this.noMoreTipsText.setTextColor(ResourceUtil.getColor("default_warning"));
            this.noMoreTipsText.setPadding(0, padding, (int) ResourceUtil.getDimen(R.dimen.dialog_common_margin), padding);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
            params2.gravity = 16;
            this.networkWarningLayout.addView(this.noMoreTipsText, params2);
            // Clicking "no more" stores false in that setting (see onClick). Later dialogs then
            // skip this strip entirely.
            this.noMoreTipsText.setOnClickListener(this);
            LinearLayout linearLayout = this.networkWarningLayout;
            int px = DimenUtil.dp2px(6.0f);
            linearLayout.setBackgroundDrawable(ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColorWithAlpha("default_warning", 0.05f)));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
            layoutParams.gravity = 1;
            this.contentLayout.addView(this.networkWarningLayout, layoutParams);
        }
    }

    /**
     * Static accessors for code outside this class; LinkSpan uses getDownloadInfo.
     */
    static DownloadProgressButton getProgressButton(DownloadConfirmDialog dialog) {
        return dialog.progressButton;
    }

    static PermissionInfoResult getDownloadInfo(DownloadConfirmDialog dialog) {
        return dialog.downloadInfo;
    }

    /**
     * The checkbox is selected when cloud cache is off (see isCloudCacheEnabled). The thread input
     * and folder row are enabled only while it is on. threadInput exists only when
     * showLordeRa was set.
     */
    static void toggleCloudCache(DownloadConfirmDialog dialog) {
        dialog.cloudCacheCheckBox.setSelected(!dialog.cloudCacheCheckBox.isSelected());
        if (dialog.threadInput != null) {
            boolean enabled = dialog.isCloudCacheEnabled();
            dialog.threadInput.setAllEnabled(enabled);
            // The folder row is toggled only inside the threadInput check. When there is no thread
            // input, a checkbox click changes neither row.
            if (dialog.bookmarkView != null) {
                dialog.bookmarkView.setAllEnabled(enabled);
            }
        }
    }

    /**
     * Reads the checkbox state, and the checkbox is created only in the compact layout.
     */
    public boolean isCloudCacheEnabled() {
        return !this.cloudCacheCheckBox.isSelected();
    }

    public boolean isCloudDriveEnabled() {
        return this.cloudDriveEnabled;
    }

    /**
     * fileIconView is created by every layout, so these setters work whenever the dialog had
     * params.
     */
    public void setFileIcon(Drawable drawable) {
        this.fileIconView.setIconDrawable(drawable);
    }

    public void setFileIconClickListener(View.OnClickListener listener) {
        this.fileIconView.setOnClickListener(listener);
    }

    public void setDescriptionClickListener(View.OnClickListener listener) {
        this.descriptionText.setOnClickListener(listener);
    }

    public void setBookmarkClickListener(View.OnClickListener listener) {
        if (this.bookmarkView != null) {
            this.bookmarkView.setOnClickListener(listener);
        }
    }

    /**
     * Returns true when app info was shown. A missing or failed result falls back to
     * SafeDownloadManager's data, but only with safe download on and a buttonConfig present. That
     * data is bound as external. When nothing binds and the info row exists, the external hint
     * appears instead.
     */
    public boolean bindDownloadInfo(PermissionInfoResult result) {
        boolean hasAppInfo = false;
        this.downloadInfo = result;
        if (result == null || !result.success) {
            if (SafeDownloadManager.isEnabled() && this.params.buttonConfig != null) {
                // downloadInfo is replaced by the fallback even if the fallback has no info.
                // isDownloadReady and getReportExtra then reflect the fallback.
                this.downloadInfo = SafeDownloadManager.getInstance().fetchSixElements();
                if (this.downloadInfo.success && this.downloadInfo.info != null) {
                    hasAppInfo = true;
                    bindAppInfo(true);
                }
            }
        } else if (result.info != null) {
            hasAppInfo = true;
            bindAppInfo(false);
        }
        if (!hasAppInfo && this.appInfoRowAdded) {
            this.appInfoTipView.setText(ResourceUtil.getString(R.string.download_dialog_external_hint));
            this.appInfoTipView.setVisibility(0);
        }
        return hasAppInfo;
    }

    /**
     * Renames the file to the app name plus ".apk", for example "Maps" becomes "Maps.apk". When
     * the APK info row exists, it also fills that row: the developer line in appInfoTipView, and a
     * new text line with version, date, permission link and privacy link.
     */
    private void bindAppInfo(boolean isExternal2) {
        if (!(this.downloadInfo.info == null || TextUtils.isEmpty(this.downloadInfo.info.name))) {
            setFileNameText(this.downloadInfo.info.name + ".apk");
        }
        if (this.appInfoRowAdded) {
            this.appInfoText = new ATTextView(getContext());
            this.appInfoText.setHeight(DimenUtil.dp2px(17.0f));
            this.appInfoText.setGravity(17);
            this.appInfoText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            this.appInfoText.setTextSize(0, DimenUtil.dp2px(12.0f));
            this.appInfoText.setClickable(true);
            // LinkMovementMethod routes touches to the ClickableSpans. Without it the permission
            // and privacy words would not respond.
            this.appInfoText.setMovementMethod(new LinkMovementMethod());
            this.appInfoContainer.addView(this.appInfoText);
            String developerText = ResourceUtil.getString(R.string.download_dialog_app_developer_text) + this.downloadInfo.info.developer + "\n";
            String versionText = ResourceUtil.getString(R.string.download_dialog_app_version_text) + this.downloadInfo.info.versionName + " | ";
            // SimpleDateFormat.format treats the Long as epoch milliseconds and prints it in the
            // device time zone.
            String dateText = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(this.downloadInfo.info.updateTime)) + " | ";
            String permissionText = ResourceUtil.getString(R.string.download_dialog_app_permission_text);
            String infoString = versionText + dateText + permissionText + " | " + ResourceUtil.getString(R.string.download_dialog_app_privacy_text);
            SpannableString spannableString = new SpannableString(infoString);
            // Each label becomes a LinkSpan carrying its own text. LinkSpan.onClick compares that
            // text to decide which action to take.
            applyLinkSpans(infoString, ResourceUtil.getString(R.string.download_dialog_app_permission_text), spannableString);
            applyLinkSpans(infoString, ResourceUtil.getString(R.string.download_dialog_app_privacy_text), spannableString);
            this.appInfoTipView.setText(developerText);
            this.appInfoText.setText(spannableString, TextView.BufferType.SPANNABLE);
            this.appInfoTipView.setVisibility(0);
            // External data adds a separate multi-line hint, starting with a blank line, under the
            // app info.
            if (isExternal2) {
                ATTextView exTips = new ATTextView(getContext());
                exTips.setHeight(DimenUtil.dp2px(17.0f));
                exTips.setGravity(17);
                exTips.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                exTips.setTextSize(0, DimenUtil.dp2px(12.0f));
                exTips.setSingleLine(false);
                exTips.setText("\n" + ResourceUtil.getString(R.string.download_dialog_external_hint));
                this.appInfoContainer.addView(exTips);
            }
        }
    }

    /**
     * Its url field holds the label text, not an address. onClick matches it against the
     * permission and privacy strings.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url2) {
            this.url = url2;
        }

        @Override
        public void onClick(View view) {
            if (StringUtils2.equalsNullSafe(ResourceUtil.getString(R.string.download_dialog_app_permission_text), this.url)) {
                // The dialog is dismissed before the permission dialog opens. The permission
                // dialog receives the current downloadInfo.
                DownloadConfirmDialog.this.dismiss();
                PermissionInfoManager.getInstance().showDialog(DownloadConfirmDialog.getDownloadInfo(DownloadConfirmDialog.this));
            } else if (StringUtils2.equalsNullSafe(ResourceUtil.getString(R.string.download_dialog_app_privacy_text), this.url)) {
                // The dialog closes even when there is no privacy URL. In that case nothing else
                // opens.
                DownloadConfirmDialog.this.dismiss();
                PermissionInfoResult info = DownloadConfirmDialog.getDownloadInfo(DownloadConfirmDialog.this);
                if (info != null && info.info != null && !TextUtils.isEmpty(info.info.privacyPolicyUrl)) {
                    WebWindowParams windowParams = new WebWindowParams();
                    windowParams.openType = WebWindowParams.OPEN_TYPE_LINK;
                    windowParams.url = info.info.privacyPolicyUrl;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint arg0) {
            super.updateDrawState(arg0);
            if (arg0 != null) {
                arg0.setColor(ResourceUtil.getColor("default_purpleblue"));
                arg0.setFakeBoldText(true);
                arg0.setUnderlineText(false);
            }
        }
    }

    /**
     * True only when downloadInfo was set, directly or through the fallback, and reports success.
     */
    public boolean isDownloadReady() {
        return this.downloadInfo != null && this.downloadInfo.success;
    }

    public DownloadCallback getDownloadCallback() {
        return this.downloadCallback;
    }

    /**
     * The folder row exists only in the compact layout outside scoped storage. Otherwise this
     * returns the last value given to setPath, or null if none was set.
     */
    public String getFolderName() {
        if (this.bookmarkView == null || this.isNormalMode) {
            return this.pendingFolderName;
        }
        return this.bookmarkView.getText().toString();
    }

    /**
     * The CMS primaryText is used when present. Otherwise a built-in string is used.
     */
    public String getSaveAndOpenText() {
        return this.cloudBtnData != null ? this.cloudBtnData.primaryText : ResourceUtil.getString(R.string.download_save_and_open);
    }

    public String getLordeRaPrimaryText() {
        return this.fastBtnData != null ? this.fastBtnData.primaryText : ResourceUtil.getString(R.string.download_high_speed);
    }

    /**
     * Checks the CMS data first, then document, then archive, then the generic save-and-open
     * label, in that order.
     */
    public String getCloudPrimaryText() {
        return this.cloudBtnData != null ? this.cloudBtnData.primaryText : DownloadDialogManager.isDocumentFile(this.fileExtension) ? ResourceUtil.getString(R.string.download_save_and_open_document) : DownloadDialogManager.isArchiveFile(this.fileExtension) ? ResourceUtil.getString(R.string.download_save_and_open_compressed_file) : ResourceUtil.getString(R.string.download_save_and_open);
    }

    public void setSecondaryText(String string) {
        if (this.secondaryTextView != null) {
            this.secondaryTextView.setText(string);
        }
    }

    public void setPrimaryText(String string) {
        if (this.primaryTextView != null) {
            this.primaryTextView.setText(string);
        }
    }

    /**
     * Acts on the save-and-open button when it exists. While active, the texts are hidden (GONE)
     * and the button neither enables nor accepts clicks. The loading view is created on the first
     * activation and found again by its id on later calls.
     */
    public void setLordeRaLoading(boolean active) {
        if (this.lordeRaLayout != null) {
            View textContainer = this.lordeRaLayout.findViewById(textContainerId);
            if (active) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                textContainer.setVisibility(8);
                this.lordeRaLayout.setEnabled(false);
                this.lordeRaLayout.setClickable(false);
            } else {
                textContainer.setVisibility(0);
                this.lordeRaLayout.setEnabled(true);
                this.lordeRaLayout.setClickable(true);
            }
            View loadingView = this.lordeRaLayout.findViewById(loadingViewId);
            if (active) {
                if (loadingView != null) {
                    loadingView.setVisibility(0);
                } else {
                    View loadingView2 = createLoadingView(ResourceUtil.getColor("default_purpleblue"));
                    loadingView2.setId(loadingViewId);
                    this.lordeRaLayout.addView(loadingView2, new FrameLayout.LayoutParams(-1, -1));
                }
            } else if (loadingView != null) {
                loadingView.setVisibility(8);
            }
        }
    }

    /**
     * A full-size blank View fills the area behind a centered 23x6dp looping Lottie animation. The
     * color filter with SRC_ATOP tints the animation's pixels with the given color.
     */
    private FrameLayout createLoadingView(int color) {
        FrameLayout root = new FrameLayout(this.mContext);
        root.addView(new View(this.mContext), new FrameLayout.LayoutParams(-1, -1));
        final LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(this.mContext);
        lottieAnimationViewEx.loop(true);
        lottieAnimationViewEx.setAnimation("lottie/horizontal_loading/data.json");
        lottieAnimationViewEx.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // The animation plays only while the view is attached and is cancelled on detach.
        lottieAnimationViewEx.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                lottieAnimationViewEx.playAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                lottieAnimationViewEx.cancelAnimation();
            }
        });
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(DimenUtil.dp2px(23.0f), DimenUtil.dp2px(6.0f));
        loadingParams.gravity = 17;
        root.addView(lottieAnimationViewEx, loadingParams);
        return root;
    }

    /**
     * Adds a LinkSpan over each occurrence of string in infoString. Each search resumes after the
     * previous match. For example, with "P" in "aPbP" the spans cover [1,2) and [3,4). Flag 33 is
     * SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is inserted at its edges.
     */
    private void applyLinkSpans(String infoString, String string, SpannableString spannableString) {
        int startIndex = 0;
        while (infoString.indexOf(string, startIndex) != -1) {
            int permissionStartIndex = infoString.indexOf(string, startIndex);
            startIndex = string.length() + permissionStartIndex;
            spannableString.setSpan(new LinkSpan(string), permissionStartIndex, startIndex, 33);
        }
    }

    /**
     * Does nothing when the strip was never added because the setting was off.
     */
    public void setNetworkWarningVisibility(int visibility) {
        if (this.networkWarningLayout != null) {
            this.networkWarningLayout.setVisibility(visibility);
        }
    }

    /**
     * Writes to the folder row when it exists. Otherwise the text is kept in pendingFolderName,
     * which getFolderName returns.
     */
    @Override
    public void setPath(CharSequence title) {
        if (this.bookmarkView == null || this.isNormalMode) {
            this.pendingFolderName = title.toString();
        } else {
            this.bookmarkView.setText(title);
        }
    }

    public void setDescriptionHtml(String desc) {
        // desc is passed as a format argument, so a literal '%' in desc stays as it is. Each color
        // is printed as ARGB hex with the first two digits, the alpha byte, cut off. For example,
        // 0xFF333333 gives "ff333333" and then "#333333". This expects an alpha byte of at least
        // 0x10, so that the hex string has eight digits.
        this.descriptionText.setText(Html.fromHtml(String.format("%s&nbsp;&nbsp;<font color='%s'>\u16c1</font>&nbsp;&nbsp;<font color='%s'>%s</font>", desc, "#" + Integer.toHexString(ResourceUtil.getColor("default_cutting_line")).substring(2), "#" + Integer.toHexString(ResourceUtil.getColor("default_maintext_gray")).substring(2), ResourceUtil.getString(R.string.download_update_dialog_desc))));
    }

    /**
     * The file name and setMessage both write to the icon row's text. getFileTitle reads that same
     * text back.
     */
    public void setFileNameText(String fileName) {
        this.fileIconView.setText(fileName);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.fileIconView.setText(message);
    }

    public void setBtnIconDrawable(Drawable drawable) {
        this.fileIconView.setBtnIconDrawable(drawable);
    }

    public boolean isSecurityButtonShown() {
        return this.hasSecurityButton;
    }

    public boolean isStrongStyle() {
        return this.isStrongStyle;
    }

    @Override
    public String getFileTitle() {
        return this.fileIconView.getText().toString();
    }

    /**
     * With fromConfig true, the text comes from buttonConfig.primaryText. Otherwise it is the
     * header link's text in strong style, or else the normal button's label.
     */
    public String getActionText(boolean fromConfig) {
        if (fromConfig) {
            return this.params.buttonConfig.primaryText;
        }
        if (!this.isStrongStyle || this.normalDownloadText == null) {
            return ResourceUtil.getString((DownloadDialogManager.isDocumentFile(this.fileExtension) || DownloadDialogManager.isArchiveFile(this.fileExtension)) ? R.string.download_normal : R.string.download_to_phone);
        }
        return this.normalDownloadText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // The setting is stored and the strip hidden before mClickListener runs. The listener
        // still receives this click with the view's id.
        if (view == this.noMoreTipsText) {
            SettingsManager.getInstance().putBoolean("download_show_network_warning", false);
            if (this.networkWarningLayout != null) {
                this.networkWarningLayout.setVisibility(8);
            }
        }
        boolean isConsumed = false;
        if (this.mClickListener != null) {
            isConsumed = this.mClickListener.onDialogClick(this, view.getId(), null);
        }
        int id = view.getId();
        // The listener can stop the dismiss by returning true. Only the normal download row, the
        // header link and the inherited second and third slots are dismissed here. The other
        // buttons leave dismissing to the listener or to their callbacks.
        if (!isConsumed && (id == normalDownloadLayoutId || id == ProDialog4.secondSlotId || id == ProDialog4.thirdSlotId || id == normalDownloadTextId)) {
            dismiss();
        }
    }

    // Names the download dialog manager and its listeners use for the members above.
    public boolean applyPermissionInfo(PermissionInfoResult result) {
        return bindDownloadInfo(result);
    }

    /** The task's option from this dialog: the chosen download thread count. */
    public int getSelectedOption() {
        return getSelectedThreadNum();
    }

    /** The task's refer from this dialog: the chosen save folder (null when none was set). */
    public String getRefer() {
        return getFolderName();
    }

    /** Extra value of the show/click reports: the app permission info bound to the dialog, if any. */
    public Object getReportExtra() {
        return this.downloadInfo;
    }

    /**
     * Both of these report whether the security button was built.
     */
    public boolean isSafeDownload() {
        return isSecurityButtonShown();
    }

    public boolean isSafeDownEnabled() {
        return isSecurityButtonShown();
    }

    /**
     * Both of these report the strong style worked out in the APK layout.
     */
    public boolean isStrongSafe() {
        return isStrongStyle();
    }

    public boolean isSafeDownStrong() {
        return isStrongStyle();
    }

    public DownloadCallback getOpenCallback() {
        return getDownloadCallback();
    }

    public String getFastDownTag() {
        return getLordeRaPrimaryText();
    }

    public String getCloudDownTag() {
        return getCloudPrimaryText();
    }

    public String getCloudOpenTag() {
        return getSaveAndOpenText();
    }

    /**
     * Report tag of the download buttons: the safe-download click passes true (the security
     * button's configured text), the normal download false (the normal label).
     */
    public String getSafeDownTag(boolean fromConfig) {
        return getActionText(fromConfig);
    }

    /**
     * The yes button downloads locally unless the cloud checkbox is selected (selecting it also
     * disables the thread input and folder row, see toggleCloudCache).
     */
    public boolean isLocalDownloadChecked() {
        return isCloudCacheEnabled();
    }

    public void setCloudUploading(boolean uploading) {
        this.cloudUploading = uploading;
    }

    /**
     * Options read once, by the constructor. Changing them afterwards does not alter the dialog
     * that was already built.
     */
    public static class DownloadDialogParams {
        public boolean showLordeRa;
        public boolean isNormalMode;
        public boolean cloudDrive;
        public boolean isExternal;
        public String fileExtension;
        public DialogButtonConfig buttonConfig;

        /**
         * style is compared with LorveRoCMSData.STRONG_STYLE. The two texts label the security
         * button, and secondaryText adds a subtitle line when it is not empty.
         */
        public static class DialogButtonConfig {
            public int style;
            public String primaryText;
            public String secondaryText;
        }
    }
}
