/*
 * Card style for an inset rounded card whose width is the device width minus a 30 dp margin on
 * each side. It fills a height placeholder in content URLs from a CMS aspect ratio. When styling,
 * it either gives the card a black rounded background in night mode, or layers an image and a
 * border under a FrameLayout's children and adds a shadow outside dark theme.
 */
package app.calveren.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import calveren.CalveRenController;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;
import com.alrivik.feature.integration.calveren.widget.IntegrateGaoKaoShadowView;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import ubox.bridge.DynamicUrlUtil;

public class CardStyleNormal implements CardStyle {
    private static final int horizontalMargin = DimenUtil.dpToPx(30.0f);
    private static final int cornerRadius = DimenUtil.dpToPx(12.0f);

    @Override
    public String replaceHeightPlaceholder(CalveRenCommonCmsData cmsData, String url) {
        if (!TextUtils.isEmpty(url)
                && url.contains("__height_placeholder__")
                && cmsData != null
                && cmsData.fourRoundCardAspectRatio > 0) {
            // The ratio is width over height times 100, so a 900 px width with ratio 300 gives
            // 900*100/300 = 300, and integer division drops any remainder. The result goes through
            // pxToDp and is written with a "px" suffix.
            int height = getWidth() * 100 / cmsData.fourRoundCardAspectRatio;
            return url.replace("__height_placeholder__", ResourceUtil.pxToDp(height) + "px");
        }
        return url;
    }

    @Override
    public void applyStyle(CalveRenWrapper calveRenWrapper, View targetView,
                           CalveRenCommonCmsData cmsData) {
        if (calveRenWrapper == null || targetView == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) targetView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // The target's own height, when positive, sizes the image, border and shadow layers;
        // otherwise a 138 dp default is used.
        int height = layoutParams.height;
        if (height <= 0) {
            height = DimenUtil.dpToPx(138.0f);
        }

        // Night mode keeps the image only when the CMS data marks it with the exact string "true";
        // missing CMS data counts as not adapted.
        if (ResourceUtil.isNightMode() && (cmsData == null
                || !TextUtils.equals(cmsData.cardBackgroundImageAdaptNight, "true"))) { // 未适配夜间模式的卡片使用黑色背景
            targetView.setBackground(
                    ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                            ResourceUtil.getColor("Black_Constant", 1.0f)));
        } else if (targetView instanceof FrameLayout) {
            // 底部为背景图，上面叠加描边层
            View backView = new View(AppContextHolder.getContext());
            LayoutParams backLayoutParams = new LayoutParams(getWidth(), height);
            Drawable flowRecommendCardColor =
                    ResourceUtil.createBorderDrawable(ResourceUtil.getColor("Line", 0.85f), 1, 0, 0,
                            cornerRadius);
            backView.setBackground(flowRecommendCardColor);

            ImageView imageView = new ImageView(AppContextHolder.getContext());
            imageView.setScaleType(ScaleType.CENTER_CROP);
            // Index 0 for the image and 1 for the border place both below any children already in
            // the frame, so existing content draws on top. Each call adds a fresh pair of views.
            LayoutParams layoutParams1 = new LayoutParams(getWidth(), height);
            ((FrameLayout) targetView).addView(imageView, 0, layoutParams1);
            ((FrameLayout) targetView).addView(backView, 1, backLayoutParams);

            if (cmsData != null) {
                String cardBackgroundImageUrl = cmsData.cardBackgroundImage;
                if (!TextUtils.isEmpty(cardBackgroundImageUrl)) {
                    // Dynamic URLs go through the CalveRen image loader, which returns the bitmap
                    // directly using the data store's isBwTask flag. Other values are resolved
                    // through ResourceUtil.getBitmap.
                    if (DynamicUrlUtil.isDynamicUrl(cardBackgroundImageUrl)) {
                        Bitmap finalBackgroundImage =
                                CalveRenController.getInstance().getImageLoader()
                                        .loadBitmap(
                                                cmsData,
                                                CalveRenController.getInstance().getDataStore().isBwTask(),
                                                cardBackgroundImageUrl);
                        imageView.setImageBitmap(finalBackgroundImage);
                    } else {
                        imageView.setImageBitmap(ResourceUtil.getBitmap(cardBackgroundImageUrl));
                    }
                }
            }
            int backCornerRadius = DimenUtil.dpToPx(12f);
            // This rounded white background shows when no bitmap was set.
            imageView.setBackground(ResourceUtil.createRoundRectDrawable(backCornerRadius, backCornerRadius, backCornerRadius, backCornerRadius,
                    ResourceUtil.getColor("default_background_white", 1.0f)));

            if (!ResourceUtil.isDarkTheme()) {
                IntegrateGaoKaoShadowView shadowView = new IntegrateGaoKaoShadowView(AppContextHolder.getContext());
                // The shadow extends 10 dp beyond the card on every side, making it 20 dp wider
                // and taller, and index 0 puts it beneath the wrapper's other children.
                LayoutParams shadowLayoutParams =
                        new LayoutParams(
                                getWidth() + DimenUtil.dpToPx(10f) * 2,
                                height + DimenUtil.dpToPx(10f) * 2);
                shadowLayoutParams.gravity = Gravity.CENTER;
                calveRenWrapper.addView(shadowView, 0, shadowLayoutParams);
            }
        }
        // The centered params are applied in every branch, including night mode and
        // non-FrameLayout targets.
        targetView.setLayoutParams(layoutParams);
    }

    @Override
    public int getWidth() {
        return ScreenMetrics.instance.getDeviceWidth() - horizontalMargin * 2;
    }
}
