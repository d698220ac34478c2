/*
 * Horizontal LinearLayout that shows a single-line, white, shadowed 12dp text label at 70% opacity
 * as a watermark. Every constructor runs initView, which builds the TextView and fills it from the
 * CMS parameter cms_preview_watermark_reminder, passing a fallback text to CMSService. setText is
 * the only place the label changes, and it also decides whether the label is visible.
 */
package com.bririlin.skbase.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ASWatermarkView extends LinearLayout {

    private TextView textView;

    public ASWatermarkView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The alpha applies to the whole layout, including the text and its shadow.
        setAlpha(0.7f);
        textView = new TextView(getContext());

        int gap = ResourceUtil.defaultGap;
        textView.setElevation(DimenUtil.dpToPx(2.0f));
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A 2dp radius with zero offset draws an even halo around the white text, in the
        // half-transparent black colour from resources.
        textView.setShadowLayer(DimenUtil.dpToPx(2.0f), 0, 0, ResourceUtil.getColor("constant_black50"));
        textView.setPadding(DimenUtil.dpToPx(2.0f), 0, 0, 0);
        // -2 is WRAP_CONTENT for both width and height.
        addView(textView, -2, -2);
        // This call must come after textView is assigned and added, because setText uses the field
        // directly.
        setText(CMSService.getInstance().getParamConfig("cms_preview_watermark_reminder", "AI生成"));
    }


    public void setText(CharSequence text) {
        textView.setText(text);
        // The label is GONE for null or empty text and for the exact string "0", so a CMS value of
        // "0" turns the watermark off. For example, "0" gives GONE and "00" gives VISIBLE; the
        // isEmpty check runs first, so null never reaches contentEquals.
        textView.setVisibility(!TextUtils.isEmpty(text) && !"0".contentEquals(text) ? View.VISIBLE : View.GONE);
    }

    public ASWatermarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ASWatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ASWatermarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
