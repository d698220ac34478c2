// Stand-in for the video player engine's subtitle view (com.MelvaLor.Apollo.text; not served): a centred TextView
// placed at a fraction of the height above the bottom, drawn with a CaptionStyleCompat.
package com.MelvaLor.Apollo.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SubtitleLayout extends FrameLayout {
    private final TextView textView;
    private float bottomPaddingFraction;

    public SubtitleLayout(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setStyle(CaptionStyleCompat style) {
        textView.setTextColor(style.foregroundColor);
        textView.setBackgroundColor(style.backgroundColor);
        GradientDrawable window = new GradientDrawable();
        window.setColor(style.windowColor);
        window.setCornerRadius(style.windowCornerRadius);
        textView.setBackground(window);
        textView.setPadding(style.windowPaddingLeft, style.windowPaddingTop, style.windowPaddingRight,
                style.windowPaddingBottom);
        if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_NONE) {
            textView.setShadowLayer(0, 0, 0, 0);
        } else {
            textView.setShadowLayer(Math.max(style.edgeWidth, 1), 0, 0, style.edgeColor);
        }
        if (style.typeface != null) {
            textView.setTypeface(style.typeface);
        }
    }

    public void setBottomPaddingFraction(float fraction) {
        bottomPaddingFraction = fraction;
        applyBottomPadding(getHeight());
    }

    public void setFixedTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setFixedTextSize(int unit, int size) {
        setFixedTextSize(unit, (float) size);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyBottomPadding(h);
    }

    private void applyBottomPadding(int height) {
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        int margin = (int) (height * bottomPaddingFraction);
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin;
            textView.setLayoutParams(params);
        }
    }
}
