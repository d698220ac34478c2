/*
 * Inflates an ad layout chosen by AdInfo and fills it from the ad's NativeAd. The layout gets
 * media with an overlaid ad label, a description, a title or network label, an action text, and,
 * for app ads, a row of download details with links. bindAd must run first: it looks up every
 * child view, sets text, typeface and size, and ends by calling applyTheme. applyTheme colors
 * whatever views exist and styles the label by ad network and source type, and it can be called
 * again later to recolor without rebinding.
 */
package com.alrivik.feature.embed.sdk.views.ad.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.model.AdInfo;
import app.sysinfo.DimenUtil;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.MediaView;
import com.elravo.api.NativeAd;
import com.elravo.sdk.business.render.view.RoundFrameLayout;
import com.bririlin.browser.R;
import com.alrivik.feature.embed.sdk.views.ad.EmbedAdInfoManager;
import com.alrivik.feature.embed.sdk.views.ad.widgets.TitleTextView.FontType;
import com.alrivik.ui.resource.ResourceUtil;

import net.elravo.NativeAdChecker;

/**
 * The child view fields stay null until bindAd, and stay null afterwards for any id the inflated
 * layout lacks, so code that touches them checks for null.
 */
public class EmbedNativeAdTemplateContainer extends LinearLayout {

    @Nullable
    private RoundFrameLayout rootLayout;

    @Nullable
    public TitleTextView descView;
    @Nullable
    public TitleTextView titleView;
    @Nullable
    public TitleTextView detailView;
    @Nullable
    public LinearLayout appLayout;
    /**
     * 开发者
     */
    @Nullable
    public TitleTextView authorView;
    /**
     * 隐私条款
     */
    @Nullable
    public TitleTextView privacyView;
    /**
     * 灰線
     */
    @Nullable
    public View appLine;
    /**
     * 权限列表
     */
    @Nullable
    public TitleTextView permissionsView;
    /**
     * 版本信息
     */
    @Nullable
    public TitleTextView versionView;
    /**
     * applicationName
     */
    @Nullable
    public TitleTextView appNameView;
    /**
     * 广告标识
     */
    @Nullable
    public TitleTextView adLabelView;

    /**
     * Set by bindAd; applyTheme skips the ad label styling while it is null.
     */
    @Nullable
    private NativeAd ad;

    /**
     * The eight text views in a fixed order, any of which may be null; bindAd walks this array to
     * toggle the application typeface. adLabelView is not in it.
     */
    public TitleTextView[] allTextViews;

    public EmbedNativeAdTemplateContainer(Context context) {
        super(context);
    }

    public EmbedNativeAdTemplateContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns without changing anything if the AdInfo has no layout info or its layout id is not
     * found; inflation appends the layout's views to this container.
     */
    public void bindAd(@NonNull AdInfo adInfo, @NonNull MediaView mediaView) {
        if (adInfo.layoutInfo == null) {
            return;
        }
        try {
            inflate(getContext(), adInfo.layoutInfo.layoutId, this);
        } catch (Resources.NotFoundException e) {
            return;
        }

        // Every later step reads the ad through this field, so the AdInfo must carry a NativeAd
        // whenever its layout is found.
        ad = adInfo.nativeAd;

        // The layout must contain this id, because setRadius is called on the result without a
        // check. The 4dp radius is converted to pixels for the current density.
        rootLayout = findViewById(R.id.embed_ad_temp_layout);
        int radius = DimenUtil.dpToPx(4f);
        rootLayout.setRadius(radius);

        descView = (TitleTextView) findViewById(R.id.embed_ad_desc);
        titleView = (TitleTextView) findViewById(R.id.embed_ad_title);
        detailView = (TitleTextView) findViewById(R.id.embed_ad_detail);
        appLayout = (LinearLayout) findViewById(R.id.embed_ad_app_layout);
        authorView = (TitleTextView) findViewById(R.id.embed_ad_app_author);
        privacyView = (TitleTextView) findViewById(R.id.embed_ad_app_privacy);
        appLine = findViewById(R.id.embed_ad_app_line);
        permissionsView = (TitleTextView) findViewById(R.id.embed_ad_app_permissions);
        versionView = (TitleTextView) findViewById(R.id.embed_ad_app_version);
        appNameView = (TitleTextView) findViewById(R.id.embed_ad_app_name);
        // Built after the lookups, so it holds the views found in this layout.
        allTextViews = new TitleTextView[]{descView, titleView, detailView, authorView, privacyView, permissionsView, versionView, appNameView};

        // 素材
        FrameLayout adMediaContainer = (FrameLayout) findViewById(R.id.embed_ad_media_container);
        if (adMediaContainer != null) {
            try {
                // A View can have only one parent, so the media view is detached from any earlier
                // container before it is added here; addView would throw otherwise.
                if (mediaView != null && mediaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
            } catch (Exception ignore){
            }
            // -1, -2 means MATCH_PARENT width and WRAP_CONTENT height; the size is then replaced
            // from the layout info.
            adMediaContainer.addView(mediaView, -1, -2);
            if (mediaView.getLayoutParams() != null) {
                // mediaSize is read as width at index 0 and height at index 1, so it needs at
                // least two entries.
                mediaView.getLayoutParams().width = adInfo.layoutInfo.mediaSize[0];
                mediaView.getLayoutParams().height = adInfo.layoutInfo.mediaSize[1];

                // The media view is also handed centered params of the same size together with the
                // ad.
                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(adInfo.layoutInfo.mediaSize[0], adInfo.layoutInfo.mediaSize[1]);
                mediaParams.gravity = Gravity.CENTER;
                mediaView.setNativeAd(ad, mediaParams);
            }

            // 文本类视图初始化
            // 广告label
            adLabelView = new TitleTextView(getContext(), FontType.BUTTON);
            // A new label is made on every bind that finds a media container, pinned to the
            // container's bottom-right corner.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            adLabelView.setGravity(Gravity.CENTER);
            adLabelView.setText("广告");
            adLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Horizontal padding is 6dp and vertical padding 2dp, both converted to pixels.
            int bgtvPadding = DimenUtil.dpToPx(6f);
            int vtvPadding = DimenUtil.dpToPx(2f);
            adLabelView.setPadding(bgtvPadding, vtvPadding, bgtvPadding, vtvPadding);
            if (adLabelView != null) {
                try {
                    if (adLabelView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adLabelView.getParent()).removeView(adLabelView);
                    }
                } catch (Exception ignore) {
                }
            }
            // Added after the media view, so FrameLayout draws the label on top of it.
            adMediaContainer.addView(adLabelView, layoutParams);
        }

        // 描述
        if (descView != null) {
            // App ads get one line of description and other ads two, cut with a trailing ellipsis.
            descView.setMaxLines(ad.getAdAssets().isAppAd() ? 1 : 2);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            // Falls back to the title when the description is empty, and to an empty string when
            // both are. Example: description "" and title "Foo" shows "Foo".
            String descStr = "";
            if (!TextUtils.isEmpty(ad.getAdAssets().getDescription())) {
                descStr = ad.getAdAssets().getDescription();
            } else if (!TextUtils.isEmpty(ad.getAdAssets().getTitle())) {
                descStr = ad.getAdAssets().getTitle();
            }
            descView.setText(descStr);
        }
        // 标题
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            // When adnId is 1 the ad's own title is shown. Otherwise the text is a fixed network
            // label picked by adnId, and any value outside 2 to 11 gives an empty string.
            if (ad.getAdAssets().getAdnId() != 1) {
                titleView.setText(ad
                    .getAdAssets()
                    .getAdnId() == 1
                    ? "汇川"
                    : (ad
                        .getAdAssets()
                        .getAdnId() == 2
                        ? "穿山甲"
                        : (ad
                            .getAdAssets()
                            .getAdnId() == 3
                            ? "广点通"
                            : (ad
                                .getAdAssets()
                                .getAdnId() == 4
                                ? "弘顺"
                                : (ad
                                    .getAdAssets()
                                    .getAdnId() == 5
                                    ? "派金"
                                    : (ad
                                        .getAdAssets()
                                        .getAdnId() == 6
                                        ? "铠甲"
                                        : (ad
                                            .getAdAssets()
                                            .getAdnId() == 7
                                            ? "百度"
                                            : (ad
                                                .getAdAssets()
                                                .getAdnId() == 8
                                                ? "快手"
                                                : (ad
                                                    .getAdAssets()
                                                    .getAdnId() == 9
                                                    ? "阿里妈妈"
                                                    : (ad
                                                        .getAdAssets()
                                                        .getAdnId() == 10
                                                        ? "华为"
                                                        : (ad
                                                            .getAdAssets()
                                                            .getAdnId() == 11
                                                            ? "京准通"
                                                            : "")))))))))));
            } else {
                titleView.setText(ad.getAdAssets().getTitle());
            }
        }

