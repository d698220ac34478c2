/*
 * Turns a generated color palette into a JS API result. The dominant swatch's color is converted
 * to HSL and sent as the string fields H, S and L. When there is no swatch, code -2 is sent with
 * UNKNOWN_ERROR instead.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.core.graphics.ColorUtils;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jssdk.JsCallback;
import palette.ColorPalette;

public final class DominantColorCallback implements ColorPalette.OnGeneratedListener {
    public final JsCallback callback;

    public DominantColorCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override
    public final void onGenerated(ColorPalette palette) {
        // A null palette and a palette without a dominant swatch both take the failure path below.
        if (palette != null && palette.getDominantSwatch() != null) {
            int color = palette.getDominantSwatch().getRgb();
            float[] hsl = new float[3];
            // ColorUtils fills hue in degrees from 0 to 360, then saturation and lightness from 0
            // to 1; pure red 0xFFFF0000 gives 0.0, 1.0 and 0.5.
            ColorUtils.colorToHSL(color, hsl);
            JSONObject result2 = new JSONObject();
            try {
                // String.valueOf makes the page receive text such as "0.5" rather than JSON
                // numbers.
                result2.put("H", String.valueOf(hsl[0]));
                result2.put("S", String.valueOf(hsl[1]));
                result2.put("L", String.valueOf(hsl[2]));
            } catch (Exception e) {
            }
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result2));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", -2);
            result.put("msg", "get dominantColor failed");
        } catch (Exception e2) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result));
    }
}
