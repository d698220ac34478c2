/*
 * Static crop geometry for certificate photos, plus a helper that merges result parameters into a
 * JSON string. buildCropRect places a four-value crop spec as a rectangle on a canvas centred at
 * 500,500. computeCropTransform gives a target spec's rectangle as left, top, right and bottom
 * fractions of a base spec's rectangle. adjustCropRect narrows those fractions in pixels against a
 * server rectangle, and transformPoint derives x and y scale factors for a sub-rectangle. No state
 * is shared between calls.
 */
package app.certificate.online;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.util5.StringUtils2;

import java.util.Map;

public class CertificateCropUtils {
    /**
     * 合并证件照结果参数到certificate_params中
     */
    public static String mergeCertificateResult(String certificateParamJson,
                                                Map<String, String> beautyParams, boolean afterAdjust) {
        // Any failure, such as unparsable JSON, is swallowed and the input string comes back
        // unchanged. Blank JSON or a null or empty map also return it as is.
        try {
            if (!StringUtils2.isBlank(certificateParamJson) && beautyParams != null && !beautyParams.isEmpty()) {
                JSONObject jsonObject = JSON.parseObject(certificateParamJson);
                for (Map.Entry<String, String> entry : beautyParams.entrySet()) {
                    String key = "certificate_result_" + entry.getKey();
                    jsonObject.put(key, entry.getValue());
                }
                // Set only after an adjustment; it overrides the "true" that OnlineMattingNode2
                // writes into certificate_params.
                if (afterAdjust) {
                    jsonObject.put("auto_beauty_select","false");
                }
                certificateParamJson = jsonObject.toJSONString();
            }
        } catch (Throwable ignore) {
        }
        return certificateParamJson;
    }

    /**
     * Shrinks the base fractions so the crop's pixel margins reach at least the server margins at
     * [0] left, [2] right and [3] bottom. Width shrinks by 2*w1 and height by 2*h1, with w1 = h1 *
     * aspect, so the pixel aspect ratio is kept and the top edge never moves.
     */
    public static float[] adjustCropRect(int rawHeight, int rawWidth, float[] rectFromServer, float[] targetCrop,float[] baseCrop) {
        float[] diffCorp = computeCropTransform(targetCrop,baseCrop);
        // A server rect with zeros at [0], [2] and [3] leaves the fractions untouched; [1] is
        // never read.
        if (rectFromServer[0] != 0 || rectFromServer[2] != 0 || rectFromServer[3] != 0) {
            float[] rectLocal = new float[5];
            rectLocal[0] = diffCorp[0] * rawWidth;
            rectLocal[1] = diffCorp[1] * rawHeight;
            rectLocal[2] = (1 - diffCorp[2]) * rawWidth;
            rectLocal[3] = (1 - diffCorp[3]) * rawHeight;
            rectLocal[4] = rawWidth * (diffCorp[2] - diffCorp[0]) / (rawHeight * (diffCorp[3] - diffCorp[1]));//w/h
            float w1 = Math.max(rectFromServer[0] - rectLocal[0], rectFromServer[2] - rectLocal[2]);
            float h1 = w1 / rectLocal[4];
            float[] diffCorp2 = null;
            // Example: a 1000x1000 raw image with fractions 0.1,0.1,0.9,0.9 gives margins of 100
            // and aspect 1. Server 150,_,120,100 gives w1 = 50 and h1 = 50, the bottom excess is
            // 0, and the result is 0.15,0.1,0.85,0.8.
            if (w1 > 0) {
                if (h1 < (rectFromServer[3] - rectLocal[3]) / 2) {
                    h1 = (rectFromServer[3] - rectLocal[3]) / 2;
                    w1 = h1 * rectLocal[4];
                }
                diffCorp2 = new float[4];
                diffCorp2[0] = diffCorp[0] + w1 / rawWidth;
                diffCorp2[1] = diffCorp[1];
                diffCorp2[2] = diffCorp[2] - w1 / rawWidth;
                diffCorp2[3] = diffCorp[3] - h1 * 2 / rawHeight;
            } else if (!((rectFromServer[3] - rectLocal[3]) <= 0)) {
                h1 = (rectFromServer[3] - rectLocal[3]) / 2;
                w1 = h1 * rectLocal[4];
                diffCorp2 = new float[4];
                diffCorp2[0] = diffCorp[0] + w1 / rawWidth;
                diffCorp2[1] = diffCorp[1];
                diffCorp2[2] = diffCorp[2] - w1 / rawWidth;
                diffCorp2[3] = diffCorp[3] - h1 * 2 / rawHeight;
            }
            if (diffCorp2 != null) {
                diffCorp = diffCorp2;
            }
        }
        return diffCorp;
    }

