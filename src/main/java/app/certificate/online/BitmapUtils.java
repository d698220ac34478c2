/*
 * Converts fractional crop bounds into a pixel Rect for a given bitmap.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapUtils {

    /**
     * 根据输入图像和相对位置比例计算裁切区域
     *
     * @param bitmap       输入的位图
     * @param relativeVals 相对位置比例(left, top, right, bottom)
     * @return 裁切区域的像素坐标
     */
    public static Rect cropRect(Bitmap bitmap, float[] relativeVals) {


        // 1. 获取原始图像尺寸
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // 2. 计算裁剪区域的像素坐标
        Rect cropRect = new Rect();
        // Each fraction is multiplied by the matching dimension and truncated, so width 600 with
        // left 0.25 gives 150. Nothing is clamped, so fractions outside 0..1 give edges outside
        // the bitmap.
        cropRect.left = (int) (imageWidth * relativeVals[0]);
        cropRect.top = (int) (imageHeight * relativeVals[1]);
        cropRect.right = (int) (imageWidth * relativeVals[2]);
        cropRect.bottom = (int) (imageHeight * relativeVals[3]);

        return cropRect;
    }

}