        // 按钮
        if (detailView != null) {
            detailView.setVisibility(View.VISIBLE);
            // Interactive ads take priority over app ads. Each case sets a different fixed action
            // text, and only the app-ad case touches the app detail row.
            if (NativeAdChecker.isInteractiveAd(ad)) {
                detailView.setText("去抖音直播间");
            } else if (ad
                .getAdAssets()
                .isAppAd()) {
                detailView.setText("立即下载");
                final DownloadApkInfo downloadApkInfo = ad.getDownloadApkInfo();
                // Without download info, the app detail row is hidden.
                if (downloadApkInfo == null) {
                    if (appLayout != null) {
                        appLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (appLayout != null) {
                        appLayout.setVisibility(View.VISIBLE);
                    }
                    // Each detail is written only when its value is non-empty, so empty values
                    // leave the text the layout already had.
                    if (authorView != null) {
                        if (!TextUtils.isEmpty(downloadApkInfo.authorName)) {
                            authorView.setText(downloadApkInfo.authorName);
                        }
                    }
                    if (privacyView != null) {
                        if (!TextUtils.isEmpty(downloadApkInfo.privacyAgreementUrl)) {
                            // Opens the privacy page through openUrl, which tags the URL and posts
                            // an open-window message.
                            privacyView.setOnClickListener(v -> {
                                EmbedAdInfoManager.openUrl(downloadApkInfo.privacyAgreementUrl);
                            });
                        }
                    }
                    if (permissionsView != null) {
                        if (!TextUtils.isEmpty(downloadApkInfo.permissionUrl)) {
                            // Uses the same path as the privacy link, for the permission page.
                            permissionsView.setOnClickListener(v -> {
                                EmbedAdInfoManager.openUrl(downloadApkInfo.permissionUrl);
                            });
                        }
                    }
                    if (versionView != null) {
                        if (!TextUtils.isEmpty(downloadApkInfo.versionName)) {
                            // The version view is made visible only when a version name exists,
                            // and the name is shown after a fixed prefix.
                            versionView.setVisibility(View.VISIBLE);
                            versionView.setText("版本" + downloadApkInfo.versionName);
                        }
                    }
                    if (appNameView != null) {
                        if (!TextUtils.isEmpty(downloadApkInfo.appName)) {
                            appNameView.setText(downloadApkInfo.appName);
                        }
                    }
                }
            } else {
                detailView.setText("查看详情");
            }
        }

        // createType 2 turns the application typeface off on all text views and leaves their size
        // types untouched. Any other value turns it on and assigns size types: content for the
        // description, button for the title, version and action, and summary for the app detail
        // texts.
        if (ad.getAdAssets().getCreateType() == 2) {
            for (TitleTextView textView : allTextViews) {
                if (textView != null) {
                    textView.setEnableApplicationTypeface(false);
                }
            }
        } else {
            for (TitleTextView textView : allTextViews) {
                if (textView != null) {
                    textView.setEnableApplicationTypeface(true);
                }
            }

            setFontSizeType(descView, FontType.CONTENT);
            setFontSizeType(titleView, FontType.BUTTON);
            setFontSizeType(versionView, FontType.BUTTON);
            setFontSizeType(detailView, FontType.BUTTON);
            setFontSizeType(appNameView, FontType.SUMMARY);
            setFontSizeType(permissionsView, FontType.SUMMARY);
            setFontSizeType(privacyView, FontType.SUMMARY);
            setFontSizeType(authorView, FontType.SUMMARY);
        }

        // Called last, so the colors and label style apply to the views just found.
        applyTheme();
    }

    /**
     * Null-tolerant wrapper, so views that may be absent can be passed directly.
     */
    private void setFontSizeType(@Nullable TitleTextView textView, @NonNull FontType fontType) {
        if (textView != null) {
            textView.setFontSizeType(fontType);
        }
    }

    /**
     * colorRes carries a resolved color value, as returned by ResourceUtil.getColor, and is passed
     * straight to setTextColor; null views are skipped.
     */
    private void setTextColorRes(@Nullable TitleTextView textView, int colorRes) {
        if (textView != null) {
            textView.setTextColor(colorRes);
        }
    }

