/*
 * Camera entry cell in the grid: a centered column with a tinted icon and a short label over a
 * gray background. A half-transparent mask covers the cell and is shown only while the bound
 * CardState has showDisable set. While visible, the mask takes taps and shows a toast, so the
 * card's own tap does not reach the listener. onBind ignores the index and Image and only applies
 * that flag.
 */
package com.uc.lamy.selector.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ResourceUtils;
import com.uc.lamy.SelectorConstants;
import com.uc.lamy.selector.SquaredImageView;
import com.uc.lamy.selector.bean.Image;
import app.media.helper.ToastUtils;

public class SelectorCameraCard extends BaseSelectorCard {
    public View maskView;

    public SelectorCameraCard(Context context, int itemCode, CardListener listener) {
        super(context, itemCode, listener);
        {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(root, lp);

            ImageView imageView = new SquaredImageView(context);
            // The lookup can return null; the tint is applied only when a drawable exists, and a
            // null drawable leaves the image view empty.
            Drawable drawable = ResourceUtils.getDrawableByName("edit_camera");
            // Despite the name, this holds a resolved color, which the filter uses directly.
            int iconTintColorId = ResourceUtils.getColorByName("panel_gray25");
            if (drawable != null) {
                // SRC_ATOP recolors the icon's opaque pixels with the tint and keeps its shape.
                drawable.setColorFilter(new PorterDuffColorFilter(iconTintColorId, PorterDuff.Mode.SRC_ATOP));
            }

            imageView.setImageDrawable(drawable);
            root.addView(imageView, new LinearLayout.LayoutParams(ResourceUtils.dipToPx(32), ResourceUtils.dipToPx(32)));
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            TextView textView = new TextView(context);
            textView.setText("拍摄");
            int textColor = ResourceUtils.getColorByName("panel_gray25");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(textColor);
            textView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.topMargin = ResourceUtils.dipToPx(2);
            textLp.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(textView, textLp);

        }
        setTag(SelectorConstants.defaultCount);
        setBackgroundColor(ResourceUtils.getColorByName("panel_background_gray"));

        // Sized to getItemWidth on both sides rather than matching the parent, so it covers one
        // cell of the computed grid width.
        maskView = new View(getContext());
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(getContext(), "不能同时选择图片和视频");
            }
        });
        maskView.setAlpha(0.5f);
        // INVISIBLE views get no touches, so while the mask is hidden the card's own click
        // listener handles taps.
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView, getItemWidth(), getItemWidth());
    }

    @Override
    public void onBind(int index, Image data, @NonNull CardState state) {
        maskView.setVisibility(state.showDisable ? View.VISIBLE : View.INVISIBLE);
        // Dims the whole card together with showing the mask; both revert when showDisable is
        // false.
        setAlpha(state.showDisable ? 0.5f : 1f);
    }
}
