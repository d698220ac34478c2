/*
 * Provides a two-dimensional colour field in which the user drags a marker and the colour under it
 * is read back. The FrameLayout stacks two full-size children. Panel paints a gradient from the
 * base colour to white, with a darkening band along the bottom. Dot is added last, so it sits on
 * top and receives touches; it stores the touch point in the shared pointX and pointY fields and
 * draws the marker there. getColor renders Panel into a bitmap and samples the pixel at that
 * point, and the OnColorChangedListener hears about moves, base-colour changes and touch release.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.veltatix.base.utils.DensityUtils;

public class ColorPanel extends FrameLayout {

    /**
     * Marker position in view pixels. It is written by Dot's touch handling and read both by Dot's
     * drawing and by Panel's sampling, and it starts at 0, 0, the top-left corner.
     */
    private float pointX;
    private float pointY;

    private int ringRadius = DensityUtils.dpToPx(12);

    private int dotRadius = DensityUtils.dpToPx(4);

    private int ringStrokeWidth = DensityUtils.dpToPx(2);
    private Panel panel;
    private OnColorChangedListener listener;

    class Panel extends View {
        private int width;
        private int height;

        private int color = 0xffff0000;

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private RadialGradient colorGradient;
        private RadialGradient shadowGradient;

        public Panel(Context context) {
            this(context, null);
        }

        public Panel(Context context,@Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public Panel(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint.setAntiAlias(true);
        }

        /**
         * Draws the panel into an offscreen bitmap of its own size and reads the pixel under the
         * marker. Before layout the size is zero, so 0, fully transparent black, is returned.
         */
        public int getColor() {
            Rect bounds = new Rect(0, 0, getWidth(), getHeight());
            int w = bounds.width() * 1;
            int h = bounds.height() * 1;
            float x = -bounds.left * 1;
            float y = -bounds.top * 1;
            Bitmap bitmap = w * h <= 0 ? null : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (bitmap == null) return 0;
            Canvas canvas = new Canvas(bitmap);
            Matrix translate = new Matrix();
            // Scale 1 and a zero offset (the bounds start at 0, 0) map the bitmap one to one onto
            // the view, so wTimes below is also 1.
            translate.preScale(1, 1);
            translate.postTranslate(x, y);
            canvas.setMatrix(translate);
            // draw is used rather than onDraw so the view's background is included, as it is on
            // screen.
            draw(canvas);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float wTimes = bitmapWidth * 1.0f / getWidth();
            int pointX = (int) (ColorPanel.this.pointX * wTimes);
            int pointY = (int) (ColorPanel.this.pointY * wTimes);
            // The marker may sit exactly on the right or bottom edge, one past the last pixel. For
            // a 200 px wide panel, x = 200 is pulled back to 199.
            if (pointX >= bitmapWidth) {
                pointX = bitmapWidth - 1;
            }
            if (pointY >= bitmapHeight) {
                pointY = bitmapHeight - 1;
            }
            return bitmap.getPixel(pointX, pointY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            //填充颜色
            if (colorGradient != null) {
                paint.setShader(colorGradient);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, width, height, paint);
            }

            //填充阴影
            if (shadowGradient != null) {
                canvas.saveLayerAlpha(0, 0, width, height, 0xFF, Canvas.ALL_SAVE_FLAG);
                paint.setShader(shadowGradient);
                canvas.drawRect(0, 0, width, height, paint);
                canvas.restore();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            width = getMeasuredWidth();
            height = getMeasuredHeight();

            int[] colors = {0x00000000, 0xff000000};
            float[] positions = {0.95f, 1f};
            // The shadow circle's radius is 5.5 times the width, and its centre lies that far
            // above the bottom edge, so its rim crosses the panel bottom as a nearly flat line.
            // The colour stays transparent up to 95% of the radius: for a 200 px wide panel
            // (radius 1100), the bottom 55 px at the centre column fade to black.
            float sweepRadius = 5.5f * width;
            shadowGradient = new RadialGradient(width / 2, height - sweepRadius, sweepRadius, colors, positions, Shader.TileMode.CLAMP);
            // The colour gradient is centred on the top-right corner. The base colour there blends
            // to white one panel width away, and CLAMP keeps everything farther out white.
            colorGradient = new RadialGradient(width, 0, width, color, 0xFFFFFFFF, Shader.TileMode.CLAMP);

        }

        public void setColor(int color) {
            this.color = color;
            // Before measurement width is 0, so only the stored colour changes and onMeasure
            // builds the gradient from it later. The listener is told at once, and because
            // getColor redraws into its own bitmap, a listener that samples now already sees the
            // new gradient.
            if (width > 0) colorGradient = new RadialGradient(width, 0, width, this.color, 0xFFFFFFFF, Shader.TileMode.CLAMP);
            invalidate();
            if (listener != null) {
                listener.onColorChanged();
            }
        }
    }


    public int getColor() {
        return panel.getColor();
    }

    public void setColor(int color) {
        panel.setColor(color);
    }

    class Dot extends View {
        private int width;
        private int height;
        private Paint paint;

        public Dot(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStrokeWidth(ringStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(pointX, pointY, ringRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pointX, pointY, dotRadius, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            // A press moves the marker without clamping and without telling the listener, so a tap
            // with no movement changes the marker but reports no colour.
            if (action == MotionEvent.ACTION_DOWN) {
                pointX = x;
                pointY = y;
                invalidate();
            } else  if (action == MotionEvent.ACTION_MOVE) {
                // Moves are clamped to the measured size, keeping x within 0 to width inclusive;
                // getColor pulls the upper bound back onto the last pixel.
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                if (x > width) x = width;
                if (y > height) y = height;

                pointX = x;
                pointY = y;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onTouchUp();
                }
            }
            // Consuming every event, including the first ACTION_DOWN, is what keeps the move and
            // up events coming to this view.
            return true;
        }
    }

    public ColorPanel(Context context) {
        this(context, null);
    }

    public ColorPanel(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanel(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Panel is added first and Dot second, so Dot draws above it and is offered touches first.
        // -1 is MATCH_PARENT for both sizes.
        panel = new Panel(context);
        addView(panel, new LayoutParams(-1, -1));

        Dot dot = new Dot(context);
        addView(dot, new LayoutParams(-1, -1));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {
        void onColorChanged();
        void onTouchUp();
    }
}
