/*
 * Shows a centered tip: a 120 dp square image above a 16 dp text label with 22 dp margins. Text
 * can be set at any time. The image and text color load only in onThemeChange, so setImageName has
 * no visible effect until the next theme change.
 */
package com.talvovex.xchannel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.talvovex.xlist.ThemeChangeListener;
import com.talvovex.xlist.XState;
import com.alrivik.ui.resource.ResourceUtil;

public class XChannelWidgetTipsView extends LinearLayout
    implements ThemeChangeListener {
    private TextView tipsTextView;
    private ImageView tipsImageView;
    private String imageName;
    private String textColorKey = "";

    public ImageView getTipsImageView() {
        return tipsImageView;
    }

    public XChannelWidgetTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        
        tipsImageView = new ImageView(getContext());
        int defaultWidth = ResourceUtil.sDensityDpi;
        defaultWidth = DimenUtil.dpToPx(120.0F);
        int defaultHeight = DimenUtil.dpToPx(120.0F);
        LayoutParams p = new LayoutParams(defaultWidth, defaultHeight);
        addView(tipsImageView, p);
        
        tipsTextView = new TextView(getContext());
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0F));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT in both dimensions.
        LayoutParams textParams = new LayoutParams(-2, -2);
        int textMargin = DimenUtil.dpToPx(22.0F);
        textParams.topMargin = textParams.bottomMargin = textMargin;
        addView(tipsTextView, textParams);
        
    }
    
    public void setTextTips(String textTips) {
        // Empty text is ignored, so the previous tip stays in place.
        if (!TextUtils.isEmpty(textTips) && null != tipsTextView) {
            tipsTextView.setText(textTips);
        }
    }
    
    public void setImageName(String resName) {
        imageName = resName;
    }

    @Override
    public void onThemeChange() {
        int textColor = ResourceUtil.getColor(textColorKey);
        // With no image name set, the image falls back to xchannel_networkdisconnect.png.
        final String loadImageName = TextUtils.isEmpty(imageName) ? "xchannel_networkdisconnect.png" : imageName;
        Drawable image = ResourceUtil.getDrawable(loadImageName);
        tipsImageView.setImageDrawable(image);
        tipsTextView.setTextColor(textColor);
    }

    /**
     * Returns null on every call.
     */
    public XState getState() {
        return null;
    }
}
