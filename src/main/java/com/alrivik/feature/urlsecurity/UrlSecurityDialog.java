/*
 * Warning dialog for a page the URL scan flagged. The constructor inflates the warning view, an
 * optional tip row from UrlScanTipsConfig, close and continue buttons and a smart-tip row, then
 * applies theme colors. It then wires clicks: buttons go through DialogClickAdapter to
 * onButtonClick, and the tip row goes to onTipClick. Close leaves the page through
 * WebBackOrHomeCallback, and continue records the host with UrlScanManager. Each display and click
 * is reported through RiskStatReporter, and displayType 7 switches reporting from the strong
 * events to the dialog events.
 */
package com.alrivik.feature.urlsecurity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.urlsecurity.model.UrlScanTipsInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import org.jetbrains.annotations.NotNull;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;
import urlscan.UrlScanTipsConfig;
import app.util5.StringUtils2;

public class UrlSecurityDialog extends BaseProDialog {
    private ImageView bgView;
    private boolean inAppOnly;
    private ImageView enterView;
    private ImageView iconView;
    private String host;
    private UrlScanInfo scanInfo;
    private ImageView smartIconView;
    private TextView smartTextView;
    private TextView subTitleView;
    private RelativeLayout tipLayout;
    private TextView tipView;
    private String url;
    private UrlScanTipsInfo tipsInfo;
    private TextView titleView;

    /**
     * Outside taps are disabled here and BackKeyDismissListener consumes the back key, so neither
     * an outside tap nor the first back press cancels the dialog.
     */
    public UrlSecurityDialog(Context context, String pageUrl, @NotNull UrlScanInfo urlScanInfo, boolean inAppOnly) {
        super(context);
        setCanceledOnTouchOutside(false);
        setDialogType(1);
        setOnKeyListener(new BackKeyDismissListener());
        url = pageUrl;
        host = URLUtil.extractHost(pageUrl);
        scanInfo = urlScanInfo;
        this.inAppOnly = inAppOnly;
        // Tips config may be absent. The title then falls back to the empty string, which hides
        // the tip row below.
        tipsInfo = UrlScanTipsConfig.getInstance().getTipsInfo();
        UrlScanLog.log("antiFraudTipsData = " + tipsInfo);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_url_security, null);
        titleView = (TextView) inflate.findViewById(R.id.title_textView);
        subTitleView = (TextView) inflate.findViewById(R.id.subTitle_textView);
        tipView = (TextView) inflate.findViewById(R.id.tip_textView);
        iconView = (ImageView) inflate.findViewById(R.id.icon_imageView);
        enterView = (ImageView) inflate.findViewById(R.id.enter_imageView);
        tipLayout = (RelativeLayout) inflate.findViewById(R.id.tip_rLayout);
        bgView = (ImageView) inflate.findViewById(R.id.bg_imageView);
        String empty = "";
        String title = tipsInfo != null ? tipsInfo.title : empty;
        if (tipsInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("tip数据 = title = ");
            sb.append(title);
            sb.append(" , link = ");
            sb.append(tipsInfo.jumpLink);
            UrlScanLog.log(sb.toString());
        }
        // The tip row is shown only when displayType is not 7 and the title has non-blank text; 8
        // is View.GONE and 0 is View.VISIBLE. For example, displayType 7 with a title set still
        // hides it.
        if (scanInfo.displayType == 7 || !StringUtils2.isNotBlank(title)) {
            tipLayout.setVisibility(8);
        } else {
            tipLayout.setVisibility(0);
            tipView.setText(title);
        }

