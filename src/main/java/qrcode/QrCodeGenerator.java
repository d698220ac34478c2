/*
 * Renders text as square black-and-white QR bitmaps with ZXing. createQrCodeCardBitmap2, which
 * encodeWithLogo aliases, runs the nested QrMatrixEncoder and can then stamp the launcher icon in
 * the centre. That encoder scales each module by a whole-number factor and adds a caller-chosen
 * margin. encode2 uses ZXing's QRCodeWriter at an exact requested size. Both encode as UTF-8 and
 * convert the bit matrix to opaque pixels. createQrCodeCardBitmap2 logs any exception and returns
 * null, while encode2 does so only for a WriterException.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Hashtable;
import java.util.Map;

public class QrCodeGenerator {

    public static Bitmap encodeWithLogo(String url, int widthAndHeight, int renderingHint, boolean includeLogo) {
        return createQrCodeCardBitmap2(url, widthAndHeight, renderingHint, includeLogo);
    }

    public static Bitmap createQrCodeCardBitmap2(final String url, final int widthAndHeight, final int renderingHint, final boolean includeLogo) {
        try {
            // Only the character set is given, so QrMatrixEncoder falls back to error-correction
            // level L and a four-module quiet zone in its scale calculation.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // renderingHint becomes the encoder's marginWidth, the white border in pixels around
            // the scaled code; it is not a ZXing hint.
            BitMatrix bitMatrix = new QrMatrixEncoder().encodeMatrix(url, BarcodeFormat.QR_CODE,
                    widthAndHeight, widthAndHeight, hints, renderingHint);
            // The encoder's output is square, so its height serves as both sides; it is usually
            // smaller than widthAndHeight, because only whole-number scaling is used.
            int border = bitMatrix.getHeight();
            int[] pixels = new int[border * border];
            for (int y = 0; y < border; y++) {
                for (int x = 0; x < border; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set bits become opaque black and clear bits opaque white, stored row by
                        // row as setPixels expects.
                        pixels[y * border + x] = 0xff000000;
                    } else {
                        pixels[y * border + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which an opaque two-colour image does not need, and it
            // uses half the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(border, border, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, border, 0, 0, border, border);
            if (includeLogo) {
                Canvas canvas = new Canvas(bitmap);
                int resourceValue = ResourceUtil.sConfigValue;
                // The logo is a fixed 50dp square whatever the code's size.
                int sl = DimenUtil.dpToPx(50.0F);
                Bitmap logo = BitmapFactory.decodeResource(AppContextHolder.getResources(),
                        R.mipmap.ic_launcher);
                Rect src = new Rect(0, 0, logo.getWidth(), logo.getHeight());
                // Centring example: with a 245px code and a 150px logo (50dp at density 3), offset
                // is 47, so the icon spans 47 to 197 on both axes.
                int offset = (border - sl) / 2;
                Rect dst = new Rect(offset, offset, sl + offset, sl + offset);
                Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Filtering smooths the scaling of the launcher icon from its own size into the
                // 50dp square.
                canvas.drawBitmap(logo, src, dst, paint1);
            }
            return bitmap;
        } catch (Exception e) {
            // Every exception ends here, including the encoder's IllegalArgumentException for
            // empty text, and the caller gets null.
            Logger2.logError("", e);
            return null;
        }
    }

    public static Bitmap encode2(String content, int size) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // QRCodeWriter applies its own quiet zone and fits the code to the requested size; the
            // loops below read exactly size by size cells from its result.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 here, unlike the RGB_565 bitmap built above.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            Logger2.logError("", e);
            return null;
        }
    }

    // Scales each QR module by a whole multiple and surrounds the code with a fixed margin
    static class QrMatrixEncoder {

        public QrMatrixEncoder() {
        }

        /**
         * Scaling example: for a 25-module code, the default 4-module quiet zone and width 300,
         * qrWidth is 33, multiple is 300 / 33 = 9, and with marginWidth 10 outputSize is 25 * 9 +
         * 20 = 245.
         */
        public BitMatrix encodeMatrix(String contents,
                BarcodeFormat format,
                int width,
                int height,
                Map<EncodeHintType, ?> hints,
                int marginWidth) throws WriterException {

            if (contents.isEmpty()) {
                throw new IllegalArgumentException("Found empty contents");
            }

            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
            }

            // Zero is allowed: Math.max below lifts it to the padded code size, which keeps
            // multiple at 1 or more.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException(
                        "Requested dimensions are too small: " + width + "" + height);
            }

            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int mw = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    // The hint may be the enum or its name, because the value passes through
                    // toString before valueOf.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // MARGIN only changes the padding used to compute multiple; the border
                    // actually drawn is marginWidth.
                    mw = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }

            ByteMatrix input = Encoder.encode(contents, errorCorrectionLevel, hints).getMatrix();

            if (input == null) {
                throw new IllegalStateException();
            }

            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The quiet zone is counted on both sides of the code.
            int qrWidth = inputWidth + (mw * 2);
            int qrHeight = (mw * 2) + inputHeight;
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);

            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

            // Built from the height alone because QR matrices are square. Any leftover from
            // whole-number scaling is dropped, so the output can be smaller than requested, such
            // as 245 for 300.
            int outputSize = inputHeight * multiple + marginWidth * 2;

            BitMatrix output = new BitMatrix(outputSize, outputSize);

            // Each set module fills a multiple-by-multiple block starting marginWidth pixels in;
            // clear cells stay unset and turn white when converted.
            for (int inputY = 0, outputY = marginWidth; inputY < inputHeight; inputY++, outputY += multiple) {
                for (int inputX = 0, outputX = marginWidth; inputX < inputWidth; inputX++, outputX += multiple) {
                    if (input.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                }
            }

            return output;
        }
    }
}
