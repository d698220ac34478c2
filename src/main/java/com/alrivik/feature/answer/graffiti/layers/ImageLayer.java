/*
 * Shows one bitmap in a layer that scrolls the view instead of using the inherited matrix, which
 * it sets to null. The image view measures itself so that images much taller than the layer fill
 * its width, overflow it and switch to top alignment. Only in that mode does translateBy scroll,
 * clamped between the top and the image's bottom.
 */
package com.alrivik.feature.answer.graffiti.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.feature.answer.graffiti.GraffitiView;

public class ImageLayer extends AbsLayer {
    private MyImageView imageView;

    public ImageLayer(GraffitiView graffitiView) {
        super(graffitiView);
        matrix = null;
        imageView = new MyImageView(getContext());
        addView(imageView, new LayoutParams(-1, -1));
    }

    @Override
    public void drawContent(Canvas canvas) {
        // the image view draws itself
    }

    @Override
    public void renderRegion(RectF regionRect, Bitmap dstBitmap) {
        final Canvas dstCanvas = new Canvas();
        dstCanvas.setBitmap(dstBitmap);
        dstCanvas.translate(-regionRect.left, -regionRect.top);
        imageView.draw(dstCanvas);
    }

    @Override
    public float translateBy(float dy) {
        float dstY = 0;
        // Any other scale type, such as the FIT_CENTER used for ordinary images, leaves the scroll
        // alone and returns zero.
        switch (imageView.getScaleType()) {
            case CENTER_CROP:
                break;
            case FIT_START:
                // This is the largest scroll, where the image's bottom meets the layer's bottom: a
                // 1600 px image in a 1000 px layer allows scrolls from 0 to 600.
                int maxOffsetY = imageView.getHeight() - getHeight();
                if (dy < 0) {
                    if (getScrollY() - dy > maxOffsetY) {
                        dy = getScrollY() - maxOffsetY;
                    }
                } else if (dy > 0 && getScrollY() - dy < 0) {
                    dy = getScrollY();
                }
                // At scroll 550 with dy = -100, 650 exceeds 600, so dy becomes -50, the scroll
                // ends at 600 and 50 is returned, which is the scroll change actually applied
                // after int truncation.
                dstY = (int) dy;
                scrollBy(0, -(int)dy);
                break;
        }
        return -dstY;
    }

    @Override
    public void setOffsetY(float offsetY) {
        scrollTo(0, (int) offsetY);
    }

    public void setImagePath(String path) {
        // decodeFile returns null when the file can't be decoded, and passing that on clears the
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setImageSrc(bitmap);
    }

    public void setImageSrc(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    class MyImageView extends AppCompatImageView {
        public MyImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This is reset on every measure so that an image which was tall before falls back to
            // centred fitting.
            setScaleType(ScaleType.FIT_CENTER);
            float heightRatio = 1.5f;
            Drawable drawable = getDrawable();
            if (drawable == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            final int drawableWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int drawableHeight = MeasureSpec.getSize(heightMeasureSpec);

            int imgWidth = drawable.getIntrinsicWidth();
            int imgHeight = drawable.getIntrinsicHeight();
            if (imgWidth <= 0 || imgHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // images much taller than the view are shown at full width, aligned to the top
            final float imageRatio = 1.0f * imgHeight / imgWidth;
            // With a 1080 x 1920 view the limit is 1.5 * 1920 / 1080 ≈ 2.67, so a 1000 x 3000
            // image (ratio 3) is sized 1080 wide and 3000 * 1080 / 1000 = 3240 tall.
            if (imageRatio <= heightRatio * drawableHeight / drawableWidth) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (imgHeight * 1.0f * drawableWidth / imgWidth), MeasureSpec.EXACTLY)
                );
                setScaleType(ScaleType.FIT_START);
            }
        }
    }
}