        addNewRow().addView(inflate);
        // The first label is close and the second is continue. onButtonClick runs close on
        // secondSlotId and continue on thirdSlotId.
        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.dialog_security_close),
                ResourceUtil.getString(R.string.dialog_continue_browsing),
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog(), getButtonMarginWithDialog(), DimenUtil.dpToPx(20.0f)),
                getButtonLayoutParams(getButtonMarginWithDialog(), 0, getButtonMarginWithDialog(), DimenUtil.dpToPx(20.0f)));
        // -2 is WRAP_CONTENT and gravity 1 is CENTER_HORIZONTAL, which centers the smart-tip row
        // with a 20dp bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 1;
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0f);
        View smartView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_smart_tip, null);
        smartIconView = (ImageView) smartView.findViewById(R.id.smart_icon);
        smartIconView.setImageDrawable(ResourceUtil.loadDrawable("popups_banner_smart_icon.png"));
        smartTextView = (TextView) smartView.findViewById(R.id.smart_textView);
        addNewRow(1).addView(smartView, layoutParams);
        // Must come after every view field is assigned, because onThemeChange dereferences them
        // all. Moved earlier, it would throw a NullPointerException.
        onThemeChange();
        setOnClickListener(new DialogClickAdapter(this));
        tipLayout.setOnClickListener(view -> onTipClick(this, view));
    }

    /**
     * Acts only when tips data exists. It dismisses first, reports the tip click with subResult as
     * the risk type, then asks for a new web window whose channel is the configured jump link.
     */
    public static void onTipClick(UrlSecurityDialog dialog, View view) {
        UrlScanTipsInfo urlScanTipsInfo = dialog.tipsInfo;
        if (urlScanTipsInfo != null) {
            dialog.dismiss();
            RiskStatReporter.reportStrongTipsClick(dialog.url, String.valueOf(dialog.scanInfo.subResult));
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = urlScanTipsInfo.jumpLink;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
    }

    /**
     * secondSlotId closes: it dismisses, asks the current web window to go back or exit home,
     * dismisses any download dialog, then reports. thirdSlotId continues: it dismisses, records
     * the host, then reports. Other ids do nothing.
     */
    public static boolean onButtonClick(UrlSecurityDialog dialog, ProDialog4 dialog4, int id, Object extra) {
        UrlScanInfo urlScanInfo;
        if (id == ProDialog4.secondSlotId) {
            dialog.dismiss();
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WEB_WINDOW, 0, 0, new WebBackOrHomeCallback());
            DownloadDialogManager.getInstance().dismissDialog();
            urlScanInfo = dialog.scanInfo;
            if (urlScanInfo.displayType == 7) {
                RiskStatReporter.reportDialogCloseClick(dialog.url, String.valueOf(urlScanInfo.subResult));
            } else {
                RiskStatReporter.reportStrongCloseClick(dialog.url, String.valueOf(urlScanInfo.subResult));
            }
        } else if (id == ProDialog4.thirdSlotId) {
            dialog.dismiss();
            // Host recording has three modes. inAppOnly only marks the host as shown. Otherwise
            // the CMS flag cms_url_security_validity_in_app_life (default true) selects the memory
            // cache with the full scan info, and when the flag is off the URL scan cache is used
            // with displayType replaced by 0.
            if (dialog.inAppOnly) {
                UrlScanManager.InstanceHolder.INSTANCE.addShownHost(dialog.host);
            } else if (PelreTo.getBoolean("cms_url_security_validity_in_app_life", true)) {
                UrlScanManager instance = UrlScanManager.InstanceHolder.INSTANCE;
                String hostName = dialog.host;
                UrlScanInfo memoryInfo = dialog.scanInfo;
                instance.putMemoryCache(hostName, memoryInfo.result, memoryInfo.subResult, memoryInfo.displayType, memoryInfo.sendOdps, memoryInfo.commandType, memoryInfo.businessId);
            } else {
                UrlScanManager instance2 = UrlScanManager.InstanceHolder.INSTANCE;
                String cacheHost = dialog.host;
                UrlScanInfo cacheInfo = dialog.scanInfo;
                instance2.addToUrlScanCache(cacheHost, cacheInfo.result, cacheInfo.subResult, 0, cacheInfo.sendOdps, cacheInfo.commandType, cacheInfo.businessId);
            }
            urlScanInfo = dialog.scanInfo;
            if (urlScanInfo.displayType == 7) {
                RiskStatReporter.reportDialogContinueClick(dialog.url, String.valueOf(urlScanInfo.subResult));
            } else {
                RiskStatReporter.reportStrongContinueClick(dialog.url, String.valueOf(urlScanInfo.subResult));
            }
        }
        // Always false; DialogClickAdapter ignores this value.
        return false;
    }

    @Override
    public void onThemeChange() {
        // Reapplies all colors and drawables from the current theme. In night mode the background
        // image is cleared rather than swapped.
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_warning"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tipView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        iconView.setImageDrawable(ResourceUtil.getDrawable("dialog_security_icon.png"));
        enterView.setImageDrawable(ResourceUtil.getDrawable("dialog_security_enter.png"));
        if (ResourceUtil.isNightMode()) {
            bgView.setImageDrawable(null);
        } else {
            bgView.setImageDrawable(ResourceUtil.getDrawable("dialog_url_security_bg.png"));
        }
        // All four corners of the tip row use the same 8dp radius.
        int radius = DimenUtil.dpToPx(8.0f);
        tipLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_button_gray")));
        smartIconView.setColorFilter(ResourceUtil.getColor("text_grey2"));
        smartTextView.setTextColor(ResourceUtil.getColor("text_grey2"));
    }

    @Override
    public void show() {
        // The display event is sent after super.show. It picks the dialog variant for displayType
        // 7 and the strong variant otherwise, matching the click reports.
        super.show();
        UrlScanInfo urlScanInfo = scanInfo;
        if (urlScanInfo.displayType == 7) {
            RiskStatReporter.reportDialogRiskDisplay(url, String.valueOf(urlScanInfo.subResult));
        } else {
            RiskStatReporter.reportStrongRiskDisplay(url, String.valueOf(urlScanInfo.subResult));
        }
    }
}
