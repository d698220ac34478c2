/*
 * Full-screen panel of extra features: a rounded, translucent vertical list anchored bottom-right,
 * rebuilt by setData from a list of feature entries. The panel and every row share one click
 * handler that passes the clicked view to the listener from setClickListener. The receiver tells
 * rows apart by view id, and a tap outside the list arrives with this panel's own id.
 */
package com.alrivik.feature.video.player.view.menumore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cms.CmsUtil;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.List;

import app.sysinfo.DimenUtil;

public class VideoFeatureMoreView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept as a field so setData can move the list by editing the same params object after it has
     * been added.
     */
    private FrameLayout.LayoutParams panelParams;
    private LinearLayout listLayout;
    private OnClickListener clickListener;

    public VideoFeatureMoreView(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_FEATURE_MORE_PANEL.getId());
        // Taps on the backdrop also go through onClick, carrying this view's
        // FULL_FEATURE_MORE_PANEL id.
        setOnClickListener(this);

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ResourceUtil.convertDipToPixels(8));
        // Alpha 0xCC is 204 of 255, so this dark grey is about 80 % opaque.
        gradientDrawable.setColor(0xCC222222);
        listLayout.setBackgroundDrawable(gradientDrawable);
        panelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        panelParams.bottomMargin = DimenUtil.dpToPxI(68);
        panelParams.rightMargin = DimenUtil.dpToPxI(80);
        addView(listLayout, panelParams);
    }

    @Override
    public void onClick(View view) {
        // Until setClickListener is called, clicks are dropped without effect.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<VideoConstant.FeatureMore> featureMoreList) {
        // Rows are replaced, not added to, on each call. An empty list leaves an empty panel, and
        // a null list throws at the loop.
        listLayout.removeAllViews();
        for (VideoConstant.FeatureMore featureMore : featureMoreList) {
            int viewId = featureMore.viewId;
            String name = featureMore.name;
            TextView textView = new TextView(getContext());
            // Each row takes its entry's viewId, which is how the shared listener tells rows
            // apart; entries with the same viewId cannot be told apart there.
            textView.setId(viewId);
            textView.setText(name);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextColor(Color.WHITE);
            int resourceValue = ResourceUtil.baseValue;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
            int padding = DimenUtil.dpToPxI(26);
            int paddingY = DimenUtil.dpToPxI(12);
            textView.setPadding(padding, paddingY, padding, paddingY);
            listLayout.addView(textView);
        }

        int baseValue = VideoUtil.baseValue;
        // The right margin depends on a config flag whose default is true: 80 dp when on and 56 dp
        // when off. It overrides the 80 dp set in the constructor.
        final float offsetTotal = CmsUtil.getBooleanConfig("video_player_svip_privilege_entry_enable", true) ? 80f : 56f;
        int resourceValue = ResourceUtil.baseValue;
        panelParams.rightMargin = DimenUtil.dpToPxI(offsetTotal);

        invalidate();
    }

}
