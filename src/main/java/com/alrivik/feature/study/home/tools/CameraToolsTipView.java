/*
 * A tip bubble inflated from a layout, with a pointer image, a text area and a close icon, placed
 * just below an anchor view. Callers set the text with setTips and then call showNearAnchor. The
 * vertical position is measured against the grandparent of this view, so that view must exist.
 * Tapping the close icon makes the tip GONE. Tapping anywhere else on the tip makes it INVISIBLE,
 * which keeps its layout space.
 */
package com.alrivik.feature.study.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class CameraToolsTipView extends ConstraintLayout {

    private TextView tipText;

    public CameraToolsTipView(@NonNull Context context) {
        this(context, null);
    }

    public CameraToolsTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById lookups below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_tool_tips_layout, this, true);
        tipText = findViewById(R.id.tv_text);
        int radius = DimenUtil.dpToPx(12);
        tipText.setBackground(new RoundRectDrawable(radius, Color.BLACK));
        ((ImageView) findViewById(R.id.img_top)).setImageDrawable(ResourceUtil.getDrawable("home_camera_pop_label_up.png"));
        ImageView imageView = findViewById(R.id.img_cancel);
        imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_close_gray.png"));
        // The icon's own click listener handles taps on it, so these taps do not reach the
        // INVISIBLE handler below.
        imageView.setOnClickListener(v -> {
            this.setVisibility(GONE);
        });
        setOnClickListener(l -> {
            this.setVisibility(INVISIBLE);
        });
    }

    public void setTips(String text) {
        tipText.setText(text);
        requestLayout();
    }

    public void showNearAnchor(View anchor) {
        // The reference frame is the grandparent, not the direct parent, so the view must sit two
        // levels below that container.
        View root = (ViewGroup) getParent().getParent();
        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        int rootTop = rootLoc[1];
        int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        // Places the tip just under the anchor. For example, with the anchor top at 300, the
        // anchor height at 80 and the root top at 100, the translation is 300 + 80 − 100 = 280.
        // The anchor must already be measured for getMeasuredHeight to be nonzero.
        setTranslationY(anchorLoc[1] + anchor.getMeasuredHeight() - rootTop);
        setVisibility(VISIBLE);
        tipText.requestLayout();
    }
}
