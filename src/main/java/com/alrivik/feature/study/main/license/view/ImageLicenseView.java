/*
 * Shows a scan guide whose frame takes the shape of a guide picture and draws that picture inside
 * it. The constructor decodes the bitmap from the step's guide, either a drawable resource or a
 * file path, sets the frame ratio from it and binds the config. onDraw then darkens everything
 * outside the frame and stretches the bitmap into it.
 */
package com.alrivik.feature.study.main.license.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.effect.scanstep.ScanStepDashRectView;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 图片类型的证件相机取景提示 View，在取景框内绘制证件示意图
 */
@SuppressLint("ViewConstructor")
public class ImageLicenseView extends ScanStepDashRectView {

    public ImageLicenseView(ScanStep.ScanStepContext context) {
        super(context, 0, 1);

        Bitmap bitmap;
        int drawableResId = context.stepConfig.getGuide().getDrawableResId();
        LicenseType.ScanStepConfig stepConfig = context.stepConfig;
        // -1 marks a guide with no resource id, so the image is read from its file path instead.
        if (drawableResId != -1) {
            bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        } else {
            bitmap = BitmapFactory.decodeFile(stepConfig.getGuide().getImagePath());
        }
        this.bitmap = bitmap;
        // Bounds cover the decoded bitmap, or are empty when decoding returned null.
        bitmapBounds = bitmap != null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : new Rect();
        float padding = stepConfig.getGuide().getPadding();

        ScanStepViewConfig config = new ScanStepViewConfig();

        if (bitmap != null) {
            // Frame ratio is width over height, e.g. a 900 x 600 bitmap gives 1.5; with no bitmap
            // the fixed ratio shared with GeneralLicenseView is used.
            config.ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        } else {
            config.ratio = 1.5873786f;
        }

        config.padding[0] = padding;
        config.padding[1] = ResourceUtil.dpToPxF(100f);
        config.padding[2] = padding;
        config.padding[3] = 0f;
        config.text = stepConfig.getGuide().getText();
        bindConfig(config);
    }

    private final Bitmap bitmap;
    private final Rect bitmapBounds;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping with DIFFERENCE limits the mask fill to the area outside the frame path, and
        // restore lifts that clip before the bitmap is drawn.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        RectF bounds = clipRect;
        Paint bitmapPaint = paint;
        if (bitmap != null) {
            // The whole bitmap, as given by bitmapBounds, is scaled into clipRect; with no bitmap
            // only the mask is drawn.
            canvas.drawBitmap(bitmap, bitmapBounds, bounds, bitmapPaint);
        }
    }
}