    /**
     * Also works before bindAd: each view and the ad are null-checked, so only existing views are
     * colored. Every color is looked up again by name on each call.
     */
    public void applyTheme() {
        int default_background_gray = ResourceUtil.getColor("default_background_gray");
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(default_background_gray);
        }
        // 文本色
        setTextColorRes(descView, ResourceUtil.getColor("text_black"));
        setTextColorRes(titleView, ResourceUtil.getColor("text_grey1"));
        setTextColorRes(detailView, ResourceUtil.getColor("button_blue"));

        // The divider line uses the same grey as the secondary texts.
        int lineColor = ResourceUtil.getColor("text_grey1");
        if (appLine != null) {
            appLine.setBackgroundColor(lineColor);
        }
        setTextColorRes(authorView, ResourceUtil.getColor("text_grey1"));
        setTextColorRes(privacyView, ResourceUtil.getColor("text_grey1"));
        setTextColorRes(permissionsView, ResourceUtil.getColor("text_grey1"));
        setTextColorRes(versionView, ResourceUtil.getColor("text_grey1"));
        setTextColorRes(appNameView, ResourceUtil.getColor("text_grey1"));

        // Shared by all label styles: a fixed translucent black fill, a half-alpha white stroke
        // color, and a white text color.
        int translucentBlack = Color.parseColor("#40000000");
        int whiteAlpha = ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("default_white"), 0.5f);
        int whiteColor = ResourceUtil.getColor("default_button_white");
        // adlabel设置
        if (adLabelView != null && ad != null) {
            // The label's params are changed in place, so the label must already have been added
            // to the media container; otherwise styling is skipped.
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) adLabelView.getLayoutParams();
            if (layoutParams2 != null) {
                adLabelView.setTextColor(whiteColor);
                // Derives a label style from 1 to 4. For adnId 1, source type 1 gives 1, 6 gives
                // 4, 9 gives 3 and any other gives 2; adnId 12 or 13 gives 4; every other network
                // gives 1. Example: adnId 1 with source type 9 gives style 3.
                int adSourceType = 0;
                if (ad.getAdAssets().getAdnId() == 1) {
                    if (ad.getAdAssets().getAdSourceType() == 1) {
                        adSourceType = 1;
                    } else if (ad.getAdAssets().getAdSourceType() == 6) {
                        adSourceType = 4;
                    } else if (ad.getAdAssets().getAdSourceType() == 9) {
                        adSourceType = 3;
                    } else {
                        adSourceType = 2;
                    }
                } else if (ad.getAdAssets().getAdnId() == 12 || ad.getAdAssets().getAdnId() == 13) {
                    adSourceType = 4;
                } else {
                    adSourceType = 1;
                }
                // Styles 1 and 2 are filled backgrounds with 5dp or 2dp as the first radius
                // argument and zeros for the rest. Styles 3 and 4 add 4dp right and bottom margins
                // and a 1dp half-alpha white stroke around the fill, with a radius of 5dp or 10dp.
                switch (adSourceType) {
                    case 1:
                        adLabelView.setBackground(ResourceUtil.createCornerRoundDrawable(DimenUtil.dpToPx(5f), 0, 0, 0, translucentBlack));
                        break;
                    case 2:
                        adLabelView.setBackground(ResourceUtil.createCornerRoundDrawable(DimenUtil.dpToPx(2f), 0, 0, 0, translucentBlack));
                        break;
                    case 3:
                        layoutParams2.rightMargin = DimenUtil.dpToPx(4f);
                        layoutParams2.bottomMargin = DimenUtil.dpToPx(4f);
                        adLabelView.setBackground(ResourceUtil.createStrokeRoundDrawable(whiteAlpha, DimenUtil.dpToPx(1f), translucentBlack, DimenUtil.dpToPx(5f)));
                        break;
                    case 4:
                        layoutParams2.rightMargin = DimenUtil.dpToPx(4f);
                        layoutParams2.bottomMargin = DimenUtil.dpToPx(4f);
                        adLabelView.setBackground(ResourceUtil.createStrokeRoundDrawable(whiteAlpha, DimenUtil.dpToPx(1f), translucentBlack, DimenUtil.dpToPx(10f)));
                        break;
                }
            }
        }
    }


}
