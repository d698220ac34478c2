/*
 * Square thumbnail tile for the filter strip. A FrameLayout stacks four children in this order,
 * with later ones drawn on top: a rounded, center-cropped image, a dark bottom-to-top gradient, a
 * white selection border and a white title. The owner sets the title and type, supplies the bitmap
 * through setImageDrawable, and toggles the border through setSelected. filterType is stored only
 * so the editor can match tiles against an Image's saved filter.
 */
package com.uc.lamy.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ResourceUtils;
import com.bririlin.browser.R;

public class FilterItemView extends FrameLayout {
    private ImageView imageView;
    private TextView titleView;
    private View selectedBorder;
    private int filterType;
    private View gradientView;

    public FilterItemView(Context context) {
        super(context);
        int topAndBottomMargin = ResourceUtils.dipToPx(16);
        int leftAndRightMargin = ResourceUtils.dipToPx(4);
        // The 4dp side padding spaces neighbouring tiles in the strip; the 16dp top and bottom
        // padding sits around the row.
        setPadding(leftAndRightMargin, topAndBottomMargin, leftAndRightMargin, topAndBottomMargin);


        //设置滤镜图
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width),
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width)));
        // Clipping to the outline rounds the image corners with the 4dp radius given to
        // RoundOutlineProvider.
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new RoundOutlineProvider(ResourceUtils.dipToPx(4)));

        //设置遮罩
        gradientView = new View(getContext());
        // The gradient runs from the constant_black50 color at the bottom to fully transparent (0)
        // at the top, darkening the area behind the white title.
        gradientView.setBackgroundDrawable(
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                        ResourceUtils.getColorByName("constant_black50"),
                        0}));

        LayoutParams gradientParam = new LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width),
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width));
        addView(gradientView, gradientParam);

        //设置选中的外边框
        selectedBorder = new View(getContext()) {
            Paint paint = new Paint();
            RectF borderRect = new RectF();

            @Override
            protected void onDraw(Canvas canvas) {
                // The measured height is used for both sides, so the border is drawn as a square.
                borderRect.set(0, 0, getMeasuredHeight(), getMeasuredHeight());
                float stroke = ResourceUtils.dipToPxFloat(1);
                // A 2dp stroke is centred on the rectangle's edge, so the 1dp inset keeps its
                // outer half inside the view.
                borderRect.inset(stroke, stroke);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ResourceUtils.dipToPxFloat(2));
                canvas.drawRoundRect(borderRect,
                        ResourceUtils.dipToPx(4), ResourceUtils.dipToPx(4), paint);
            }
        };
        // Hidden until setSelected(true) shows it.
        selectedBorder.setVisibility(INVISIBLE);
        // Reuses the gradient's layout params, so the border covers the same filter_item_width
        // square.
        addView(selectedBorder, gradientParam);

        //设置标题
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        // The size is given in pixels from a dp conversion, so it follows screen density but not
        // the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.dipToPx(14));
        LayoutParams titleParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        titleParam.bottomMargin = ResourceUtils.dipToPx(3);
        addView(titleView, titleParam);

    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterTitle(String filterTitle) {
        titleView.setText(filterTitle);
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Takes a Bitmap despite its name; FilterPreviewCallback calls it with each rendered thumbnail
     * or the placeholder.
     */
    public void setImageDrawable(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        selectedBorder.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    @SuppressLint("NewApi")
    public class RoundOutlineProvider extends ViewOutlineProvider {

        private float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @SuppressLint("NewApi")
        @Override
        public void getOutline(View view, Outline outline) {
            // The outline is the view's own size, starting at 0,0.
            Rect selfRect = new Rect(0, 0, view.getWidth(), view.getHeight());
            outline.setRoundRect(selfRect, radius);
        }

    }
}
