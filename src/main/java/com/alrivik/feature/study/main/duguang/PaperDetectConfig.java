/*
 * Mutable settings for paper detection: a list of parameter names, a detector spec naming the
 * real-time detector class plus extra string values, a tag and three flags. The constructor fills
 * in defaults, and the setters for the tag and the three flags return this instance so they can be
 * chained, while the params and detector setters return nothing and replace the whole object.
 * Getters hand out the live lists, so a caller that adds to them changes this config directly.
 */
package com.alrivik.feature.study.main.duguang;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.main.detector.AbstractRealTimeDetector;
import com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector;

import java.util.ArrayList;
import java.util.List;

public class PaperDetectConfig {

    private ParamList params;
    private DetectorSpec detector;
    private String tag;
    private boolean keepResult;
    private boolean autoCapture;
    /**
     * Detection starts enabled; tag stays null and the other two flags false until set.
     */
    private boolean enabled = true;

    /**
     * Defaults ask for four result parameters and select CameraQSRealTimeDetector, with the paper
     * detect mode id from CyleRioWindowManager as its one extra.
     */
    public PaperDetectConfig() {
        params = new ParamList();
        params.getItems().add("certificate_cls");
        params.getItems().add("has_qr_code");
        params.getItems().add("need_search_question");
        params.getItems().add("is_double_page");
        detector = new DetectorSpec();
        detector.setDetectorClass(CameraQSRealTimeDetector.class);
        detector.getExtras().add(CyleRioWindowManager.PAPER_DETECT_MODE_ID);
    }

    /**
     * Ordered list of parameter names that allows duplicates; the list reference is final, but its
     * contents can be changed through getItems.
     */
    public static class ParamList {
        private final List<String> items;

        public ParamList() {
            items = new ArrayList<>();
        }

        public List<String> getItems() {
            return items;
        }

    }

    public ParamList getParams() {
        return params;
    }

    /**
     * Pairs a detector class, limited to subclasses of AbstractRealTimeDetector, with a list of
     * extra strings; the class stays null until setDetectorClass is called.
     */
    public static class DetectorSpec {
        private final List<String> extras;
        private Class<? extends AbstractRealTimeDetector> detectorClass;

        public DetectorSpec() {
            extras = new ArrayList<>();
        }

        public Class<? extends AbstractRealTimeDetector> getDetectorClass() {
            return detectorClass;
        }

        public List<String> getExtras() {
            return extras;
        }

        public void setDetectorClass(Class<? extends AbstractRealTimeDetector> detectorClass) {
            this.detectorClass = detectorClass;
        }

    }

    public DetectorSpec getDetector() {
        return detector;
    }

    public String getTag() {
        return tag;
    }

    public boolean getKeepResult() {
        return keepResult;
    }

    public boolean getAutoCapture() {
        return autoCapture;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Replacing params drops the four defaults; passing null makes getParams return null.
     */
    public void setParams(ParamList params) {
        this.params = params;
    }

    public PaperDetectConfig setKeepResult(boolean keepResult) {
        this.keepResult = keepResult;
        return this;
    }

    public PaperDetectConfig setAutoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
        return this;
    }

    public void setDetector(DetectorSpec detector) {
        this.detector = detector;
    }

    public PaperDetectConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public PaperDetectConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
