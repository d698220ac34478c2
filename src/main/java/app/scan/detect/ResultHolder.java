/*
 * Holds the outputs one scan can produce (filter genre, rotation, crop, URLs, split questions,
 * translation, column quads and extra text), each in its own ValueSlot that a producer fills and a
 * consumer reads. The getters hand out the slot objects themselves, so writers and readers share
 * one mutable slot rather than copies of its value. A slot's ready flag, not a null check, tells
 * whether a value was delivered, since a slot can be ready while holding null.
 */
package app.scan.detect;

import question.SplitQuestions;

import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.List;

/**
 * 接收扫描的结果
 */
public class ResultHolder {
    private final ValueSlot<PaperFilterType> genreResult = new ValueSlot<>();
    private final ValueSlot<String> originalRotateUrl = new ValueSlot<>();
    private final ValueSlot<Rotation2> rotateResult = new ValueSlot<>();
    private final ValueSlot<String> a3Url = new ValueSlot<>();
    private final ValueSlot<SplitQuestions> splitQuestions = new ValueSlot<>();
    private final ValueSlot<TranslateResult> translateResult = new ValueSlot<>();
    private final ValueSlot<String> rectifiedImage = new ValueSlot<>();
    private final ValueSlot<CropRect> cropResult = new ValueSlot<>();
    private final ValueSlot<String> remoteUrl = new ValueSlot<>();
    private final ValueSlot<String> extraInfo = new ValueSlot<>();
    private final ValueSlot<List<PageListModel.LabeledPoints>> columnQuads = new ValueSlot<>();

    public ValueSlot<String> getA3Url() {
        return a3Url;
    }

    public ValueSlot<String> getOriginalRotateUrl() {
        return originalRotateUrl;
    }

    public ValueSlot<CropRect> getCropResult() {
        return cropResult;
    }

    public ValueSlot<Rotation2> getRotateResult() {
        return rotateResult;
    }

    public ValueSlot<PaperFilterType> getGenreResult() {
        return genreResult;
    }

    public ValueSlot<String> getRectifiedImage() {return rectifiedImage;}

    public ValueSlot<String> getRemoteUrl() {return remoteUrl;}

    public ValueSlot<String> getExtraInfo() {
        return extraInfo;
    }

    public ValueSlot<List<PageListModel.LabeledPoints>> getColumnQuads() {
        return columnQuads;
    }

    public ValueSlot<SplitQuestions> getSplitQuestions() {
        return splitQuestions;
    }

    public ValueSlot<TranslateResult> getTranslateResult() {
        return translateResult;
    }

    /**
     * Unsynchronized holder of one value plus a ready flag; a fresh slot has a null value and
     * ready false.
     */
    public static final class ValueSlot<T>  {
        private T value;
        private boolean ready;

        /**
         * Marks the slot ready even when value is null, so readers must use isReady() as the
         * delivery signal.
         */
        public void setValue(T value) {
            this.value = value;
            ready = true;
        }

        public T getValue() {
            return value;
        }

        public boolean isReady() {
            return ready;
        }

        /**
         * Replaces the value but clears the ready flag, so readers that gate on isReady() will
         * ignore it.
         */
        public void setValueSilently(T value) {
            this.value = value;
            ready = false;
        }
   }
}
