/*
 * Reports one analytics event for the OCR result page when run. It reaches the pager through the
 * listener it was built with, pulls the result info and view model from that pager through static
 * accessors on WebViewResultViewPager, and sends parameters built from them with the event.
 * ViewPagerPageListener creates one of these for each qualifying scroll callback and hands it to
 * ThreadManager.execute.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.universal.result.ResultParamsBuilder;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.result.CameraResultBuilder;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class OcrLeftStatTask implements Runnable {

    /**
     * Kept only so run can read the listener's pager field; it is set once in the constructor.
     */
    public final ViewPagerPageListener pageListener;

    public OcrLeftStatTask(ViewPagerPageListener listener) {
        pageListener = listener;
    }

    @Override
    public final void run() {
        WebViewResultViewPager viewPager = pageListener.pager;
        CameraResultBuilder.QrResultBuilder ResultInfo = WebViewResultViewPager.getResultInfo(viewPager);
        UniversalResultViewModel vm = WebViewResultViewPager.getViewModel(viewPager);
        // Copies the built parameters into a fresh HashMap, so the map given to StatAgent belongs
        // to this task alone.
        Map<String, String> statMap = new HashMap<>(ResultParamsBuilder.buildStatParams(ResultInfo, vm));
        StatAgent.onEvent(
                StatEvent.create("page_visual_result", "ocr_result_left",
                        SpmUtils.joinWithDots(
                                "visual",
                                "common_result",
                                "ocr_result",
                                "left"
                        ),
                        "visual"),
                statMap);
    }
}
