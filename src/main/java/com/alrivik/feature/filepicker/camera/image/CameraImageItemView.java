/*
 * Draws one square image cell of the picker grid, with a round label in the top-right corner that
 * shows the item's pick index while it is selected, and dims the cell to 30% opacity when the item
 * cannot be picked.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.SelectedBackgroundDrawable;
import com.alrivik.ui.widget.TextView;

import app.context2.AppContextHolder;
import imageloader.ImageLoader;

public class CameraImageItemView extends SelectableItemView {

    private ImageView thumbnail;
    private SelectedBackgroundDrawable selectedBackground;
    private TextView labelView;

    public CameraImageItemView(@NonNull Context context) {
        super(context);
        thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Square side from getSideLengthInPx, with a 2-unit margin on every edge.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(getSideLengthInPx(), getSideLengthInPx());
        layoutParams.bottomMargin
            = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.leftMargin
            = (int) ResourceUtil.getDimension(getContext(), 2F);
        addView(thumbnail, layoutParams);

        labelView = new TextView(getContext());
        LayoutParams labelParams = new FrameLayout.LayoutParams((int) ResourceUtil.getDimension(getContext(), 28F),
            (int) ResourceUtil.getDimension(getContext(), 28F));
        labelParams.gravity = Gravity.RIGHT;
        labelParams.rightMargin = (int) ResourceUtil.getDimension(getContext(), 8F);
        labelParams.topMargin = (int) ResourceUtil.getDimension(getContext(), 8F);
        addView(labelView, labelParams);
        // One drawable per view, reused on every bind.
        selectedBackground = new SelectedBackgroundDrawable();
        selectedBackground.setColor(Color.parseColor("#3B45EF"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);
    }

    /**
     * -1 means not yet computed; once set, the value is shared by all cells and never recomputed.
     */
    private static int sideLength = -1;

    private static int getSideLengthInPx() {
        if (sideLength == -1) {
            // Worked example: on a 1080px-wide screen where the 16 dimension resolves to 48px, the
            // side is (1080 - 48) / 4 = 258px.
            sideLength = (ScreenMetrics.instance.getScreenWidth() - (int) ResourceUtil.getDimension(AppContextHolder.getAppContext(), 16F)) / 4;
        }
        return sideLength;
    }


    @Override
    public void updateView() {

        if (data == null) {
            return;
        }

        ImageLoader.with(getContext()).load(data.getFullPath()).diskCacheStrategy(
            DiskCacheStrategy.NONE).into(thumbnail);

        if (data.isSelected()) {
            labelView.setBackground(selectedBackground);
        } else {
            labelView.setBackgroundResource(R.drawable.camera_label_circle_unselect);
        }
        labelView.setText(data.isSelected() ? String.valueOf(data.getIndex()) : "");
        setAlpha(data.isSelectable() ? 1F: 0.3F);
    }

}
