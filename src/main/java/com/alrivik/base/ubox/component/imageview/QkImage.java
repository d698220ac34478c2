/*
 * Image component that loads a URL into a QkSABorderImg once its layout size is known, with an
 * optional placeholder, alignment and tint. Setting src, finishing layout, becoming visible and
 * changing a filter style each call loadImg, which does nothing until width and height are
 * positive. Attributes and styles only update shared fields such as mUrl, mImageConfig and the
 * tint flags, and the next load reads them.
 */
package com.alrivik.base.ubox.component.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.uc.sdk.ulog.ULog;
import com.uc.ubox.delegate.ImageConfig;
import com.uc.ubox.delegate.ImageFacade;
import com.uc.ubox.samurai.ILayoutListener;
import com.uc.ubox.samurai.SAAlignImg;
import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SAView;
import com.alrivik.ui.resource.ResourceUtil;

import ubox.bridge.DocImageCache;
import ubox.bridge.DynamicUrlUtil;

public class QkImage extends SAView implements ILayoutListener {

    private static final String TAG = "QkImage";
    /**
     * Always the QkSABorderImg created in the constructor, which is why the code can cast it to
     * that type.
     */
    public ImageView mImageView;
    protected String mUrl;
    protected ImageConfig mImageConfig;
    protected boolean mUseFilter = false;
    protected String mColorFilter;
    protected boolean mFollowWallpaper = false;

    public QkImage(Context context, View view, SADocument doc) {
        super(context, new QkSABorderImg(context), doc);
        mImageView = (ImageView) mView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        // Always a PlaceholderImageConfig, so the placeholder branch of updateAttr can cast it.
        mImageConfig = new PlaceholderImageConfig();
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        mDoc = null;
        mImageView = null;
    }

    public void loadImg() {
        try {
            // Width and height come from the layout params. While either is zero or negative
            // nothing loads, and a later layout or visibility change retries.
            if (mParams.width > 0 && mParams.height > 0) {
                mImageConfig.width = mParams.width;
                mImageConfig.height = mParams.height;
                if (ImageFacade.isUBoxFileImage(mUrl)) {
                    // A ubox file URL is resolved against the document only once, because after
                    // resolution it contains the assets path and this branch is skipped.
                    if (!mUrl.contains(mDoc.getAssetsPath())) {
                        mUrl = ImageFacade.parseUBoxFileProtocol(mUrl, mDoc);
                    }
                }
                // For a dynamic URL whose document is held in DocImageCache, the bitmap comes
                // straight from the cache instead of going through ImageFacade.
                if (DynamicUrlUtil.isDynamicUrl(mUrl) && DocImageCache.getInstance().hasDocument(mDoc)) {
                    mImageView.setImageBitmap(DocImageCache.getInstance().getBitmap(mDoc, mUrl));
                } else {
                    ImageFacade.getInstance().setImage(mUrl, mImageView, mImageConfig);
                }
                // Wallpaper mode tints the image black on a dark wallpaper and white on a light
                // one. It then returns, so a theme tint cannot override it.
                if (mFollowWallpaper && ResourceUtil.isWallpaperMode()) {
                    if (ResourceUtil.isDarkWallpaper()) {
                        mImageView.setColorFilter(0xFF000000);
                    } else {
                        mImageView.setColorFilter(0xFFFFFFFF);
                    }
                    return;
                }
                if (mUseFilter && !TextUtils.isEmpty(mColorFilter)) {
                    // Any previous filter is cleared first, then the tint color is parsed at full
                    // opacity.
                    mImageView.clearColorFilter();
                    mImageView.setColorFilter(ResourceUtil.parseColor(mColorFilter, 1.0F));
                }
            }
        } catch (Throwable throwable) {
            // Any failure while resolving or loading is logged and swallowed, so it never reaches
            // the attribute, layout or visibility callbacks.
            ULog.e("QkImage", "loadImg error: ", throwable);
        }
    }

    @Override
    public void onLayoutFinished() {
        loadImg();
    }

    @Override
    protected void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            loadImg();
        }
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);
        switch (key) {
            case "placeholder": {
                boolean isResourceUrl = false;
                if (value != null) {
                    if (value.startsWith("res://")) {
                        isResourceUrl = true;
                    }
                }
                if (isResourceUrl) {
                    Drawable placeholder = ResourceUtil.getDrawable(DynamicUrlUtil.extractAppName(value));
                    // A drawable that is found goes both to the config and to the view, which lets
                    // QkSABorderImg tell the placeholder apart from a loaded image.
                    if (placeholder != null) {
                        ((PlaceholderImageConfig) mImageConfig).placeholder = placeholder;
                        ((QkSABorderImg) mImageView).setPlaceHolderDrawable(placeholder);
                    }
                }
                break;
            }
            case "src":
                mUrl = value;
                // Loads at once. If the size is not known yet this does nothing, and
                // onLayoutFinished loads the image later.
                loadImg();
                break;
            case "resize":
                if (!TextUtils.isEmpty(value)) {
                    // Unknown resize values are ignored. xixi leaves the choice to QkSABorderImg,
                    // which picks crop or top alignment from the shape of the first loaded image.
                    switch (value) {
                        case "top":
                            ((SAAlignImg) mImageView).setAlignType(SAAlignImg.AlignType.TOP);
                            break;
                        case "right":
                            ((SAAlignImg) mImageView).setAlignType(SAAlignImg.AlignType.RIGHT);
                            break;
                        case "stretch":
                            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case "bottom":
                            ((SAAlignImg) mImageView).setAlignType(SAAlignImg.AlignType.BOTTOM);
                            break;
                        case "left":
                            ((SAAlignImg) mImageView).setAlignType(SAAlignImg.AlignType.LEFT);
                            break;
                        case "contain":
                            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            break;
                        case "cover":
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        case "xixi":
                            ((QkSABorderImg)mImageView).setIsXixi(true);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        super.updateCSS(key, value);
        if (TextUtils.equals(key, "-webkit-filter") ||
                TextUtils.equals(key, "webkitFilter")) {
            loadImg();
        } else if (TextUtils.equals(key, "qk-theme-color") ||
                TextUtils.equals(key, "tint-color")) {
            // Tint values are only stored here and take effect on the next loadImg call.
            mUseFilter = true;
            mColorFilter = value;
        } else if (TextUtils.equals(key, "follow-wallpaper")) {
            mFollowWallpaper = TextUtils.equals(value, "true") || TextUtils.equals(value, "1");
        }
    }

    @Override
    public void requestLayout(int viewID, int transactionId) {

    }

    public static class PlaceholderImageConfig extends ImageConfig {
        public Drawable placeholder;
    }

}
