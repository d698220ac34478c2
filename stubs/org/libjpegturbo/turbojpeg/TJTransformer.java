// Stand-in for libjpeg-turbo's Java binding (not served by any registry): decodes with BitmapFactory and applies the
// rotation/flip with a Matrix; each result is a decompressor over the transformed image.
package org.libjpegturbo.turbojpeg;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class TJTransformer extends TJDecompressor {
    public TJDecompressor[] transform(TJTransform[] transforms, int flags) throws TJException {
        Bitmap source = decodeSource();
        TJDecompressor[] result = new TJDecompressor[transforms.length];
        for (int i = 0; i < transforms.length; i++) {
            Matrix matrix = new Matrix();
            switch (transforms[i].op) {
                case TJTransform.OP_ROT90:
                    matrix.postRotate(90);
                    break;
                case TJTransform.OP_ROT180:
                    matrix.postRotate(180);
                    break;
                case TJTransform.OP_ROT270:
                    matrix.postRotate(270);
                    break;
                case TJTransform.OP_HFLIP:
                    matrix.postScale(-1, 1);
                    break;
                case TJTransform.OP_VFLIP:
                    matrix.postScale(1, -1);
                    break;
                default:
                    break;
            }
            Bitmap out = matrix.isIdentity() ? source
                    : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            TJDecompressor decompressor = new TJDecompressor();
            decompressor.jpegBuf = jpegBuf;
            decompressor.jpegSize = jpegSize;
            decompressor.setSourceBitmap(out);
            result[i] = decompressor;
        }
        return result;
    }
}
