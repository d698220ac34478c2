/*
 * Shows a one-line promo bar over a video, with an optional icon and HTML-formatted text, choosing
 * its content from several sources and routing clicks by source. updateTips picks currentData from
 * the op, aac or reward helpers, or else falls back to pendingData supplied through setTipsData;
 * either path ends in bindTips or hide. bindTips fills the views, sets a background built by the
 * data, and installs a click listener that sends a click stat and then acts by dataFrom. The shown
 * flag ties these together: exposure stats fire only when the bar goes from hidden to shown, and
 * setTipsData rebinds only while shown.
 */
package com.alrivik.feature.video.cloudcms.bartips;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import app.externalcall.ExternalAppHandler;
import imageloader.ImageLoader;
import app.packageinfo.PackageInfoHelper;
import app.prefs2.PrefsUtil;
import app.sysinfo.DimenUtil;
import app.taobao.TaobaoAacTaskManager;
import app.taobao.TaobaoOpTipsHelper;
import app.util5.StringUtils2;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.operations.saveto.SaveToRewardManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import imaging.BitmapConverter;
import commandtask.TaobaoCommandTask;

import java.util.HashMap;

public class FullCloudTipsView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    /**
     * True from a bindTips until the next hide; while true, repeated binds skip the exposure stat
     * and setTipsData rebinds at once.
     */
    private boolean shown;
    /**
     * Tips handed in through setTipsData, already checked with isValid; shown only when
     * currentData is null.
     */
    private TipsData pendingData;
    /**
     * Read only by bindTips for the background corners, so a radius set through applyStyle appears
     * on the next bind, unlike text size, colour and padding, which apply at once.
     */
    private int cornerRadius;
    private int textSize;
    private int horizontalPadding;
    private int textColor;
    /**
     * Last cloud flag passed to updateTips; setTipsData reads it to stamp incoming data.
     */
    private boolean fromCloud;
    /**
     * Tips from the op, aac or reward helpers; they take priority over pendingData and make
     * setTipsData a no-op while set.
     */
    private TipsData currentData = null;

    public FullCloudTipsView(Context context) {
        super(context);
        cornerRadius = DimenUtil.dpToPx(6.0F);
        textSize = DimenUtil.dpToPx(12.0F);
        horizontalPadding = DimenUtil.dpToPx(11.0F);
        textColor = 0xFFECDCAE;
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F)));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = DimenUtil.dpToPx(6.0F);
        addView(titleView, titleLp);
    }

    /**
     * Sizes are applied as raw pixels (COMPLEX_UNIT_PX), so callers pass values already converted
     * from dp.
     */
    public void applyStyle(int cornerRadius, int textSize, int horizontalPadding, int textColor) {
        this.cornerRadius = cornerRadius;
        this.textSize = textSize;
        this.horizontalPadding = horizontalPadding;
        this.textColor = textColor;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        titleView.setTextColor(this.textColor);
        setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
    }

    /**
     * Null or invalid tips return early without hiding, so whatever was bound before stays on
     * screen.
     */
    private void bindTips(final TipsData tips) {
        if (tips == null || !tips.isValid()) {
            return;
        }

        // Op and reward tips share one exposure event, with source "1" for reward and "0" for op;
        // other tips are split into cloud and web events by playFrom through isFromCloud.
        if (!shown) {
            if (TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_OP) || TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_REWARD)) {
                boolean isFromReward = TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_REWARD);
                HashMap<String, String> rewardArgs = new HashMap<>();
                rewardArgs.put("source", isFromReward ? "1" : "0");
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "diversion_tb", "display", "diversion_tb_display", null, rewardArgs);
            } else if (tips.isFromCloud()) {
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "cloudvideo", "actshow_bar", "cloudvideo_actshow_bar", null, tips.getArgs());
            } else {
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "webvideo", "actshow_bar", "webvideo_actshow_bar", null, tips.getArgs());
            }
        }

        shown = true;
        setVisibility(VISIBLE);
        // Unlike the exposure stat, this runs on every bind of a reward tip, even while the bar is
        // already shown.
        if (StringUtils2.equalsNullSafe(tips.dataFrom, TipsData.DATA_FROM_REWARD)) {
            SaveToRewardManager.Companion.getInstance().onOperationShown();
        }

        // A local image path wins over an image URL, and the file is decoded down to the 16dp icon
        // size; with neither, the icon is set GONE so it takes no space.
        if (StringUtils2.isNotBlank(tips.imgPath)){
            iconView.setVisibility(VISIBLE);
            int iconSize = DimenUtil.dpToPx(16.0F);
            iconView.setImageBitmap(BitmapConverter.decodeSampled(tips.imgPath, iconSize, iconSize));
        }else if (StringUtils2.isNotBlank(tips.img)) {
            iconView.setVisibility(VISIBLE);
            ImageLoader.with(AppContextHolder.getContext()).load(tips.img).into(iconView);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(CloudDriveHelper.parseHtmlSpanned(tips.text));
        setBackgroundDrawable(tips.getBgDrawable(cornerRadius));
        // The listener captures this tips object, so each bind replaces the previous listener with
        // one for the new data.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tips != null) {
                    if (TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_OP) || TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_REWARD)) {
                        boolean isFromReward = TextUtils.equals(tips.dataFrom, TipsData.DATA_FROM_REWARD);
                        HashMap<String, String> rewardArgs = new HashMap<>();
                        rewardArgs.put("source", isFromReward ? "1" : "0");
                        CloudDriveStats.statClick("Page_quark_video", "12674040", "diversion_tb", "click", "diversion_tb_click", null, rewardArgs);
                    } else if (tips.isFromCloud()) {
                        CloudDriveStats.statClick("Page_quark_video", "12674040", "cloudvideo", "actclick_bar", "cloudvideo_actclick_bar", null, tips.getArgs());
                    } else {
                        CloudDriveStats.statClick("Page_quark_video", "12674040", "webvideo", "actclick_bar", "webvideo_actclick_bar", null, tips.getArgs());
                    }
                }

                // Action depends on dataFrom: reward starts the reward flow, op tries the deeplink
                // and then the page URL, tb_aac requests a command asynchronously, and anything
                // else opens tips.url.
                if (StringUtils2.equalsNullSafe(tips.dataFrom, TipsData.DATA_FROM_REWARD)) {
                    SaveToRewardManager.Companion.getInstance().startOperationReward();
                }else if (StringUtils2.equalsNullSafe(tips.dataFrom, TipsData.DATA_FROM_OP)) {
                    // Falls back to the page URL when the deeplink is empty, the package is not
                    // installed, or openIfResolvable returns false; for example, an empty deeplink
                    // sets isOpening and opens tips.url.
                    boolean isOpening = false;
                    if (!TextUtils.isEmpty(tips.deeplink) && PackageInfoHelper.isPackageInstalled("com.taobao.taobao")) {
                        if (!ExternalAppHandler.getInstance().openIfResolvable(FullCloudTipsView.this.getContext(), tips.deeplink)) {
                            isOpening = true;
                        }
                    } else {
                        isOpening = true;
                    }
                    if (isOpening) {
                        CloudDriveHelper.openCloudDrivePage(tips.url, true, true);
                    }
                    // Clearing currentData lets the next updateTips fetch fresh tips and lets
                    // setTipsData take effect again; the preference records that an op tip was
                    // clicked.
                    setCurrentData(FullCloudTipsView.this, null);
                    PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "operations_pref_file", "video_tips_is_clicked", true);
                } else if (StringUtils2.equalsNullSafe(tips.dataFrom, TipsData.DATA_FROM_TB_AAC)) {
                    ToastManager.getInstance().showCommonToast("正在跳转",0);
                    // The command arrives through the callback: on success it runs as a
                    // TaobaoCommandTask posted via ThreadManager, on error a toast is shown.
                    TaobaoAacTaskManager.INSTANCE.requestCommand(new TaobaoAacTaskManager.TaskCallback() {
                        @Override
                        public void onSuccess(@NonNull String command) {
                            ThreadManager.post(2, new TaobaoCommandTask(command));
                        }
                        @Override
                        public void onError(int errorCode, @Nullable String errorMsg) {
                            ToastManager.getInstance().showCommonToast("非常抱歉！活动太火爆，优惠已抢完",0);
                        }
                    });
                    // Cleared as soon as the request is sent, not when its callback fires.
                    setCurrentData(FullCloudTipsView.this, null);
                } else {
                    CloudDriveHelper.openCloudDrivePage(tips.url, true, true);
                }
            }
        });
    }

    public static final int DEFAULT_STATE = 0;


    /**
     * With cloud true no helper is queried and any earlier currentData is kept. Otherwise tbAac
     * forces the aac tips; without it, op tips come first, then aac against reward by
     * isHighPriority. For example, with op null, high priority, aac null and reward true,
     * rewardData is chosen. The reward flag only decides whether reward tips are built.
     */
    public void updateTips(boolean cloud,boolean tbAac,boolean reward) {
        this.fromCloud = cloud;
        if (!fromCloud){
            if (tbAac){
                this.currentData = TaobaoAacTaskManager.INSTANCE.getTipsData();
            }else {
                //优先拿operation tips对象。
                this.currentData = TaobaoOpTipsHelper.INSTANCE.getVideoTips();
                if (currentData == null) {
                    //同时取aac和reward的tips，按优先级选择
                    TaobaoAacTaskManager taobaoAacTaskManager = TaobaoAacTaskManager.INSTANCE;
                    TipsData aacData = taobaoAacTaskManager.getTipsData();
                    TipsData rewardData = reward ? SaveToRewardManager.Companion.getInstance().buildTipsData() : null;
                    if (taobaoAacTaskManager.isHighPriority()) {
                        currentData = aacData == null ? rewardData : aacData;
                    } else {
                        currentData = rewardData == null ? aacData : rewardData;
                    }
                }
            }
        }
        // Missing or invalid data hides the bar here, whereas bindTips alone would leave it
        // unchanged.
        TipsData showData = this.currentData != null ? this.currentData : pendingData;
        if (showData != null && showData.isValid()) {
            bindTips(showData);
        } else {
            hide();
        }
    }

    /**
     * Called by the click listener with null after an op or aac click, so updateTips falls back to
     * pendingData or fresh helper data.
     */
    static void setCurrentData(FullCloudTipsView fullCloudTipsView, TipsData tipsData) {
        fullCloudTipsView.currentData = tipsData;
    }

    /**
     * Resetting shown makes the next bindTips send its exposure stat again.
     */
    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    /**
     * While hidden, the data is only stored for the next updateTips; while shown, it is bound now,
     * or the bar hides if the data was null or invalid.
     */
    public void setTipsData(TipsData data) {
        if (currentData != null){return;}
        pendingData = data == null || !data.isValid() ? null : data;
        if (pendingData != null) {
            // Sets dataFrom to "clouddrive" or "web", which never matches op, reward or tb_aac, so
            // clicks on these tips open tips.url; the cloud or web stat split still reads
            // playFrom.
            pendingData.dataFrom = fromCloud ? TipsData.PLAY_FROM_CLOUD : TipsData.PLAY_FROM_WEB;
        }
        if (shown) {
            if (pendingData != null) {
                bindTips(pendingData);
            } else {
                hide();
            }
        }
    }
}
