/*
 * Holds the LiveData shared between the pick window and its presenter. MutableLiveData keeps state
 * the views redraw from, the select count and the button state. EventLiveData fields carry action
 * requests: exit, export, extract, long image and progress text.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import com.alrivik.feature.study.livedata.EventLiveData;

public class PdfImagePickViewModel {

    /**
     * Codes stored as the first element of buttonState's pair. The presenter chooses between
     * ENABLED and PROMPT.
     */
    public static final Integer STATE_ENABLED = 1;

    public static final Integer STATE_DISABLED = 2;
    public static final Integer STATE_PROMPT = 3;

    private final EventLiveData<Integer> exitEvent;

    /**
     * Starts at 0 until the presenter seeds it with the page count. The click handlers and
     * background observers read it to decide whether anything is selected.
     */
    private final MutableLiveData<Integer> selectCount;

    private final EventLiveData<List<String>> exportImagesEvent;

    private final EventLiveData<List<String>> extractEvent;

    private final EventLiveData<List<String>> longImageEvent;

    /**
     * Pairs a state code with a boolean. It starts as (STATE_ENABLED, true) until initEvent
     * replaces it.
     */
    private final MutableLiveData<Pair<Integer, Boolean>> buttonState;

    /**
     * Carries the text shown while a merge runs. The presenter posts null when the worker ends.
     */
    private final EventLiveData<String> progressMessage;

    public  PdfImagePickViewModel() {
        this.exitEvent = new EventLiveData<>();
        this.selectCount = new MutableLiveData<>(0);
        this.exportImagesEvent = new EventLiveData<>();
        this.extractEvent = new EventLiveData<>();
        this.longImageEvent = new EventLiveData<>();
        this.buttonState = new MutableLiveData<>(new Pair<>(STATE_ENABLED, true));
        this.progressMessage = new EventLiveData<>();
    }

    public MutableLiveData<Pair<Integer, Boolean>> getButtonState() {
        return this.buttonState;
    }

    public EventLiveData<Integer> getExitEvent() {
        return this.exitEvent;
    }

    public MutableLiveData<Integer> getSelectCount() {
        return this.selectCount;
    }

    public EventLiveData<List<String>> getExportImagesEvent() {
        return this.exportImagesEvent;
    }

    public EventLiveData<List<String>> getLongImageEvent() {
        return this.longImageEvent;
    }

    public EventLiveData<List<String>> getExtractEvent() {
        return this.extractEvent;
    }

    public EventLiveData<String> getProgressMessage() {
        return this.progressMessage;
    }
}
