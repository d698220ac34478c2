/*
 * Computes relative crop rectangles for certificate photos from size and face-placement
 * parameters, and turns a four-strip image into two composited bitmaps. computeCropArea places a
 * base box and a crop box in one shared frame through computeCorners. It expresses the crop box as
 * fractions of the base box, then may shrink it for pixel padding and pulls it back inside the
 * unit range. splitIntoPanels cuts an image into four equal strips and passes each of the first
 * two, with the shared third and fourth strips, through mergeBitmapPixels.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CertificateCropUtil {
    /**
     * Reads params as width, height, face width ratio and face vertical center, and returns
     * corners in the order top-left, top-right, bottom-right, bottom-left. The box is centered on
     * x 500 and is 100 divided by the ratio wide. The fraction faceCenter of its height lies above
     * y 500. Example: {400, 600, 0.5, 0.4} gives width 200, height 300 and top 120, so the corners
     * are (400,380), (600,380), (600,680) and (400,680).
     */
    private static float[][] computeCorners(float[] params) {
        float sizeWidth = params[0];
        float sizeHeight = params[1];
        float faceRatio = params[2];
        float faceCenter = params[3];
        float scaledWidth = 100.0f / faceRatio;
        float scaledHeight = (sizeHeight * scaledWidth) / sizeWidth;
        float top = scaledHeight * faceCenter;
        float bottom = scaledHeight - top;
        float[][] corners = new float[4][];
        float[] topLeft = new float[2];
        topLeft[0] = 500.0f - (scaledWidth / 2.0f);
        topLeft[1] = 500.0f - top;
        corners[0] = topLeft;
        float[] topRight = new float[2];
        topRight[0] = (scaledWidth / 2.0f) + 500.0f;
        topRight[1] = 500.0f - top;
        corners[1] = topRight;
        float[] bottomRight = new float[2];
        bottomRight[0] = topRight[0];
        bottomRight[1] = bottom + 500.0f;
        corners[2] = bottomRight;
        corners[3] = new float[]{topLeft[0], bottomRight[1]};
        return corners;
    }

    //以 maskPixels 的红色通道作为透明度，按 shadePixels 与之的比例调整颜色
    public static Bitmap mergeBitmapPixels(int[] colorPixels, int[] maskPixels, int[] shadePixels, int width, int height) {
        // Each array needs at least width times height entries. Per pixel, the mask red becomes
        // alpha and each color channel is scaled by min(shade channel / mask red, 1). Example:
        // mask red 200, shade red 100 and color red 180 give scale 0.5, red 90 and alpha 200.
        int count = width * height;
        int[] merged = new int[count];
        for (int index = 0; index < count; index++) {
            int color = colorPixels[index];
            int shade = shadePixels[index];
            int red = Color.red(maskPixels[index]);
            // The floor of 1 avoids dividing by zero where mask red is 0; such pixels come out
            // fully transparent.
            float divisor = Math.max(red, 1);
            float redScale = Math.min(((float) Color.red(shade)) / divisor, 1.0f);
            merged[index] = Color.argb(red, (int) (redScale * ((float) Color.red(color))), (int) (Math.min(((float) Color.green(shade)) / divisor, 1.0f) * ((float) Color.green(color))), (int) (Math.min(((float) Color.blue(shade)) / divisor, 1.0f) * ((float) Color.blue(color))));
        }
        Bitmap bitmap = CameraBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(merged, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Height comes before width in the arguments. Returns {left, top, right, bottom} as fractions
     * of the base box. Example: base {400,600,0.5,0.4} spans (400,380)-(600,680) and crop
     * {400,600,0.4,0.4} spans (375,350)-(625,725), giving {-0.125, -0.1, 1.125, 1.15}.
     */
    public static float[] computeCropArea(int height, int width, float[] padding, float[] cropParams, float[] baseParams) {
        float[][] baseCorners = computeCorners(baseParams);
        float[] baseBottomRight = baseCorners[2];
        float baseRight = baseBottomRight[0];
        float[] baseTopLeft = baseCorners[0];
        float baseWidth = baseRight - baseTopLeft[0];
        float baseHeight = baseBottomRight[1] - baseTopLeft[1];
        float[][] cropCorners = computeCorners(cropParams);
        float[] cropTopLeft = cropCorners[0];
        float cropLeft = cropTopLeft[0];
        float[] referenceTopLeft = baseCorners[0];
        float left = (cropLeft - referenceTopLeft[0]) / baseWidth;
        float[] cropBottomRight = cropCorners[2];
        float right = 1.0f - ((baseBottomRight[0] - cropBottomRight[0]) / baseWidth);
        float top = (cropTopLeft[1] - referenceTopLeft[1]) / baseHeight;
        float bottom = 1.0f - ((baseBottomRight[1] - cropBottomRight[1]) / baseHeight);
        float[] area = {left, top, right, bottom};
        // Padding is applied only when any of left, top, right or bottom is non-zero.
        if (!(padding[0] == 0.0f && padding[1] == 0.0f && padding[2] == 0.0f && padding[3] == 0.0f)) {
            float widthF = (float) width;
            float heightF = (float) height;
            // Margins are the pixel distances from each crop edge to the image edge; the fifth
            // entry is the crop's pixel aspect ratio, width over height.
            float[] margins = {area[0] * widthF, area[1] * heightF, (1.0f - area[2]) * widthF, (1.0f - area[3]) * heightF, ((area[2] - area[0]) * widthF) / ((area[3] - area[1]) * heightF)};
            // A positive entry means the padding wants more room on that side than the current
            // margin gives.
            float[] extra = {padding[0] - margins[0], padding[1] - margins[1], padding[2] - margins[2], padding[3] - margins[3]};
            float horizontal = Math.max(extra[0], extra[2]);
            float ratio = margins[4];
            // The two amounts are tied by the aspect ratio, so the shrink keeps the crop's
            // proportions. The top edge stays fixed and the bottom absorbs twice the vertical
            // amount.
            float vertical = horizontal / ratio;
            if (horizontal > 0.0f) {
                // If the bottom shortfall needs more than the horizontal amount implies, the
                // bottom shortfall drives both amounts instead.
                if (vertical < extra[3] / 2.0f) {
                    vertical = extra[3] / 2.0f;
                    horizontal = vertical * ratio;
                }
                area = new float[]{area[0] + (horizontal / widthF), area[1], area[2] - (horizontal / widthF), area[3] - ((vertical * 2.0f) / heightF)};
            } else if (!(extra[3] <= 0.0f)) {
                // Only the bottom lacks room: half its shortfall is used, scaled by the ratio for
                // the sides.
                float half = extra[3] / 2.0f;
                area = new float[]{area[0] + ((half * ratio) / widthF), area[1], area[2] - ((half * ratio) / widthF), area[3] - ((half * 2.0f) / heightF)};
            }
        }
        // A crop leaving the range horizontally is shrunk by the same amount on both sides, and
        // the bottom is recomputed from the new width times width over height. Example: left
        // -0.125 and right 1.125 give shift 0.125, so left becomes 0 and right becomes 1.
        if (((double) area[0]) < 0.0d || ((double) area[2]) > 1.0d) {
            double shiftX = Math.max(Math.abs(area[0]), Math.abs(area[2] - 1.0));
            area[0] = (float) (area[0] + shiftX);
            float newRight = (float) (area[2] - shiftX);
            area[2] = newRight;
            area[3] = area[1] + ((newRight - area[0]) / (((float) height) / ((float) width)));
        }
        // Mirrors the horizontal case, recomputing the right edge from the new height times height
        // over width.
        if (((double) area[1]) < 0.0d || ((double) area[3]) > 1.0d) {
            double shiftY = Math.max(Math.abs(area[1]), Math.abs(area[3] - 1.0));
            area[1] = (float) (area[1] + shiftY);
            float newBottom = (float) (area[3] - shiftY);
            area[3] = newBottom;
            area[2] = area[0] + ((newBottom - area[1]) * (((float) height) / ((float) width)));
        }
        return area;
    }

    //图片横向均分为四块，后两块用于合成前两块
    public static List<Bitmap> splitIntoPanels(Bitmap bitmap) {
        // Integer division drops leftover columns; an image less than 4 pixels wide yields
        // zero-width panels.
        int width = bitmap.getWidth() / 4;
        int height = bitmap.getHeight();
        int count = width * height;
        int[] firstPanel = new int[count];
        int[] secondPanel = new int[count];
        int[] maskPanel = new int[count];
        int[] shadePanel = new int[count];
        bitmap.getPixels(firstPanel, 0, width, 0, 0, width, height);
        bitmap.getPixels(secondPanel, 0, width, width, 0, width, height);
        bitmap.getPixels(maskPanel, 0, width, width * 2, 0, width, height);
        bitmap.getPixels(shadePanel, 0, width, width * 3, 0, width, height);
        // Both color strips share the same mask and shade strips; the list holds the first strip's
        // result, then the second's.
        Bitmap mergeBitmapPixels = mergeBitmapPixels(firstPanel, maskPanel, shadePanel, width, height);
        Bitmap mergeBitmapPixels2 = mergeBitmapPixels(secondPanel, maskPanel, shadePanel, width, height);
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        arrayList.add(mergeBitmapPixels);
        arrayList.add(mergeBitmapPixels2);
        return arrayList;
    }
}
