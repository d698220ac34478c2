/*
 * Compact bordered tag showing an optional 14dp rounded image and a 12dp grey label. setFuncData
 * fills it and decides for each part whether it is shown; the constructor calls it with all-null
 * input so a new view starts with both parts hidden. The image comes either from WelleVexHelper's
 * loader or from a drawable looked up through ResourceUtil.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.wellevex.WelleVexHelper;
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedImageLayout;
import com.ucweb.common.util.network.URLUtil;

import app.sysinfo.DimenUtil;

public class ASHomeCreateFuncView extends LinearLayout {

    /**
     * Corner radius shared by the rounded image clip and its grey backing drawable.
     */
    private static final int imageRadius = DimenUtil.dpToPxI(2.0F);

    private RoundedImageLayout imageLayout;

    private TextView label;

    public ASHomeCreateFuncView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        imageLayout = new RoundedImageLayout(getContext());
        imageLayout.setRadius(imageRadius);
        addView(imageLayout, new LayoutParams(DimenUtil.dpToPxI(14.0F), DimenUtil.dpToPxI(14.0F)));

        label = new TextView(getContext());
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dpToPxI(2.0F);
        textLp.rightMargin = DimenUtil.dpToPxI(2.0F);
        addView(label, textLp);

        imageLayout.setBackground(ResourceUtil.getRoundCornerDrawable(imageRadius, imageRadius, imageRadius, imageRadius, ResourceUtil.getColor("OnPage_Bg_Grey")));
        label.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        // Border drawn as a 0.5dp stroke in the Line colour around the whole tag.
        setBackground(ResourceUtil.getStrokeDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPxI(0.5f), 0, 0, DimenUtil.dpToPxI(4.0F)));
        setPadding(DimenUtil.dpToPxI(3.0F), DimenUtil.dpToPxI(1.0F), DimenUtil.dpToPxI(3.0F), DimenUtil.dpToPxI(1.0F));

        setFuncData(null, null, null, false);
    }

    public void setFuncData(String labelText,
                            String cacheKey,
                            String icon,
                            boolean enableCrop) {
        // An empty icon hides the image and an empty label hides the text; the two checks are
        // independent, so a tag may show only one part.
        imageLayout.setVisibility(TextUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        label.setVisibility(TextUtils.isEmpty(labelText) ? View.GONE : View.VISIBLE);

        // Clearing first keeps a reused view from showing the previous icon while a new one loads.
        imageLayout.setImageDrawable(null);

        // enableCrop sends even a non-URL icon down the loader path, with the icon passed through
        // DownloadAndCopyUtils.resolveImagePath; the load is sized to the 14dp box and keyed by
        // cacheKey.
        if (enableCrop || URLUtil.isValidUrl(icon)) {
            imageLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WelleVexHelper.loadImageInto(imageLayout.getImageView(),
                    DimenUtil.dpToPxI(14.0F),
                    DimenUtil.dpToPxI(14.0F),
                    cacheKey, DownloadAndCopyUtils.resolveImagePath(icon),
                    null,
                    null
            );
        } else {
            // Other values go to ResourceUtil.getDrawable and are fitted without cropping.
            imageLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLayout.setImageDrawable(ResourceUtil.getDrawable(icon));
        }

        label.setText(labelText);
    }

    public RoundedImageLayout getImageLayout() {
        return this.imageLayout;
    }

}
