/*
 * Small pill-style row of a 16dp icon and a bold 12dp black label, with 8dp padding on all sides.
 * setIconAndText accepts the icon as a Drawable, a URL string or a drawable name, and shows it in
 * one of three ways. The method can be called repeatedly because it cancels the previous Glide
 * request before it sets the new icon.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.sysinfo.DimenUtil;

public class ASHomeCreateIconView extends LinearLayout {

    private ImageView icon;

    private TextView label;

    public ASHomeCreateIconView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ImageView(getContext());
        addView(icon, new LayoutParams(DimenUtil.dpToPxI(16.0F), DimenUtil.dpToPxI(16.0F)));

        label = new TextView(getContext());
        label.getPaint().setFakeBoldText(true);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = DimenUtil.dpToPxI(4.0F);
        titleLp.rightMargin = DimenUtil.dpToPxI(2.0F);
        addView(label, titleLp);

        label.setTextColor(ResourceUtil.getColor("Text_Black"));

        setPadding(DimenUtil.dpToPxI(8.0F), DimenUtil.dpToPxI(8.0F), DimenUtil.dpToPxI(8.0F), DimenUtil.dpToPxI(8.0F));
    }

    public void setIconAndText(Object iconObj, String text) {
        // A null icon or an empty string hides the icon.
        icon.setVisibility(iconObj instanceof Drawable || (iconObj != null && !TextUtils.isEmpty(String.valueOf(iconObj))) ? View.VISIBLE : View.GONE);
        // Empty text hides the label and also drops the icon's left margin from 4dp to 0; the
        // margin is written into the icon's existing layout params.
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin = TextUtils.isEmpty(text) ? 0 : DimenUtil.dpToPxI(4.0F);
        // A 2dp radius is used both for the rounded crop and for the grey placeholder and error
        // shapes.
        final int radius = DimenUtil.dpToPxI(2.0F);
        // Cancels any pending Glide load into this ImageView and clears it, so a late result from
        // an earlier call cannot overwrite the new icon.
        Glide.with(getContext().getApplicationContext()).clear(icon);
        if (iconObj instanceof Drawable) {
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Drawables are tinted with the Icon_Black colour and shown without cropping.
            icon.setImageDrawable(ResourceUtil.tintDrawable((Drawable) iconObj, ResourceUtil.getColor("Icon_Black")));
        } else {
            // Any object that is not a Drawable is turned into text with String.valueOf before the
            // URL check.
            String uri = iconObj != null ? String.valueOf(iconObj) : "";
            if (URLUtil.isValidUrl(uri)) {
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Remote icons are center-cropped and then rounded by 2dp, and the same grey
                // rounded shape stands in while loading and after a failure. Glide is given the
                // application context, so the request is tied to the application lifecycle rather
                // than to an activity.
                Glide.with(getContext().getApplicationContext())
                        .load(uri)
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .placeholder(ResourceUtil.getRoundCornerDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey")))
                        .error(ResourceUtil.getRoundCornerDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey")))
                        .into(icon);
            } else {
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Strings that are not URLs are treated as drawable names and tinted with
                // Icon_Black.
                icon.setImageDrawable(ResourceUtil.getTintedDrawableByName(uri, "Icon_Black"));
            }
        }

        label.setText(text);
    }

}
