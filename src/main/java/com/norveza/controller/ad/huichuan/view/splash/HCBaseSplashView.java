/*
 * Builds the shared full-screen splash ad view. A child view draws the ad bitmap, and a bottom
 * banner (shake, slide-to-unlock or plain click banner) is chosen from the ad's content. An info
 * strip goes along the bottom, and subclasses add a skip button with a countdown through
 * showSkipButton. Taps on the banner, the root view and related views all go through
 * clickListener. It maps the tapped view's tag to a click area, then either hands the link to the
 * listener via onInterceptClick or reports onAdClick and passes the ad to AdClickHandler.
 * onMeasure computes a crop of the bitmap matching the view's aspect ratio for the content view's
 * onDraw. prepareViews and isLiveInteract are called from this constructor, before a subclass
 * constructor body runs.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.utils.AdTrackingUtils;
import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.view.splash.view.HCSplashInfoLayout;
import com.belnotec.adversdk.config.constant.SplashAdConstant;
import com.belnotec.adversdk.config.utils.DensityUtils;
import com.belnotec.adversdk.config.view.shake.SplashShakeView;
import com.belnotec.adversdk.config.view.slideunlock.SlideUnlockMainView;

import gm.AdClickHandler;
import gm.AdInteractionListener;

import java.util.HashMap;
import java.util.Map;

import braravel.StringUtil2;

import app.splash.banner.SplashBannerFactory;

import app.ads.AdConfig2;
import app.ads.AdRequest;

/**
 * 汇川闪屏广告View基类
 * 实现通用View
 */
public class HCBaseSplashView extends FrameLayout {
    /**
     * Log tag for the messages clickListener writes when it ignores a tap.
     */
    private static final String TAG = "splashCore";
    /** 广告的详细数据 */
    @NonNull
    protected HCAd ad;
    /**
     * Supplies the app id passed to AdClickHandler; subclasses also read its timeout and user
     * agent.
     */
    @NonNull
    protected AdRequest adSdkInfo;
    /**
     * Kept apart from getContext(); taps reach AdClickHandler only when this is an Activity.
     */
    protected Context context;
    @Nullable
    protected AdInteractionListener listener;

    /**
     * Copied from ad_content.click_zone; the value "1" makes the root view and the shake banner
     * tappable even when AdConfig2.isCacheEnabled() is true.
     */
    @Nullable
    private String clickZone;
    /** 是否支持互动 */
    private boolean interactEnabled = true;
    /** 是否支持直播互动 */
    protected boolean liveInteract;
    /** 显示广告的View */
    protected View contentView;
    /** 底部点击区域 */
    @Nullable
    View clickBanner;
    /** 底层布局 */
    @Nullable
    protected LinearLayout bottomLayout;

    /**
     * Set on first attach by subclasses so the show event is reported once per view.
     */
    protected boolean shownReported = false;

    /**
     * Exposed through isVideoAdPlayed; this class leaves it false and subclasses may set it.
     */
    protected boolean videoAdPlayed;

    /**
     * Put before the remaining seconds on the skip button with a space, e.g. "Skip" and 5 give
     * "Skip 5".
     */
    private String skipPrefix;

    /**
     * Null until showSkipButton runs, which is why _speShowSkipButton checks it.
     */
    private Button skipButton;
    /** 广告信息条是否显示 */
    private boolean infoLayoutShown;
    /** 广告跟踪分析属性 */
    private EventReporter trackingInfo;

    /**
     * Image painted by contentView; while it is null, onMeasure paints the content white instead.
     */
    protected Bitmap bitmap;

    /** 需要绘制的图片区域 */
    protected Rect srcRect;
    /** 实际绘制的图片区域 */
    protected Rect dstRect;
    /** 绘制图片使用的画笔 */
    protected Paint paint;

    public HCBaseSplashView(@NonNull Context context, @Nullable AdInteractionListener listener,
                            @NonNull HCAd ad, String skipPrefix, @NonNull AdRequest adSdkInfo) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.ad = ad;
        this.adSdkInfo = adSdkInfo;
        this.skipPrefix = skipPrefix;

