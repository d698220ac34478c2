/*
 * Static image helpers: a decode sample factor from bounds-only dimensions, the EXIF orientation
 * read from a file path or from in-memory bytes, bitmap rotation through a matrix, and rectangle
 * rotation in 0..1 coordinates. The EXIF readers turn the tag into 0, 90, 180 or 270 degrees, the
 * form rotateBitmap and rotateRectF take, so one angle can be applied to both an image and a
 * region on it. A small holder pairs a file path with its MIME type.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import app.host.HostLocator;

import app.hostapi.BitmapHelper;

public class ImageUtils2 {

    /**
     * Expects outWidth and outHeight to be filled already, usually by a bounds-only decode. When
     * either side exceeds the request, each side's ratio is rounded to nearest and the smaller is
     * kept. For example, 4000x3000 with a 1000x1000 request gives width ratio 4 and height ratio
     * 3, so the result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算实际的宽高比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * 通过解析照片的exif字段中关于方向的信息得到照片该从那个话旋转多少角度
     */
    public static int getExifRotation(String path) {
        int rotate = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // An IOException is swallowed, so an unreadable path gives 0. A missing tag, or any
            // orientation other than the three rotations (mirrored ones included), also gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
        }

        return rotate;
    }

    /**
     * 通过解析照片数据中的exif信息中关于方向的信息得到照片该旋转多少角度
     */
    public static int getExifRotationFromBytes(byte[] data) {
        int rotate = 0;

        try {
            androidx.exifinterface.media.ExifInterface exifInterface =
                    new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(data));
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {

        }

        return rotate;
    }

    /**
     * 从照片数据中取得exif的orientation信息
     */
    public static int getExifOrientationFromBytes(byte[] data) {
        int rotate = 0;

        try {
            androidx.exifinterface.media.ExifInterface exifInterface =
                    new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(data));
            // Returns the raw orientation code, not degrees. A parse failure leaves 0, while
            // readable data without the tag gives ORIENTATION_NORMAL.
            rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {

        }

        return rotate;
    }

    /**
     * 旋转图片
     *
     * @param bitmap 图像数据
     * @param rotate 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // Returns the input itself when it is null or recycled, or when the angle is a multiple of
        // 360 (0 and -360 included). Otherwise the rotated copy comes from the host's bitmap
        // helper.
        if (bitmap != null && rotate % 360 != 0) {
            if (bitmap.isRecycled()) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            BitmapHelper helper = HostLocator.getInstance().getBitmapHelper();
            Bitmap dst = helper.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return dst;
        }

        return bitmap;
    }

    /**
     * 旋转矩形
     */
    public static RectF rotateRectF(RectF rect, int rotate) {
        switch (rotate) {
            case 90:
                // Coordinates are treated as fractions of the image, since each edge is reflected
                // as 1 - v. For 90, left 0.1, top 0.2, right 0.3, bottom 0.4 becomes 0.2, 0.7,
                // 0.4, 0.9; for 270 the same rect gives 0.6, 0.1, 0.8, 0.3.
                return new RectF(rect.top, 1 - rect.right, rect.bottom, 1 - rect.left);
            case 180:
                return new RectF(1 - rect.right, 1 - rect.bottom, 1 - rect.left, 1 - rect.top);
            case 270:
                return new RectF(1 - rect.bottom, rect.left, 1 - rect.top, rect.right);
        }

        // Any other angle, including negative ones and ones above 270, returns the same instance
        // unchanged.
        return rect;
    }

    public static class PictureInfo2 {
        /**
         * 与文件系统上文件的对应的
         */
        public String path;

        /**
         * 文件类型
         */
        public String mimeType;

        @Override
        public String toString() {
            // Produces text such as PictureInfo{mPath='a.jpg', mMimeType='image/jpeg'}; null
            // fields print as null.
            final StringBuffer sb = new StringBuffer("PictureInfo{");
            sb.append("mPath='").append(path).append('\'');
            sb.append(", mMimeType='").append(mimeType).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