    /**
     * Spec [1]/[0] sets height over width, 100/[2] is the width, and [3] is the share of height
     * above y=500; corners run clockwise from the top-left. Example 1024,1600,0.45,0.45: width
     * 222.2, height 347.2, x 388.9 to 611.1, y 343.75 to 690.97.
     */
    private static float[][] buildCropRect(float[] rectFromServer) {
        float left = rectFromServer[0];
        float top = rectFromServer[1];
        float widthRatio = rectFromServer[2];
        float topRatio = rectFromServer[3];

        float[][] rect = new float[4][2];
        float cropWidthInside = 100f / widthRatio;
        float cropHeight = cropWidthInside * top / left;
        float cropTop = cropHeight * topRatio;
        float cropBottom = cropHeight - cropTop;
        rect[0][0] = 500 - cropWidthInside / 2;
        rect[0][1] = 500 - cropTop;
        rect[1][0] = 500 + cropWidthInside / 2;
        rect[1][1] = rect[0][1];
        rect[2][0] = rect[1][0];
        rect[2][1] = 500 + cropBottom;
        rect[3][0] = rect[0][0];
        rect[3][1] = rect[2][1];
        return rect;
    }

    /**
     * point holds left, top, right and bottom fractions of the spec rectangle. scaleX is 100 over
     * the sub-rectangle's width, and scaleY is the distance from its top to y=500 over its height.
     * With spec 1024,1600,0.45,0.45 and point 0,0,1,1, both come to 0.45.
     */
    public static float[] transformPoint(float[] rectFromServer,float []point) {

        float[][] Vrect = buildCropRect(rectFromServer);
        float distX = Vrect[2][0] - Vrect[0][0];
        float distY = Vrect[2][1] - Vrect[0][1];
        float pX = point[0];
        float pY = point[1];
        float right = point[2];
        float bottom = point[3];
        float cropX = Vrect[0][0];
        float cropY =  Vrect[0][1] + pY * distY;
        float[] screenCenter = new float[]{500,500};
        float scaleX = 100f / (Vrect[2][0] - distX * (1 - right) - (cropX + pX * distX));
        float scaleY = (screenCenter[1] - cropY) / (Vrect[2][1] - distY * (1 - bottom) - cropY);
        float ret[] = new float[2];
        ret[0] = scaleX;
        ret[1] = scaleY;
        return ret;

    }

    /**
     * 找一个小矩形,代表裁切的矩形，这个矩形分别代表裁切的左，上，右，下
     * @param targetCrop 目标裁切矩形
     * @param baseCrop 基准裁切矩形
     * @return 这个小矩形相对基准裁切矩形上裁切的位置
     */
    public static float[] computeCropTransform(float[] targetCrop,float []baseCrop) {

        // Identical specs give 0,0,1,1; values below 0 or above 1 mean the target reaches outside
        // the base.
        float[][] Vrect = buildCropRect(baseCrop);
        float distX = Vrect[2][0] - Vrect[0][0];
        float distY = Vrect[2][1] - Vrect[0][1];

        float[][] VrectSever = buildCropRect(targetCrop);
        float left = (VrectSever[0][0] - Vrect[0][0])/distX;
        float top = (VrectSever[0][1] - Vrect[0][1])/(distY);
        float right = 1 -(Vrect[2][0] - VrectSever[2][0])/distX;
        float bottom = 1 - (Vrect[2][1] - VrectSever[2][1])/(distY);
        float ret[] = new float[4];
        ret[0] = left;
        ret[1] = top;
        ret[2] = right;
        ret[3] = bottom;
        return ret;
    }
}