        // Computed once here through the overridable method, so a subclass override runs before
        // its own constructor body and may only rely on fields set above.
        this.liveInteract = isLiveInteract();
        // Null when the ad has no content; then the root view takes taps only when caching is off.
        this.clickZone = ad.ad_content != null ? ad.ad_content.click_zone : null;
        // Styles "86" and "88" turn interaction off: no banner is built and clickListener ignores
        // every tap.
        if ("86".equalsIgnoreCase(ad.style) || "88".equalsIgnoreCase(ad.style)) {
            this.interactEnabled = false;
        }

        // Runs before contentView exists, so overrides cannot use contentView.
        prepareViews(context);

        // Paints only the srcRect crop computed in onMeasure, scaled into dstRect; nothing is
        // drawn until a bitmap is set.
        contentView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
            }
        };
        contentView.setWillNotDraw(false);

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (interactEnabled) {
            // The bottom margin below comes from entry 0 for interact styles and entry 1
            // otherwise; the shake and slide branches set both to 0, and the default branch lets
            // computeBannerSize fill the array.
            int[] size = new int[4];
            // 添加互动区域
            if (SplashAdConstant.InteractionStyle.SHAKE.value.equals(getInteractionStyleValue())) {
                SplashBannerFactory.getInstance();
                size[0] = 0;
                size[1] = 0;
                size[2] = DensityUtils.dp2px(context, 218);
                size[3] = DensityUtils.dp2px(context, 184);
                // Values of 10 or less are replaced by 13 before being passed to the shake view.
                int cacheSize = AdConfig2.getCacheSize();
                if (cacheSize <= 10) {
                    cacheSize = 13;
                }
                // Gives the shake view a callback object bound to this splash view.
                SplashClickAdapter adapter = new SplashClickAdapter(this);
                SplashShakeView shakeBanner = new SplashShakeView(context);
                shakeBanner.bind(adapter, cacheSize, SplashAdController.isInteractStyle(ad));
                clickBanner = shakeBanner;
                clickBanner.setTag(SHAKE_VIEW);
                // A tap on the shake banner counts as a click only when caching is off or the
                // click zone is "1".
                if (!AdConfig2.isCacheEnabled() || "1".equals(clickZone)) {
                    clickBanner.setOnClickListener(clickListener);
                }
            } else if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_VERTICAL.value.equals(getInteractionStyleValue())
                    || SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_HORIZONTAL.value.equals(getInteractionStyleValue())) {
                SplashBannerFactory.getInstance();
                size[0] = 0;
                size[1] = 0;
                size[2] = DensityUtils.dp2px(context, 218);
                size[3] = DensityUtils.dp2px(context, 184);
                // Same rule as for the shake banner, but handed to the slide view as a flag
                // instead of a click listener set here.
                boolean unlockOnTap = !AdConfig2.isCacheEnabled() || "1".equals(clickZone);
                SlideUnlockMainView.SlideConfig config = new SlideUnlockMainView.SlideConfig();
                config.context = getContext();
                config.compactBottom = SplashAdController.isInteractStyle(ad);
                config.slideDistance = AdConfig2.getRetryInterval();
                config.interactionStyle = getInteractionStyleValue();;
                config.unlockOnTap = unlockOnTap;
                config.listener = new SlideUnlockAdapter(this);
                clickBanner = new SlideUnlockMainView(config);
                clickBanner.setTag(SLIDE_UNLOCK_VIEW);
            } else {
                // No banner is made when caching is off, or when the click zone is "1" and the
                // attached label is the empty string; in both cases the root listener set at the
                // end of the constructor already takes taps on the whole view.
                if (!AdConfig2.isCacheEnabled() || (ad.ad_content != null &&
                        ("1".equals(clickZone) && "".equals(ad.ad_content.btn_attached_label)))) {
                } else {
                    SplashBannerFactory.getInstance().computeBannerSize(context, size);
                    String label = null;
                    // The label stays null when the ad has no content or no attached label.
                    if (ad.ad_content != null && ad.ad_content.btn_attached_label != null) {
                        label = ad.ad_content.btn_attached_label;
                    }
                    // Tagged CLICK_BANNER so clickListener records the banner as the click area.
                    clickBanner = SplashBannerFactory.getInstance()
                            .createBannerView(getContext(), AdConfig2.isSplashBannerEnabled(), CLICK_BANNER, label);
                    clickBanner.setOnClickListener(clickListener);
                }
            }

            if (clickBanner != null) {
                // Live ads put the banner inside a vertical bottomLayout so subclasses can stack
                // views above it through getBottomLayout.
                if (isLiveInteract()) {
                    LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    if (SplashAdController.isInteractStyle(ad)) {
                        bannerParams.bottomMargin = size[0];
                    } else {
                        bannerParams.bottomMargin = size[1];
                    }
                    bottomLayout = new LinearLayout(getContext());
                    bottomLayout.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams bottomParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    addView(bottomLayout, bottomParams);
                    bottomLayout.addView(clickBanner, bannerParams);
                } else {
                    LayoutParams bannerParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    if (SplashAdController.isInteractStyle(ad)) {
                        bannerParams.bottomMargin = size[0];
                    } else {
                        bannerParams.bottomMargin = size[1];
                    }
                    addView(clickBanner, bannerParams);
                }
            }
        }

        infoLayoutShown = false;
        // 添加信息条
        HCSplashInfoLayout hcSplashInfoLayout = new HCSplashInfoLayout(context);
        // The strip is added either way; only its background depends on bindAd, and the result is
        // passed to AdClickHandler as infoLayoutShown.
        boolean showTopBar = hcSplashInfoLayout.bindAd(ad);
        if (showTopBar) {
            hcSplashInfoLayout.setBackground(ContextCompat.getDrawable(getContext(),
                    com.bririlin.browser.R.drawable.hc_splash_info_layout_bg));
            infoLayoutShown = true;
        }
        // A 30 dp strip pinned to the bottom, added after the banner so it draws on top of it.
        LayoutParams infoParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 30));
        infoParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(hcSplashInfoLayout, infoParams);

        // Created once per view; every click path passes it to AdClickHandler wrapped in a weak
        // proxy.
        if (trackingInfo == null) {
            trackingInfo = new AdEventReporter(this);
        }

        // The root view's tag maps to the "splash_view" click area.
        setTag(SPLASHVIEW);
        if (!AdConfig2.isCacheEnabled() || "1".equals(clickZone)) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Makes a new button on each call and replaces the field; a tap only calls listener.onAdSkip.
     */
    private void createSkipButton() {
        skipButton = new Button(context);
        // 重要：为了让自己控制其大小，必须清除minWidth/minHeight
        skipButton.setMinimumHeight(0);
        skipButton.setMinimumWidth(0);
        skipButton.setMinWidth(0);
        skipButton.setMinHeight(0);
        skipButton.setBackgroundResource(com.bririlin.browser.R.drawable.shape_hc_splash_skip);
        skipButton.setTextSize(16);
        skipButton.setTextColor(Color.WHITE);
        // 设置padding：左右各12dp，上下各4dp
        skipButton.setPadding(
                AppUtils.dp2px(context, 12),  // 左边距
                AppUtils.dp2px(context, 4),   // 上边距
                AppUtils.dp2px(context, 12),  // 右边距
                AppUtils.dp2px(context, 4)    // 下边距
        );
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
    }

    /**
     * Shows the seconds left on the skip button; the countdown calls it on every tick.
     */
    static void _speShowSkipButton(HCBaseSplashView view, int seconds) {
        // Ticks that arrive before the button exists are ignored.
        if (view.skipButton != null) {
            view.skipButton.setText(view.skipPrefix + " " + seconds);
        }
    }

    /**
     * 准备要显示的View
     */
    protected void prepareViews(Context context) {
    }

    /**
     * 增加跳过区域
     */
    protected void showSkipButton(Context context, int time, boolean isWifiPreload) {
        // 添加跳过区域
        if (isWifiPreload) {
            // With Wi-Fi preload, a label and the skip button share a horizontal row at the spot
            // the lone button would use: 32 dp from the top and 14 dp from the right.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            TextView textView = new TextView(getContext());
            // The size is set in pixels from 12 dp, so it follows screen density but not the
            // user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(this.context, 12));
            textView.setTextColor(Color.WHITE);
            textView.setText("已Wi-Fi预载");
            textView.setPadding(0, 0, AppUtils.dp2px(this.context, 8), 0);
            linearLayout.addView(textView, params);

            createSkipButton();
            linearLayout.addView(skipButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.rightMargin = AppUtils.dp2px(this.context, 14);
            layoutParams.topMargin = AppUtils.dp2px(this.context, 32);
            addView(linearLayout, layoutParams);
        } else {
            createSkipButton();
            // 设置跳过按钮的布局参数
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dp2px(this.context, 32);
            layoutParams.rightMargin = AppUtils.dp2px(this.context, 14);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(skipButton, layoutParams);
        }

        // Shows the full starting time at once, before the first tick.
        skipButton.setText(skipPrefix + " " + time);
        // Converts time to milliseconds, e.g. 5 becomes 5000, before starting the countdown.
        new SplashCountDown(this, time * 1000, 100).start();
    }

    /**
     * Base views never support live interaction; the constructor and clickListener both ask this
     * method.
     */
    protected boolean isLiveInteract() {
        return false;
    }

    @Nullable
    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Lets other code run the default click handling without the tag and link checks, using
     * whatever clickArea the last tap recorded.
     */
    @NonNull
    public Runnable getClickCallback() {
        return clickCallback;
    }

    /**
     * Uses can_shake as the interaction style; with no ad content it falls back to the default
     * style.
     */
    private String getInteractionStyleValue() {
        if (this.ad.ad_content != null) {
            return this.ad.ad_content.can_shake;
        } else {
            return SplashAdConstant.InteractionStyle.DEFAULT.value;
        }
    }

    /**
     * View tags that clickListener maps to click areas; DEFAULT_BANNER and CLICK_BANNER both map
     * to the click banner area.
     */
    final static String DEFAULT_BANNER = "default_banner_tag";
    final static String CLICK_BANNER = "click_banner";
    final static String SHAKE_VIEW = "shake_view";
    final static String SLIDE_UNLOCK_VIEW = "slide_unlock_view";
    final static String INTERACT_VIEW = "interact_view";
    final static String SPLASHVIEW = "splash_view";
    final static String FELLOWVIEW = "fellow_view";

    /**
     * Set by each tap clickListener handles and read by clickCallback: the last tap's area, ""
     * after an unknown view, or null before any tap.
     */
    @Nullable
    private String clickArea;
    /**
     * Steps run in order: reject when interaction is off, map the tag to an area, pick the link,
     * then route. Taps on INTERACT_VIEW or FELLOWVIEW are interact clicks (click_area "1") and go
     * to onInterceptClick with code 2. Other taps carrying a uc link go there with code 1, and the
     * rest call onAdClick and AdClickHandler.
     */
    final View.OnClickListener clickListener = view -> {
        if (!interactEnabled || view == null) {
            Log.e(TAG, "不支持点击的广告样式, 不处理汇川闪屏点击动作");
            return;
        }
        boolean shakeClick = false;
        final Object viewTag = view.getTag();
        if (SPLASHVIEW.equals(viewTag)) {
            clickArea = "splash_view";
        } else if (CLICK_BANNER.equals(viewTag) || DEFAULT_BANNER.equals(viewTag)) {
            clickArea = CLICK_BANNER;
        } else if (SHAKE_VIEW.equals(viewTag)) {
            clickArea = SHAKE_VIEW;
        } else if (SLIDE_UNLOCK_VIEW.equals(viewTag)) {
            clickArea = SLIDE_UNLOCK_VIEW;
        } else if (INTERACT_VIEW.equals(viewTag)) {
            clickArea = INTERACT_VIEW;
            shakeClick = true;
        } else if (FELLOWVIEW.equals(viewTag)) {
            clickArea = FELLOWVIEW;
            shakeClick = true;
        } else {
            clickArea = "";
            Log.e(TAG, "点击未知的View, 不处理汇川闪屏点击动作");
            return;
        }
        // Live ads prefer ad_content.ucLink when it passes isUcLink; otherwise the first turlList
        // entry is used, or "" when there is none.
        String linkUrl = "";
        if (ad != null && ad.ad_content != null) {
            if (isLiveInteract() && isUcLink(ad.ad_content.ucLink)) {
                linkUrl = ad.ad_content.ucLink;
            } else {
                if (ad.turlList != null && !ad.turlList.isEmpty()) {
                    linkUrl = ad.turlList.get(0);
                }
            }
        }
        boolean isUcLink = isUcLink(linkUrl);
        Map<String, String> params = new HashMap<>();
        params.put("click_area", shakeClick ? "1" : "0");
        if (shakeClick && listener != null) {
            if (isUcLink) {
                params.put("uc_link", linkUrl);
            }
            listener.onInterceptClick(2, params);
        } else if (isUcLink) {
            // 直接跳转uclink
            if (listener != null) {
                params.put("uc_link", linkUrl);
                // With a null listener a uc link tap does nothing, not even the default click
                // handling.
                listener.onInterceptClick(1, params);
            }
        } else {
            if (listener != null) {
                listener.onAdClick();
            }
            // AdClickHandler needs an Activity; with any other context only the listener hears of
            // the tap.
            if (context instanceof Activity) {
                AdClickHandler.handleAdClick((Activity) context, ad,
                        AdTrackingUtils.createWeakProxy(trackingInfo),
                        null, listener, adSdkInfo.getAppId(),
                        "splash", clickArea, infoLayoutShown);
            }
        }
    };

    /**
     * Same handling as the last branch of clickListener, but without calling onAdClick.
     */
    private final Runnable clickCallback = new Runnable() {
        @Override
        public void run() {
            if (context instanceof Activity) {
                AdClickHandler.handleAdClick((Activity) context, ad, AdTrackingUtils.createWeakProxy(trackingInfo),
                        null, listener, adSdkInfo.getAppId(), "splash", clickArea, infoLayoutShown);
            }
        }
    };

    protected boolean isClickBannerExist() {
        return clickBanner != null;
    }

    private static boolean isUcLink(@Nullable String url) {
        if (StringUtil2.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if ("ucweb".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getQueryParameter("__uclink__"))) {
                return true;
            } else if ("uclink".equalsIgnoreCase(uri.getScheme())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean isVideoAdPlayed() {
        return videoAdPlayed;
    }

    /**
     * Rebuilds the paint and both rects on every measure pass. The crop keeps the bitmap's top
     * rows when the view is relatively wider, and centers it horizontally when the view is
     * relatively taller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (bitmap != null) {
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            srcRect = new Rect();
            dstRect = new Rect();

            int bmW = bitmap.getWidth();
            int bmH = bitmap.getHeight();
            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();

            // With zero height or an empty bitmap the rects stay empty, so nothing visible is
            // drawn.
            if (viewHeight > 0 && bmH > 0) {
                float viewRatio = viewWidth * 1f / viewHeight;
                float bmRatio = bmW * 1f / bmH;

                int srcL, srcT, srcR, srcB;
                // E.g. a 1000x1000 view (ratio 1) over a 1000x2000 bitmap (0.5) keeps the top 1000
                // rows. A 1080x1920 view (0.5625) over a 1000x1000 bitmap takes a width of 562
                // from x 219 to 781.
                if (viewRatio > bmRatio) {
                    // 按照宽度等比缩小，左右不留
                    srcL = 0;
                    srcR = bmW;
                    int srcHeight = (int) (bmW / viewRatio);
                    srcT = 0;
                    srcB = srcT + srcHeight;
                } else {
                    // 按照高度等比缩小
                    srcT = 0;
                    srcB = bmH;
                    int srcWidth = (int) (bmH * viewRatio);
                    // 因为左右是对称的，所以这里要剩余的宽度要除以2
                    srcL = (bmW - srcWidth) / 2;
                    srcR = srcL + srcWidth;
                }
                srcRect.set(srcL, srcT, srcR, srcB);
                dstRect.set(0, 0, viewWidth, viewHeight);
            }
        } else {
            // Without a bitmap the content shows plain white.
            contentView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Only stores the bitmap; the crop rects are computed on the next measure pass.
     */
    protected void setBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
