/*
 * Zero-price VIP pop-up with the same geometry as SKGrantVipDialog but its own image and tap
 * action. When the image is tapped and a pop manager was given, it reports a click, sets the
 * "has_try_buy_zero_vip" flag, picks a payment page URL and asks the event dispatcher to open it
 * in a web window; in every case it then hides. The close icon only hides it, backdrop taps are
 * swallowed, and show() adds it as a window layer, ignoring any error.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import app.member.stat.MemberStatReporter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;
import nupop.NuPopCallback;

public class SKZeroBuyVipDialog extends FrameLayout {

    private ImageView image;
    private AbsWindow window;
    private NuPopCallback popManager;
    private ImageView closeButton;

    public SKZeroBuyVipDialog(@NonNull Context context, AbsWindow window, NuPopCallback popManager) {
        super(context);
        this.window = window;
        this.popManager = popManager;
        int w = (int) (AppEnvironment.displayMetrics.widthPixels - ResourceUtil.dpToPx(76));
        // Height keeps a 344:298 ratio and topMargin centres the image vertically; e.g. width 1000
        // gives h = 1154, and a 2400px-tall screen gives topMargin = 623.
        int h = w * 344 / 298;
        int topMargin = (AppEnvironment.displayMetrics.heightPixels - h) / 2;
        // Below 18dp the close icon, placed 18dp above the image, would not fit, so the dialog
        // hides itself with no children.
        if (topMargin < DimenUtil.dp(18)) {
            setVisibility(View.GONE);
            return;
        }
        setBackgroundColor(0x80000000);
        image = new ImageView(getContext());
        image.setImageResource(R.drawable.sk_zero_buy_vip_image);
        LayoutParams lp = new LayoutParams(w, h);
        lp.topMargin = topMargin;
        // 38dp is half of the 76dp removed from the width, which centres the image horizontally.
        lp.leftMargin = DimenUtil.dp(38);
        addView(image, lp);
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.sk_grant_vip_close);
        LayoutParams closeLayoutParam = new LayoutParams(DimenUtil.dp(27), DimenUtil.dp(27));
        closeLayoutParam.rightMargin = DimenUtil.dp(39);
        closeLayoutParam.topMargin = topMargin - DimenUtil.dp(18);
        closeLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(closeButton, closeLayoutParam);
        image.setOnClickListener(v -> {
            // The manager is only tested for null and never called; without one, a tap just hides
            // the dialog.
            if (this.popManager != null) {
                MemberStatReporter.reportMember01Click();
                // The flag is set before the page opens, so it records the attempt even if the
                // page never loads.
                SettingFlags.setBooleanValue("has_try_buy_zero_vip", true);
                String url;
                // isPubEnv() picks between two built-in URLs that differ only in host and share
                // the same query string.
                if (CameraDevSettings.isPubEnv()) {
                    url = "https://pre-vt.camera-app.example/blm/camera-nu-free-pay-872/index"
                            + "?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400"
                            + "%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE"
                            + "%400%7COPT%3AW_PAGE_REFRESH%400&freeFrom=popup&sep=1&webCompass=true";
                } else {
                    url = "https://scan.camera-app.example/blm/camera-nu-free-pay-872/index"
                            + "?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400"
                            + "%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE"
                            + "%400%7COPT%3AW_PAGE_REFRESH%400&freeFrom=popup&sep=1&webCompass=true";
                }
                // The built-in URL goes in as the second argument of the CMS lookup for key
                // pop_nu_vip_pay_url, and whatever string comes back is the page that opens.
                String channel = CMSService.getInstance().getParamConfig("pop_nu_vip_pay_url", url);
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.channel = channel;
                // The URL travels in the channel field of WebWindowParams, sent with
                // OPEN_WEB_WINDOW and both int arguments set to 0.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            }
            setVisibility(View.GONE);
        });
        // consume clicks on the dimmed backdrop
        setOnClickListener(v -> {
        });
        closeButton.setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
    }

    public void show() {
        if (window != null) {
            // Any Throwable from adding the layer is swallowed, so show() never throws, but the
            // dialog may then not appear.
            try {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                window.addLayer(this, layoutParams);
            } catch (Throwable e) {
                //pass
            }
        }
    }
}
