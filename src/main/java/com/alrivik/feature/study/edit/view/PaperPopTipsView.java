/*
 * A tip overlay that starts invisible and shows a tip image with a transparent tap area laid over
 * it. Tapping that area calls hide, which removes both children and sets the view GONE, so the tip
 * cannot be shown again without new children.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;

public class PaperPopTipsView extends FrameLayout {
    private ImageView tipImage;

    public PaperPopTipsView(@NonNull Context context) {
        super(context);
        // INVISIBLE still takes layout space, and nothing here makes the view visible again.
        setVisibility(View.INVISIBLE);

        tipImage = new ImageView(getContext());
        tipImage.setImageResource(R.drawable.topic_format_tips);
        addView(tipImage,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Added after the image so it sits on top and receives taps first; it covers only a 188 by
        // 80 dp region, 20 dp in from the left.
        View clickView = new FrameLayout(getContext());
        {
            clickView.setOnClickListener(v -> hide());
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(188f), DimenUtil.dpToPx(80f));
            lp.leftMargin = DimenUtil.dpToPx(20f);
            addView(clickView,lp);
        }

        // Clipping is turned off so the children can draw outside this view's bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring children with an UNSPECIFIED width lets the wrap_content image keep its
        // natural width even when it is wider than the parent allows.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        int imageWidth = tipImage.getMeasuredWidth();
        int desH = tipImage.getMeasuredHeight();
        int imageHeight = tipImage.getMeasuredWidth();
    }

    public void hide() {
        removeAllViews();
        setVisibility(GONE);
    }
}
