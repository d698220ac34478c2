/*
 * Full-screen page for a file handed to the app from outside, with a back icon, file icon, name,
 * type tip and version, plus open and upload buttons. bindParams chooses the icon, the texts and
 * whether the open button shows, based on the file type, APK package info, file suffix and CMS
 * configuration. Clicks go to the ExternalContinuationPresenter set through setPresenter, each
 * followed by a click statistic. The window also supplies page name, spm and extras for page
 * statistics.
 */
package com.alrivik.feature.externalcontinuation.page;

import presenter.PresenterAware;
import presenter.BasePresenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;
import app.continuation.SupportedDocumentTypes;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ApkHelper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import fileutil.FileSuffixUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalContinuationWindow extends AbsWindow implements PresenterAware, View.OnClickListener, ExtraPageInfo {
    private ExternalContinuationPresenter presenter;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView fileTypeText;
    private ImageView fileIcon;
    private TextView fileNameText;
    private TextView fileVersionText;
    private TextView openAction;
    private TextView uploadAction;
    private final Context context;

    /**
     * Inflates the layout into the layer container and wires clicks on the back icon and both
     * action buttons; swipe gestures and the drawing cache are turned off. onThemeChanged runs
     * last because it colours the views looked up above.
     */
    public ExternalContinuationWindow(Context context) {
        super(context);
        this.context = context;
        setWindowNickName("ExternalContinuationWindow");
        setEnableSwipeGesture(false);
        setCanUseDrawingCache(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_external_continuation, getLayerContainer());
        titleIcon = contentView.findViewById(R.id.external_continuation_title_iv);
        titleIcon.setOnClickListener(this);
        titleText = contentView.findViewById(R.id.external_continuation_title_tv);
        fileTypeText = contentView.findViewById(R.id.external_file_type_tv);
        fileIcon = contentView.findViewById(R.id.external_file_icon_iv);
        fileNameText = contentView.findViewById(R.id.external_file_name_tv);
        fileVersionText = contentView.findViewById(R.id.external_file_version_tv);
        openAction = contentView.findViewById(R.id.external_open_action);
        uploadAction = contentView.findViewById(R.id.external_upload_cloud_action);
        uploadAction.setOnClickListener(this);
        openAction.setOnClickListener(this);
        onThemeChanged();
    }

    /**
     * Fills the page for one file; null params leave it untouched. The open button is made visible
     * first because the TEXT and default branches may hide it, and rebinding the window must not
     * keep an earlier hide.
     */
    public void bindParams(ExternalContinuationParams params) {
        if (params == null) {
            return;
        }
        openAction.setVisibility(View.VISIBLE);
        // For an APK with package info, this name is replaced by the app label below.
        if (params.getFileName() != null) {
            fileNameText.setText(params.getFileName());
        }
        switch (params.getFileType()) {
            // Package info supplies icon, label and version, and a null icon falls back to the
            // stock APK image. Without package info, the file name stays and only the stock image
            // is set.
            case APK -> {
                if (params.getApkInfo() != null) {
                    ApkHelper.ApkInfo apkInfo = params.getApkInfo();
                    Drawable drawable = apkInfo.icon;
                    if (drawable == null) {
                        fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_apk.png"));
                    } else {
                        fileIcon.setImageDrawable(drawable);
                    }
                    fileNameText.setText(apkInfo.label);
                    fileVersionText.setText(apkInfo.versionName);
                } else {
                    fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_apk.png"));
                }
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_apk_check_tip));
            }
            case TEXT -> {
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_txt.png"));
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_text_check_tip));
                fileVersionText.setText("");
                // The open button is only offered for text types that are configured (or supported by default)
                if (TextUtils.isEmpty(FileSuffixUtil.getFileSuffix(params.getFileName()))) {
                    openAction.setVisibility(View.GONE);
                }else {
                    // A non-empty CMS value replaces the built-in list. In that case the suffix
                    // passes if it occurs anywhere in that string as a substring: for example,
                    // suffix txt passes for the value txt,md. With no CMS value, the suffix must
                    // be an exact entry of SupportedDocumentTypes.supportedExtensions.
                    String preTypes = CMSService.getInstance().getParamConfig("cms_support_external_text_type","");
                    if(TextUtils.isEmpty(preTypes)) {
                        String type = FileSuffixUtil.getFileSuffix(params.getFileName());
                        List<String> text = SupportedDocumentTypes.supportedExtensions;
                        if (!text.contains(type)) {
                            openAction.setVisibility(View.GONE);
                        }
                    }else {
                        if (!preTypes.contains(FileSuffixUtil.getFileSuffix(params.getFileName()))) {
                            openAction.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Audio files keep the open button visible.
            case AUDIO -> {
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_audio.png"));
                fileTypeText.setText(ResourceUtil.getString(R.string.external_file_audio_check_tip));
                fileVersionText.setText("");
            }
            // Any other type shows its suffix in a formatted tip and offers only the upload
            // button.
            default -> {
                fileIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_other.png"));
                fileTypeText.setText(String.format(ResourceUtil.getString(R.string.external_file_other_suffix_text), FileSuffixUtil.getFileSuffix(params.getFileName())));
                fileVersionText.setText("");
                openAction.setVisibility(View.GONE);
            }
        }
        // The open text depends on file type. The upload text depends on the login state at the
        // moment of binding.
        openAction.setText(ExternalContinuationConfig.getInstance().getOpenButtonText(params.getFileType()));
        titleText.setText(ResourceUtil.getString(R.string.external_file_title));
        if (AccountManager.getInstance().isLogin()) {
            uploadAction.setText(ExternalContinuationConfig.getInstance().getUploadLoginButtonText());
        } else {
            uploadAction.setText(ExternalContinuationConfig.getInstance().getUploadUnLoginButtonText());
        }
    }

    /**
     * Page statistics: parameters built from the file plus fixed page_visit and file_middle
     * markers. Returns null until a presenter with params is attached.
     */
    @Override
    public Map<String, String> getExtras() {
        if (presenter != null && presenter.getParams() != null) {
            HashMap<String, String> extras = ExternalContinuationStats.buildStatParams(presenter.getParams());
            extras.put("arg1", "page_visit");
            extras.put("ev_ct", "file_middle");
            return extras;
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "page_file_midpage";
    }

    @Override
    public String getSpm() {
        return SpmUtils.buildSpm("midpage", "0", "0");
    }

    /**
     * Each button calls the presenter first and then reports the click using the button's current
     * text. The report is sent even when the presenter's debounce dropped the action.
     */
    @Override
    public void onClick(View v) {
        if (v == titleIcon) {
            if (presenter != null) {
                presenter.closeWindow();
                if (presenter.getParams() != null) {
                    ExternalContinuationStats.reportReturnBtnClick(presenter.getParams());
                }
            }
        } else if (v == openAction) {
            if (presenter != null) {
                presenter.openFile();
                if (presenter.getParams() != null && openAction.getText() != null) {
                    ExternalContinuationStats.reportOpenBtnClick(presenter.getParams(), openAction.getText().toString());
                }
            }
        } else if (v == uploadAction) {
            if (presenter != null) {
                presenter.uploadToCloud();
                if (presenter.getParams() != null && uploadAction.getText() != null) {
                    ExternalContinuationStats.reportTransferBtnClick(presenter.getParams(), uploadAction.getText().toString());
                }
            }
        }
    }

    /**
     * Runs from the constructor and on theme changes, repainting the background, the texts and the
     * two rounded buttons with a 10 dp corner radius. The view fields must already be set.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        getLayerContainer().setBackgroundColor(ResourceUtil.getColor("default_background_white", 1.0f));
        titleIcon.setImageDrawable(ResourceUtil.getDrawable("external_continuation_back.png"));
        titleIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.0f));
        titleText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        fileTypeText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        fileNameText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        fileVersionText.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.0f));
        int roundRadius = DimenUtil.dpToPx(10.f);
        openAction.setBackground(ResourceUtil.createRoundRectDrawable(roundRadius, roundRadius, roundRadius, roundRadius, ResourceUtil.getColor("Button_LightBlue", 0.6f)));
        uploadAction.setBackground(ResourceUtil.createRoundRectDrawable(roundRadius, roundRadius, roundRadius, roundRadius, ResourceUtil.getColor("Button_LightBlue", 0.6f)));
        openAction.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
        uploadAction.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
    }

    /**
     * The cast throws ClassCastException for any other presenter type. Registering the presenter
     * as window callbacks routes back keys and exit events to it.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ExternalContinuationPresenter) presenter;
        setWindowCallBacks(this.presenter);
    }
}
