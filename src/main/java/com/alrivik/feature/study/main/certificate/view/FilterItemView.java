/*
 * Builds one filter list cell entirely in code. A background image fills the cell's height. Over
 * it sits a container holding a centred check icon, a rounded 56x72dp thumbnail and a bottom
 * label. The three apply*Style methods change the background shape, its width and the container
 * margins so that cells at different places in the list look different. Selection is shown by
 * hiding the thumbnail so the check icon underneath becomes visible.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import density.DensityUtil;

public class FilterItemView extends FrameLayout {
    public RoundedImageView image;
    private ImageView background;
    public ImageView checkIcon;
    public TextView label;
    public FrameLayout imageContainer;

    public FilterItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        background = new ImageView(getContext());
        int themeMode = ResourceUtil.themeMode;
        // 78dp is only the starting width; each apply*Style method overwrites it.
        addView(background, new LayoutParams(DensityUtil.dp(78.0F), LayoutParams.MATCH_PARENT));

        imageContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = DensityUtil.dp(10.0F);
        params.topMargin = DensityUtil.dp(44.0F);
        params.bottomMargin = DensityUtil.dp(12.0F);
        imageContainer.setLayoutParams(params);
        addView(imageContainer);

        checkIcon = new ImageView(getContext());
        checkIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.icon_camera_cert_filter_selected_meltabex));
        params = new LayoutParams(DensityUtil.dp(16.0F), DensityUtil.dp(16.0F));
        params.gravity = Gravity.CENTER;
        // The check icon is added before the thumbnail, so FrameLayout draws the thumbnail over
        // it.
        imageContainer.addView(checkIcon, params);

        image = new RoundedImageView(getContext());
        image.setCornerRadius(DensityUtil.dp(8.0F));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params = new LayoutParams(DensityUtil.dp(56.0F), DensityUtil.dp(72.0F));
        // With no gravity set, the thumbnail sits at the container's top-left corner.
        imageContainer.addView(image, params);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(0xffffffff);
        label.setGravity(Gravity.CENTER);
        params = new LayoutParams(DensityUtil.dp(56.0F), DensityUtil.dp(20.0F));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        imageContainer.addView(label, params);
    }

    /**
     * Gives a 76dp background with a 12dp start margin and a 24dp left inset for the content. It
     * edits the existing LayoutParams in place without calling requestLayout, so the change takes
     * effect at the next layout pass.
     */
    public void applyLeftStyle() {
        int themeMode = ResourceUtil.themeMode;
        int radius = DensityUtil.dp(16.0F);
        background.setBackground(new RoundRectDrawable(radius, 0, 0, radius, -1));
        LayoutParams params = (LayoutParams) background.getLayoutParams();
        params.width = DensityUtil.dp(76.0F);
        params.setMarginStart(DensityUtil.dp(12.0F));
        params.setMarginEnd(0);

        params = (LayoutParams) imageContainer.getLayoutParams();
        params.rightMargin = DensityUtil.dp(8.0F);
        params.leftMargin = DensityUtil.dp(24.0F);
        params.topMargin = DensityUtil.dp(44.0F);
        params.bottomMargin = DensityUtil.dp(12.0F);
    }

    /**
     * Gives a 70dp background with a 12dp end margin; the content loses its left inset and gets a
     * 12dp right margin.
     */
    public void applyRightStyle() {
        int themeMode = ResourceUtil.themeMode;
        int radius = DensityUtil.dp(16.0F);
        background.setBackground(new RoundRectDrawable(0, radius, radius, 0, -1));
        LayoutParams params = (LayoutParams) background.getLayoutParams();
        params.width = DensityUtil.dp(70.0F);
        params.setMarginStart(0);
        params.setMarginEnd(DensityUtil.dp(12.0F));

        params = (LayoutParams) imageContainer.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = DensityUtil.dp(12.0F);
        params.topMargin = DensityUtil.dp(44.0F);
        params.bottomMargin = DensityUtil.dp(12.0F);
    }

    /**
     * Gives a flat white 66dp background with no side margins; the content keeps only an 8dp right
     * margin.
     */
    public void applyPlainStyle() {
        background.setBackground(new ColorDrawable(0xffffffff));
        LayoutParams params = (LayoutParams) background.getLayoutParams();
        int themeMode = ResourceUtil.themeMode;
        params.width = DensityUtil.dp(66.0F);
        params.setMarginStart(0);
        params.setMarginEnd(0);

        params = (LayoutParams) imageContainer.getLayoutParams();
        params.rightMargin = DensityUtil.dp(8.0F);
        params.leftMargin = 0;
        params.topMargin = DensityUtil.dp(44.0F);
        params.bottomMargin = DensityUtil.dp(12.0F);
    }

    /**
     * super.setSelected is not called, so the view's own selected state never changes; only the
     * thumbnail's visibility toggles, uncovering or hiding the check icon.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }
}
