/*
 * Builds the strip shown on a splash ad: a weighted container of app details (name, version,
 * developer, permission and privacy links) followed by a logo badge, and decides whether the
 * details fit on screen. bindAd creates both views and fills the container through addInfoText,
 * which adds each item's margin and measured text width to contentWidth. It then compares that
 * total with the display width and shows or hides the container through
 * setDownLoadInfoViewVisible. The permission and privacy items open their links through
 * openBrowser. Details are filled only for a download action when AdConfig2 reports an ad count of
 * 2 and caching enabled.
 */
package com.norveza.controller.ad.huichuan.view.splash.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdAction;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.webview.HCBrowserActivity;

import app.ads.AdConfig2;

/**
 * describe：开屏广告下载信息、logo区域layout
 **/
public class HCSplashInfoLayout extends LinearLayout {
    /**
     * logo区域左侧空间，用于其它节点计算逻辑使用
     */
    private final int logoSpace;
    /**
     * logo区域体量
     */
    private final int logoWidth;
    private final int logoHeight;
    /**
     * logo内容区域与logo文字间padding
     */
    private final int logoPadding;
    /**
     * 下载详情区域内容左边距离
     */
    private final int appNameMargin;
    /**
     * 下载详情区域内容间隔边距
     */
    private final int itemMargin;
    /**
     * 下载详情区域内容宽度
     */
    private float contentWidth = 0;
    /**
     * 下载详情区域内容
     */
    private LinearLayout infoContainer;
    /**
     * 权限连接
     */
    @Nullable
    private String permissionUrl;
    /**
     * 隐私链接
     */
    @Nullable
    private String privacyUrl;

    /**
     * Converts the fixed dp sizes once. logoSpace (36), itemMargin (4) and the 7dp logo margin in
     * bindAd seed contentWidth, while appNameMargin (14) comes before the app name only.
     */
    public HCSplashInfoLayout(Context context) {
        super(context);
        logoSpace = AppUtils.dp2px(context, 36);
        appNameMargin = AppUtils.dp2px(context, 14);
        itemMargin = AppUtils.dp2px(context, 4);
        logoWidth = AppUtils.dp2px(context, 10);
        logoHeight = AppUtils.dp2px(context, 10);
        logoPadding = AppUtils.dp2px(context, 3);

    }

