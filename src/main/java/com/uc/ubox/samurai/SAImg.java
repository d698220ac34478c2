/*
 * An SAView that shows an image in an SABorderImg and loads it through ImageFacade once the
 * requested size is known. A "src" attribute stores the URL and triggers a load. Layout
 * completion, becoming visible, and filter CSS changes also reload the image with the current URL.
 * The width and height in mParams give the requested size. A "resize" attribute maps keywords to
 * ImageView scale types, or casts the view to SAAlignImg to set an edge alignment.
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.ubox.delegate.ImageConfig;
import com.uc.ubox.delegate.ImageFacade;

public class SAImg extends SAView implements ILayoutListener {

    protected ImageConfig mImageConfig;

    public android.widget.ImageView mImageView;

    protected String mUrl;

    public SAImg(Context context, View view, SADocument doc) {
        // The view argument is not used: an SABorderImg is always created. CENTER_CROP matches the
        // "cover" keyword until a resize attribute changes it.
        super(context, new SABorderImg(context), doc);
        mImageView = (ImageView) mView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageConfig = new ImageConfig();
    }
    
    @Override
    public void doDestroy() {
        super.doDestroy();
        mDoc = null;
        mImageView = null;
    }

    public String getUrl() {
        return mUrl;
    }

    public void loadImg() {
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 all stop the load, so only explicit positive
        // sizes reach ImageFacade. A skipped load can run later from onLayoutFinished or a
        // visibility change.
        FrameLayout.LayoutParams params = mParams;
        int maxWidth = params.width;
        int maxHeight = params.height;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        mImageConfig.width = maxWidth;
        mImageConfig.height = maxHeight;

        // support ubox protocol
        if (ImageFacade.isUBoxFileImage(mUrl)) {
            mUrl = ImageFacade.parseUBoxFileProtocol(mUrl, mDoc);
        }
        ImageFacade.getInstance().setImage(mUrl, mImageView, mImageConfig);
    }

    @Override
    public void onLayoutFinished() {
        loadImg();
    }

    @Override
    protected void onVisibilityChange(int visibility) {
        // Only becoming VISIBLE triggers a load. Hiding the view leaves the current image in
        // place.
        if (visibility == View.VISIBLE) {
            loadImg();
        }
    }

    @Override
    public void requestLayout(int maxWidth, int maxHeight) {

    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);

        if (key.equals("src")) {
            mUrl = value;
            loadImg();
        } else if ("resize".equals(key) && !TextUtils.isEmpty(value)) {
            switch (value) {
                case "contain":
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case "cover":
					mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
				case "stretch":
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
                case "top":
					((SAAlignImg)mImageView).setAlignType(SAAlignImg.AlignType.TOP);
                    break;
                case "left":
					((SAAlignImg)mImageView).setAlignType(SAAlignImg.AlignType.LEFT);
                    break;
                case "right":
					((SAAlignImg)mImageView).setAlignType(SAAlignImg.AlignType.RIGHT);
                    break;
                case "bottom":
					((SAAlignImg)mImageView).setAlignType(SAAlignImg.AlignType.BOTTOM);
                    break;
                default:
					break;
            }
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        super.updateCSS(key, value);
        if (TextUtils.equals(key, "-webkit-filter") || TextUtils.equals(key, "webkitFilter")) {
            // Strips the function wrapper. For "blur(5px)", the '(' is at index 4, the substring
            // is "5px)", and removing ')' leaves "5px". A '(' at index 0 is not stripped.
            int sIdx = value.indexOf("(");
            if (sIdx > 0) {
                value = value.substring(sIdx + 1);
            }
            value = value.replace(")", "");
            loadImg();
        }
    }

}
