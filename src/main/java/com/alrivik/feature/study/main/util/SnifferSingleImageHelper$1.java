/*
 * Sends one stat event for an image analysis. It records the classification name, the analysis
 * cost, the photo load time and whether the module completed, all captured at construction. It
 * also records the detector init delay and the sniff-enabled flag, both read when run executes,
 * plus the device SDK level, brand and model.
 */
package com.alrivik.feature.study.main.util;

import android.os.Build;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.main.detector.image.Classify;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;

import java.util.HashMap;

class SnifferSingleImageHelper$1 implements Runnable {

    final /* synthetic */ long val$analyzeCost;
    final /* synthetic */ Classify val$classify;
    final /* synthetic */ long val$photoLoadTime;
    final /* synthetic */ boolean val$moduleComplete;

    SnifferSingleImageHelper$1(long analyzeCost, Classify classify, long photoLoadTime, boolean moduleComplete) {
        this.val$analyzeCost = analyzeCost;
        this.val$classify = classify;
        this.val$photoLoadTime = photoLoadTime;
        this.val$moduleComplete = moduleComplete;
    }

    @Override
    public void run() {
        // A null classification is recorded as the string "null".
        String result = (val$classify == null ? "null" : val$classify.getName());
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("module_analyze", String.valueOf(val$analyzeCost));
        params.put("result", result);
        // true becomes "1" and false becomes "0".
        params.put("module_complete", val$moduleComplete ? "1" : "0");
        params.put("module_init_time", String.valueOf(MeltaBexDetector.initDelay));
        // The flag is read at run time: enabled gives "1", disabled gives "0".
        params.put("from_home_page", !ImageSnifferHelper.sniffEnabled ? "0" : "1");
        params.put("photo_load_time", String.valueOf(val$photoLoadTime));
        params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        StatAgent2.onEvent(null, 19999, "stat_analyze_image_module", null, params);
    }

}
