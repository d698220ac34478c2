/*
 * First step of the CanvasControllerV2 chain: reads the JSON content, decodes base64Img into the
 * controller's decode bytes, gathers eight clip and transform floats, and hands them to a
 * LoadImageTaskV2.
 */
package com.brarelor.canvas;

import com.brarelor.canvas.utils.CanvasImageUtils;

import java.util.HashMap;

import org.json.JSONObject;

class ParseContentTaskV2 implements Runnable {
    final CanvasControllerV2 controller;
    final String content;
    ParseContentTaskV2(CanvasControllerV2 controller, String content) {
        this.controller = controller;
        this.content = content;
    }
    @Override
    public void run() {
        // Reset before parsing so a failed decode cannot leave stale bytes from a previous
        // content.
        CanvasControllerV2.setDecodeBytes(controller,null);
        String base64 = "";
        HashMap clipMap = new HashMap();
        // Errors are swallowed, so a missing key ends collection early; if transform_x is absent,
        // only the four clip entries remain in clipMap.
        try {
            JSONObject obj = new JSONObject(this.content);
            base64 = obj.optString("base64Img");
            CanvasControllerV2.setDecodeBytes(controller, CanvasImageUtils.base64Decode(base64));
            clipMap.put("clip_x", (float) obj.getDouble("clip_x"));
            clipMap.put("clip_y", (float) obj.getDouble("clip_y"));
            clipMap.put("clip_w", (float) obj.getDouble("clip_w"));
            clipMap.put("clip_h", (float) obj.getDouble("clip_h"));
            clipMap.put("transform_x", (float) obj.getDouble("transform_x"));
            clipMap.put("transform_y", (float) obj.getDouble("transform_y"));
            clipMap.put("transform_w", (float) obj.getDouble("transform_w"));
            clipMap.put("transform_h", (float) obj.getDouble("transform_h"));
        } catch (Throwable th) {
        }
        // The load task is posted whether or not parsing succeeded, carrying the possibly partial
        // map and base64 string.
        CanvasControllerV2.getMainHandler(controller).post(new LoadImageTaskV2(this,clipMap,base64));
    }
}
