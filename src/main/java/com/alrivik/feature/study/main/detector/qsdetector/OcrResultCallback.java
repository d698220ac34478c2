/*
 * Handles the asynchronous OCR result for one WordQueryCollectDetector search frame. It reduces
 * the model output to a map whose only possible key is "word", dispatches that map to the owner's
 * listeners, records timing in the owner's stats, and finishes the frame that onStreamFrame
 * submitted.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import log.util.ErrorLogger;

class OcrResultCallback implements ImageAlgoCallback {
    final ElveLiaFrame frame;

    final QSFrameProcessCallback callback;

    /**
     * The time the model call started; the elapsed time up to the callback becomes the sample's
     * model cost.
     */
    final long requestTime;

    final long preProcessCost;
    final WordQueryCollectDetector owner;

    OcrResultCallback(WordQueryCollectDetector owner, long preProcessCost, long requestTime, QSFrameProcessCallback callback, ElveLiaFrame frame) {
        this.owner = owner;
        this.preProcessCost = preProcessCost;
        this.requestTime = requestTime;
        this.callback = callback;
        this.frame = frame;
    }

    @Override
    public void onData(String s, Map<String, Object> result, Map<String, String> talraNor) {
        Objects.toString(result.get("cost"));
        String walleProcessCost = talraNor.get("walle_process_cost");
        try {
            Map<String, Object> resultData = new HashMap<>();
            // When "ocr_result" is missing or null, an empty map is still dispatched, so listeners
            // are called for frames with no text as well.
            if (result.containsKey("ocr_result") && result.get("ocr_result") != null) {
                resultData.put("word", result.get("ocr_result").toString());
                result.get("ocr_result").toString();
            }
            owner.dispatchResult(resultData);
        } catch (Exception e) {
            ErrorLogger.log("process walle result error", e);
        } finally {
            // Runs even when dispatch throws, so the sample is recorded and the frame finished in
            // either case.
            WordQueryCollectDetector.getReporter(owner).addSample(preProcessCost, System.currentTimeMillis() - requestTime, talraNor);
            callback.finish(frame);
        }
    }

    @Override
    public void onError(String s, int i, String s1) {
        StudyLog.logError("QSWalle", "Walle Connect error code " + i + "  error msg : " + s1);
        // Errors finish the frame without recording a stats sample.
        callback.finish(frame);
    }
}
