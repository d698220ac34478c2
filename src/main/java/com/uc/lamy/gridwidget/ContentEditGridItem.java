/*
 * Builds one rounded grid tile for content editing. A center-cropped square image fills the tile,
 * and a quarter-circle badge carrying a small delete icon sits in the top-right corner. A centered
 * video play button and a caption label are added in the bottom-left. Child order sets drawing
 * order, so the image is drawn first and everything else is drawn over it.
 */
package com.uc.lamy.gridwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.lamy.selector.SquaredImageView;
import com.uc.widget.round.RoundedFrameLayout;

import app.image.ResourceUtils;

public class ContentEditGridItem extends RoundedFrameLayout {

    private SquaredImageView image;

    private QuarterCircleBgView cornerBg;

    private FrameLayout container;

    private TextView label;


    /**
     * A badge that draws a circle centered on its own top-right corner, so only the lower-left
     * quarter shows inside its bounds.
     */
    public static class QuarterCircleBgView extends FrameLayout {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ImageView deleteIcon;

        /**
         * Serves as both the circle radius and the view's square size, 20dp.
         */
        private int radius = ResourceUtils.dipToPx(20);

        public QuarterCircleBgView(Context context) {
            super(context);
            paint.setColor(ResourceUtils.getColorByName("constant_black50"));

            deleteIcon = new ImageView(getContext());
            deleteIcon.setBackgroundDrawable(ResourceUtils.getDrawableByName("edit_delete"));
            LayoutParams lp = new LayoutParams(
                    ResourceUtils.dipToPx(7),
                    ResourceUtils.dipToPx(7));
            lp.topMargin = lp.rightMargin = ResourceUtils.dipToPx(4);
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(deleteIcon, lp);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The center is at (width, 0), so with a 20dp view and 20dp radius, the visible part
            // is exactly one quarter-circle.
            canvas.drawCircle(getWidth(), 0, radius, paint);
            // The super call comes after the circle so that the delete icon child is drawn on top
            // of it.
            super.dispatchDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // This overrides whatever size the parent offered, so the badge is always radius by
            // radius.
            setMeasuredDimension(radius, radius);
        }
    }


    public ContentEditGridItem(Context context, GridCallback onClickListener) {
        super(context);
        setRadius(ResourceUtils.dipToPxFloat(5));

        image = new SquaredImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // With WRAP_CONTENT, the badge takes the fixed size it reports in onMeasure.
        cornerBg = new QuarterCircleBgView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(cornerBg, lp);

        label = new TextView(context);
        label.setText(ResourceUtils.getStringById(R.string.content_grid_item_edit));
        label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelSize(R.dimen.commen_textsize_11dp));
        label.setTextColor(ResourceUtils.getColorByName("default_white"));

        // The label's background turns from constant_black50 to constant_black25 while pressed.
        // The pressed state is listed first because StateListDrawable uses the first matching
        // state, and the empty set matches everything.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(View.PRESSED_ENABLED_STATE_SET, new ColorDrawable(ResourceUtils.getColorByName("constant_black25")));
        sd.addState(View.EMPTY_STATE_SET, new ColorDrawable(ResourceUtils.getColorByName("constant_black50")));

        label.setBackgroundDrawable(sd);

        label.setPadding(ResourceUtils.dipToPx(3), ResourceUtils.dipToPx(3), ResourceUtils.dipToPx(3), ResourceUtils.dipToPx(3));

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;


        VideoButton videoButton = new VideoButton(getContext());
        LayoutParams vlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.CENTER;
        addView(videoButton, vlp);


        container = new FrameLayout(context);
        LayoutParams containerLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The same params object serves both the label inside the container and the container
        // inside the tile. Both are placed bottom-left, with 15dp top and right margins.
        containerLP.rightMargin = containerLP.topMargin = ResourceUtils.dipToPx(15);
        containerLP.gravity = Gravity.BOTTOM | Gravity.LEFT;

        container.addView(label, containerLP);

        addView(container, containerLP);
    }

    /**
     * Splits the screen width, less two 6dp and two 15dp insets, into thirds. For example, if
     * dipToPx(6) is 18 and dipToPx(15) is 45, a width of 1080 gives (1080 - 36 - 90) / 3 = 318.
     */
    private int getItemWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) ((float) (displayMetrics.widthPixels - ResourceUtils.dipToPx(6) * 2 - ResourceUtils.dipToPx(15) * 2) * 1.0f / 3.0f);
        return width;
    }

}
