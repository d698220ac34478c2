/*
 * Builds a configurable banner for the top of the download page from a map of string settings. It
 * holds an optional close button, an optional icon loaded from a file path, a bold message that
 * takes the free width, and an action label at the right end, all on a configured background
 * color. Tapping anywhere on the banner asks for a web window on the configured url and reports a
 * banner click. The close button hides the banner, records the close time in settings and reports
 * a close. Any color that does not parse hides the whole banner.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;
import app.download.stats.DownloadManageStats;
import app.sysinfo.DimenUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class DownloadPageBannerView extends LinearLayout {
    /**
     * Kept so that reportStat can read activity_type from the same settings map when a click is
     * reported.
     */
    private final Map<String, String> params;

    public DownloadPageBannerView(Context context, Map<String, String> params) {
        super(context);
        this.params = params;
        String text = params.get("text");
        String textColor = params.get("text_color");
        String imgPath = params.get("img_path");
        String url = params.get("url");
        String bgColor = params.get("bg_lt");
        String actionText = params.get("action_text");
        // The close button exists only when this config flag is true; the flag defaults to false.
        boolean showCloseBtn = PelreTo.getBoolean("cms_show_download_page_banner_close_btn", false);
        int themeType = ResourceUtil.sThemeType;
        setPadding(DimenUtil.dp(12.0f), 0, DimenUtil.dp(16.0f), 0);
        setGravity(16);
        if (showCloseBtn) {
            ImageView closeView = new ImageView(context);
            closeView.setImageDrawable(ResourceUtil.getIconDrawable("window-close.svg"));
            closeView.setAlpha(0.1f);
            LayoutParams closeParams = new LayoutParams(DimenUtil.dp(16.0f), DimenUtil.dp(16.0f));
            closeView.setOnClickListener(view -> {
                setVisibility(GONE);
                // Stores the close time under banner_close_timestamp; this view itself does not
                // read it back.
                SettingsManager.getInstance().putLong("banner_close_timestamp", System.currentTimeMillis());
                reportStat("close");
            });
            addView(closeView, closeParams);
        }
        if (imgPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            ImageView iconView = new ImageView(context);
            iconView.setImageBitmap(bitmap);
            LayoutParams iconParams = new LayoutParams(DimenUtil.dp(26.0f), DimenUtil.dp(26.0f));
            // The icon sits 6dp from a preceding close button, or 8dp from the padding when there
            // is none.
            iconParams.leftMargin = DimenUtil.dp(showCloseBtn ? 6.0f : 8.0f);
            iconParams.gravity = 16;
            addView(iconView, iconParams);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(16);
        textView.setTextSize(0, DimenUtil.dp(11.0f));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(parseColor(textColor));
        // Width 0 with weight 1 gives the message all the space left after the icon and action
        // label, which pushes the action label to the right end.
        LayoutParams textParams = new LayoutParams(0, -2, 1.0f);
        textParams.gravity = 16;
        int margin = DimenUtil.dp(6.0f);
        textParams.leftMargin = margin;
        textParams.rightMargin = margin;
        addView(textView, textParams);
        TextView actionView = new TextView(context);
        actionView.setText(actionText);
        actionView.setGravity(16);
        actionView.setTextColor(parseColor(textColor));
        actionView.setTextSize(0, DimenUtil.dp(11.0f));
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams actionParams = new LayoutParams(-2, -2);
        // Gravity 21 combines center-vertical with right.
        actionParams.gravity = 21;
        addView(actionView, actionParams);
        setBackgroundColor(parseColor(bgColor));
        setOnClickListener(view -> {
            WebWindowParams webWindowParams = new WebWindowParams();
            // The configured url travels in the channel field of WebWindowParams.
            webWindowParams.channel = url;
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            reportStat("banner");
        });
    }

    private int parseColor(String str) {
        try {
            // Config colors are given without the leading hash, so FF3366 becomes #FF3366; a
            // missing value becomes #null and fails.
            return Color.parseColor("#" + str);
        } catch (Exception e) {
            ULog.e("DownloadPageBannerView", "cms_download_page_banner 配置color出错，color=" + str, e);
            // parseColor runs for the text, action and background colors, so one bad value among
            // them hides the whole banner. The -256 return only gives the caller a value to set.
            setVisibility(GONE);
            return -256;
        }
    }

    private void reportStat(String position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("activity_type", params.get("activity_type"));
        hashMap.putAll(CloudDriveStats.createUserParams());
        hashMap.put("position", position);
        // The close-button flag is read again here rather than taken from the constructor, so the
        // report reflects the config at click time.
        hashMap.put("have_close", PelreTo.getBoolean("cms_show_download_page_banner_close_btn", false) ? "1" : "0");
        StatAgent.trackEventWithMap(DownloadManageStats.topBannerClick, hashMap);
    }
}
