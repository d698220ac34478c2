/*
 * Shows a sliding panel that wraps SizeInfoView in a ConstraintLayout with a light gray rounded
 * background, elevation and a hide button marked by a black arrow. setSizeInfo passes the model to
 * SizeInfoView. For sizes other than id 9999 it then replaces the title with a
 * specification-requirements heading built from the size name. Touch listeners go to both the
 * panel and its hide button.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

public class SizeInfoMenuView extends FrameLayout {

    private SizeInfoView sizeInfoView;
    /**
     * A field initializer runs after the FrameLayout constructor, so getContext() is already set
     * here.
     */
    private ConstraintLayout container = new ConstraintLayout(getContext());
    private View hideButton;

    public SizeInfoMenuView(Context context) {
        this(context, null);
    }

    public SizeInfoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // An empty click listener makes the container clickable, so taps on it are consumed and do
        // not reach views beneath.
        container.setOnClickListener(view -> {
        });
        LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_info_menu, container, true);
        int densityDpi = ResourceUtil.densityDpi;
        int radius = DimenUtil.dpToPx(12);
        // Only the last four of the eight radius values are 12dp; the first four are 0.
        container.setBackground(new RoundRectDrawable(new float[]{
                0, 0, 0, 0, radius, radius, radius, radius
        }, Color.parseColor("#FFF4F5FA")));
        container.setTranslationZ(ResourceUtil.convertDipToPixels(10));
        sizeInfoView = container.findViewById(R.id.layout_size_info);
        sizeInfoView.applyTextColor();
        hideButton = container.findViewById(R.id.btn_hide);
        // Looked up from this view, which works because the inflated layout is inside the child
        // container.
        ImageView hideImage = findViewById(R.id.iv_hide);
        Drawable drawable = getContext().getDrawable(R.drawable.home_camera_certificate_up_arrow_default);
        if (drawable != null) {
            drawable.setTint(Color.BLACK);
            hideImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        // hideButton is set in the constructor, so a call from a superclass constructor would find
        // it still null.
        hideButton.setOnTouchListener(listener);
    }

    public void setSizeInfo(PhotoSizeModel sizeInfo) {
        if (sizeInfo == null) {
            return;
        }
        sizeInfoView.setSizeInfo(sizeInfo);
        // For id 9999 the fixed name that SizeInfoView sets is kept as the title.
        if (sizeInfo.getSizeId() != 9999) {
            String sizeName = sizeInfo.getSizeName();
            String title;
            // A name that ends in 照 only gets 规格要求 appended, while any other name gets 照片规格要求. A
            // null size name throws here.
            if (sizeName.endsWith("照")) {
                title = sizeName.concat("规格要求");
            } else {
                title = sizeName.concat("照片规格要求");
            }
            sizeInfoView.setTitle(title);
        }
    }
}
