/*
 * Builds a share card as a Runnable. The card's QR bitmap goes on top, with a white strip below
 * it. The strip holds a small QR code of the title on the right, the subtitle and a fixed second
 * line right-aligned beside it, and the optional logo on the left. Every strip measurement is a
 * multiple of one unit, the strip height divided by 58. The finished bitmap, or null if the card
 * has no QR bitmap, a zero size or no title, or a bitmap could not be made, always reaches
 * resultCallback at the end of run.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import app.sysinfo.DimenUtil;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.ui.resource.ResourceUtil;

import app.service.ServiceLocator;

public final class QrCodeShareTask implements Runnable {
    public final QrCodeCardModel qrCodeCardModel;
    public final QrCodeCardModel.QrCodeCardInfo qrCodeCard;
    /**
     * Called once per run on the thread that runs the task, even when no card was drawn, so it
     * must be non-null.
     */
    public final ServiceLocator.ResultCallback resultCallback;

    public QrCodeShareTask(QrCodeCardModel qrCodeCardModel, QrCodeCardModel.QrCodeCardInfo qrCodeCardView, ServiceLocator.ResultCallback resultCallback) {
        this.qrCodeCardModel = qrCodeCardModel;
        this.qrCodeCard = qrCodeCardView;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        Bitmap mResultBitmap = null;
        if (qrCodeCard != null && qrCodeCard.getQrBitmap() != null) {
            int qrCodeWidth = qrCodeCard.getQrBitmap().getWidth();
            int qrCodeHeight = qrCodeCard.getQrBitmap().getHeight();
            // An empty title skips the card entirely, because the title is what the strip's small
            // QR code encodes.
            if (qrCodeHeight != 0 && qrCodeWidth != 0 && !TextUtils.isEmpty(qrCodeCard.getTitle())) {
                // The card strip below the QR image is 58/275 of its width, capped at 85dp
                float cardHeight = qrCodeWidth * 58.0F / 275.0F;
                int resourceValue = ResourceUtil.sConfigValue;
                // Example: a 550px-wide QR gives 550 * 58 / 275 = 116px; at density 3 the cap is
                // 255px, so 116 is kept.
                if (cardHeight > DimenUtil.dpToPx(85.0F)) {
                    cardHeight = DimenUtil.dpToPx(85.0F);
                }
                float qrHeight = qrCodeHeight;

                // The height is truncated only after adding, for example 550 + 116.0 gives 666.
                mResultBitmap = BitmapFactoryUtils.createBitmap(qrCodeWidth, (int) (qrHeight + cardHeight), Bitmap.Config.RGB_565);
                if (mResultBitmap != null) {
                    Canvas canvas = new Canvas(mResultBitmap);
                    // The white fill is the strip's background, since the QR image covers only the
                    // top part.
                    canvas.drawColor(Color.WHITE);
                    Paint eraserPaint = new Paint();
                    canvas.drawBitmap(qrCodeCard.getQrBitmap(), new Rect(0, 0, qrCodeWidth, qrCodeHeight),
                            new Rect(0, 0, qrCodeWidth, qrCodeHeight), eraserPaint);
                    // From here on the origin is the strip's top-left corner.
                    canvas.translate(0.0F, qrHeight);
                    int bitmapSize = DimenUtil.dpToPx(120.0F);
                    // The title is encoded at 120dp and then scaled down to the icon size when
                    // drawn.
                    Bitmap qrIcon = QrCodeGenerator.encode2(qrCodeCard.getTitle(), bitmapSize);
                    if (qrIcon != null) {
                        // All card elements scale with the strip height (58 units)
                        float textSize = cardHeight / 58.0F;
                        // Example with a 116px strip: the unit is 2, the icon 84px and the margin
                        // 20px, which is also the text size used below.
                        int iconHW = (int) (42.0F * textSize);
                        float marginX = 10.0F * textSize;
                        canvas.save();
                        // Example: x = 550 - 20 - 84 = 446 and y = (116 - 84) / 2 = 16, so the
                        // icon sits 20px from the right edge, vertically centred.
                        canvas.translate((float)qrCodeWidth - (float)((int)marginX) - (float)iconHW, (cardHeight - (float) iconHW) / 2.0F);
                        canvas.drawBitmap(qrIcon, new Rect(0, 0, qrIcon.getWidth(), qrIcon.getHeight()), new Rect(0, 0, iconHW, iconHW), eraserPaint);
                        canvas.restore();
                        if (!TextUtils.isEmpty(qrCodeCard.getSubtitle())) {
                            canvas.save();
                            TextPaint tp = new TextPaint();
                            tp.setAntiAlias(true);
                            tp.setTextAlign(Paint.Align.RIGHT);
                            tp.setTextSize(marginX);
                            Paint.FontMetrics fontMetrics = tp.getFontMetrics();
                            tp.setTypeface(Typeface.DEFAULT_BOLD);
                            tp.setColor(Color.parseColor("#666666"));
                            // Both text lines are placed relative to the strip's mid-height.
                            int base = (int)(cardHeight / 2.0F);
                            // Right-aligned text ends just left of the small QR icon
                            canvas.translate((float)qrCodeWidth - (float)((int)marginX) - (float)iconHW, base);
                            // Drawing at -bottom puts the subtitle's lowest descent on the
                            // midline, and drawing at -top puts the next line's highest ascent
                            // there, so the two lines stack without overlapping.
                            canvas.drawText(qrCodeCard.getSubtitle(), 0.0F, -fontMetrics.bottom, tp);
                            canvas.drawText("\u8bc6\u522b\u4e8c\u7ef4\u7801\u6253\u5f00", 0.0F, -fontMetrics.top, tp);
                            canvas.restore();
                        }

                        if (qrCodeCard.getLogo() != null) {
                            // The logo box is 96 by 20 units, 18 units from the left; with a unit
                            // of 2 that is 192 by 40px at x 36 and y (116 - 40) / 2 = 38.
                            int caHeight = (int)(textSize * 20.0F);
                            canvas.save();
                            canvas.translate((float)((int) (textSize * 18.0F)), (cardHeight - (float) caHeight) / 2.0F);
                            canvas.drawBitmap(qrCodeCard.getLogo(), new Rect(0, 0, qrCodeCard.getLogo().getWidth(), qrCodeCard.getLogo().getHeight()),
                                    new Rect(0, 0, (int) (96.0F * textSize), caHeight), eraserPaint);
                            canvas.restore();
                        }
                    } else {
                        // Without the small QR the half-drawn bitmap is dropped and null is
                        // reported.
                        mResultBitmap = null;
                    }
                }
            }
        }

        QrCodeCardModel.QrCodeResult result = new QrCodeCardModel.QrCodeResult();
        result.bitmap = mResultBitmap;
        resultCallback.onResult(result);
    }
}