    /**
     * 设置下载信息区域可见性
     *
     * @param visible visible可见
     */
    private void setDownLoadInfoViewVisible(boolean visible) {
        // Does nothing until bindAd has created the container. INVISIBLE rather than GONE keeps
        // the container's weighted space, so the logo badge does not shift left when the details
        // are hidden.
        if (infoContainer != null) {
            infoContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 绑定下载广告数据
     *
     * @param hcAd 广告数据
     */
    public boolean bindAd(@NonNull HCAd hcAd) {
        // Each call starts the width total from zero and appends a new container and a new logo
        // view to this layout.
        contentWidth = 0;
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoContainer = new LinearLayout(getContext());
        // Width 0 with weight 1 makes the container take all horizontal space the logo badge
        // leaves.
        lp1.width = 0;
        lp1.weight = 1;
        addView(infoContainer, lp1);
        int logoMargin = AppUtils.dp2px(getContext(), 7);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView logoView = new TextView(getContext());
        lp.leftMargin = itemMargin;
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = logoMargin;
        // If the drawable cannot be loaded, the badge shows only its text.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hc_splash_logo);
        if (drawable != null) {
            // setCompoundDrawables draws the drawable at the bounds it already has, so they must
            // be set first; here they are 10dp by 10dp.
            drawable.setBounds(0, 0, logoWidth, logoHeight);
            logoView.setCompoundDrawables(drawable, null, null, null);
            logoView.setCompoundDrawablePadding(AppUtils.dp2px(getContext(), 2));
        }
        logoView.setText(getContext().getString(R.string.hc_logo_title));
        logoView.setTextColor(Color.parseColor("#99ffffff"));
        logoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        logoView.setPadding(logoPadding, AppUtils.dp2px(getContext(), 1), logoPadding, AppUtils.dp2px(getContext(), 1));
        logoView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_hc_logo_view));
        addView(logoView, lp);
        // Seeds the total with the space reserved left of the logo plus the logo's two margins:
        // the px values for 36, 4 and 7 dp, 47 dp in all. The badge's own text width is not
        // measured.
        contentWidth += logoSpace + itemMargin + logoMargin;
        HCAdAction hcAdAction = hcAd.ad_action;
        HCAdContent hcAdContent = hcAd.ad_content;
        // Returns false as soon as any required field is missing. At that point the logo badge has
        // already been added, but the container stays empty.
        if (hcAdAction == null || hcAdContent == null || TextUtils.isEmpty(hcAdContent.app_name) || TextUtils.isEmpty(hcAdContent.version_name) ||
                TextUtils.isEmpty(hcAdContent.developer) || TextUtils.isEmpty(hcAdContent.privacy) ||
                TextUtils.isEmpty(hcAdContent.permission) || TextUtils.isEmpty(hcAdContent.update_time)) {
            return false;
        }
        int adCount = AdConfig2.getAdCount();
        // Only the download action with an ad count of exactly 2 and caching enabled fills the
        // container. Every other case returns false with the container empty.
        if ("download".equals(hcAdAction.action) && adCount == 2 && AdConfig2.isCacheEnabled()) {
            if (!TextUtils.isEmpty(hcAdContent.app_name)) {
                // The app name gets the wider 14dp leading margin; every later item uses
                // itemMargin.
                TextView textView = addInfoText(hcAdContent.app_name, appNameMargin);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(Color.WHITE);
            }
            if (!TextUtils.isEmpty(hcAdContent.version_name)) {
                addInfoText(hcAdContent.version_name, itemMargin);
            }
            if (!TextUtils.isEmpty(hcAdContent.developer)) {
                TextView textView = addInfoText(hcAdContent.developer, itemMargin);
                // The developer stays on one line and ends in an ellipsis, but its full measured
                // width was already added to contentWidth.
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (!TextUtils.isEmpty(hcAdContent.permission)) {
                // Stored in a field because the click handler reads the field when tapped. A tap
                // therefore opens whatever link the latest bindAd stored.
                permissionUrl = hcAdContent.permission;
                final String permissionTitle = getContext().getResources().getString(R.string.hc_download_dialog_permission_short);
                TextView textView = addInfoText(permissionTitle, itemMargin);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionUrl != null) {
                            openBrowser(getContext(), permissionUrl, permissionTitle);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(hcAdContent.privacy)) {
                privacyUrl = hcAdContent.privacy;
                final String privacyTitle = getContext().getResources().getString(R.string.hc_download_dialog_privacy_short);
                TextView textView = addInfoText(privacyTitle, itemMargin);
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyUrl != null) {
                            openBrowser(getContext(), privacyUrl, privacyTitle);
                        }
                    }
                });
            }
            // Compares the total with the full display width in pixels, not with this layout's
            // width. Example: on a 1080 px screen, a total of 900 px shows the details and returns
            // true; 1200 px hides them with INVISIBLE and returns false.
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            boolean visible = contentWidth <= width;
            setDownLoadInfoViewVisible(visible);
            return visible;
        }
        return false;
    }

    /**
     * 添加下载信息
     *
     * @param title  title文字内容
     * @param margin 左边距离
     */
    @NonNull
    private TextView addInfoText(@NonNull String title, int margin) {
        // Needs infoContainer, so it only works after bindAd has created the container. Height
        // matches the container and centred gravity keeps the text vertically centred.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView infoText = new TextView(getContext());
        infoText.setGravity(Gravity.CENTER);
        infoText.setText(title);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        lp.leftMargin =margin;
        infoText.setTextColor(Color.parseColor("#99ffffff"));
        // setTextSize runs before this measurement, so the width reflects the 9dp text and the
        // paint as it is now. Later changes made by the caller are not counted. Example: a 4dp
        // margin and text measuring 60 px raise the total by the px value of 4dp plus 60.
        contentWidth += margin + (infoText.getText() != null && infoText.getPaint() != null ? infoText.getPaint().measureText(infoText.getText().toString()) : 0);
        infoContainer.addView(infoText, lp);
        return infoText;
    }

    /**
     * 打开网页
     *
     * @param context 上下文
     * @param url     打开链接
     * @param title   页面标题
     */
    public static void openBrowser(@NonNull Context context, @NonNull String url, @NonNull String title) {
        // With a non-Activity context nothing is started and the tap is ignored. Otherwise the
        // link and title are passed as the "url" and "title" extras to HCBrowserActivity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.setClass(activity, HCBrowserActivity.class);
            activity.startActivity(intent);
        }
    }
}
