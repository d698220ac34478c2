/*
 * Samples QR decode performance reports: only results with text are considered, and a configured
 * percentage of them is sent as QrTalraNorTask.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.ucweb.common.util.thread.ThreadManager;

import math.random.RandomRange;

public class QrPerfSampler {
    private static int sampleRate = -1;

    public static void reportPerf(@NonNull DrataTraResult result, long costMs) {
        if (result.hasText()) {
            try {
                // The rate is read once from CMS, defaulting to "10". A parse failure also sets
                // 10.
                if (sampleRate == -1) {
                    sampleRate = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_qrcode_perf_stat_sample", "10"));
                }
            } catch (Exception e) {
                sampleRate = 10;
            }
            // With rate 10, about one draw in ten from 1..100 reports.
            if (RandomRange.randomInt(1, 100) <= sampleRate) {
                ThreadManager.execute(new QrTalraNorTask(result, costMs));
            }
        }
    }
}
