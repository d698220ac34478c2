/*
 * First step of the CanvasController image chain: parses the JSON content, stores the decoded
 * base64Img bytes on the controller, collects eight clip and transform floats, and posts a
 * LoadImageTask.
 */
package com.brarelor.canvas;

import com.brarelor.canvas.utils.CanvasImageUtils;

import java.util.HashMap;

import org.json.JSONObject;

class ParseContentTask implements Runnable {
    final CanvasController controller;
    final String content;
    ParseContentTask(CanvasController controller, String content) {
        this.controller = controller;
        this.content = content;
    }
    @Override
    public void run() {
        // Cleared first so that a parse failure leaves null rather than bytes from an earlier run.
        CanvasController.setDecodeBytes(controller,null);
        String base64 = "";
        HashMap clipMap = new HashMap();
        // Any exception stops parsing silently, and clipMap keeps only the keys read before it;
        // for example, a missing clip_w leaves just clip_x and clip_y.
        try {
            JSONObject obj = new JSONObject(this.content);
            base64 = obj.optString("base64Img");
            CanvasController.setDecodeBytes(controller, CanvasImageUtils.base64Decode(base64));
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
        // Posted even after a failure, so loading still proceeds with whatever was parsed.
        CanvasController.getMainHandler(controller).post(new LoadImageTask(this,clipMap,base64));
    }
}
