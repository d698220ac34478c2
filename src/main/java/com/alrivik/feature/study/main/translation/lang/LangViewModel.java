/*
 * Holds the state shared by the switch bar, the picker overlay and TranslationLangController as
 * LiveData fields, plus three events for source taps, target taps and swaps. Views write taps and
 * picks into it, the controller turns those into new language codes, and the views observe the
 * results.
 */
package com.alrivik.feature.study.main.translation.lang;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.livedata.EventLiveData;

import java.util.ArrayList;
import java.util.List;

public class LangViewModel {
    private MutableLiveData<String> sourceLang;
    private MutableLiveData<String> targetLang;
    private MutableLiveData<String> pickedLang;
    private MutableLiveData<Boolean> panelVisible;
    private MutableLiveData<Boolean> sourceEnabled;
    private MutableLiveData<Boolean> targetIsChinese;
    private MutableLiveData<List<String>> langList;
    /**
     * Exposed as getPickingSource: true while the picker is choosing the source language, false
     * while it is choosing the target.
     */
    private MutableLiveData<Boolean> sourceVisibleFlag;
    /**
     * Stays null until setLangChange is called; the controller posts a TranslateArgs here after
     * user-driven language changes only when it is set.
     */
    private MutableLiveData<TranslateArgs> langChange;
    private EventLiveData<Object> sourceClickEvent;
    private EventLiveData<Object> targetClickEvent;
    private EventLiveData<Object> swapEvent;

    public LangViewModel() {
        this("auto", "zh");
    }

    public LangViewModel(String auto, String zh) {
        sourceVisibleFlag = new MutableLiveData<>(false);
        langList = new MutableLiveData<>(new ArrayList<>());
        panelVisible = new MutableLiveData<>(false);
        // The empty string counts as no pick, so observers that test for a blank value ignore this
        // initial one.
        pickedLang = new MutableLiveData<>("");
        sourceLang = new MutableLiveData<>(auto);
        targetLang = new MutableLiveData<>(zh);
        sourceEnabled = new MutableLiveData<>(true);
        // Starts false even though the default target is zh; TranslationLangController's setLangs
        // posts the matching value.
        targetIsChinese = new MutableLiveData<>(false);
        sourceClickEvent = new EventLiveData<>();
        targetClickEvent = new EventLiveData<>();
        swapEvent = new EventLiveData<>();
        new MutableLiveData<>();
    }

    public MutableLiveData<String> getTargetLang() {
        return targetLang;
    }

    public MutableLiveData<Boolean> getTargetIsChinese() {
        return targetIsChinese;
    }

    public MutableLiveData<String> getSourceLang() {
        return sourceLang;
    }

    public MutableLiveData<Boolean> getSourceEnabled() {
        return sourceEnabled;
    }

    public MutableLiveData<String> getPickedLang() {
        return pickedLang;
    }

    public MutableLiveData<Boolean> getPanelVisible() {
        return panelVisible;
    }

    public EventLiveData<Object> getTargetClickEvent() {
        return targetClickEvent;
    }

    public MutableLiveData<List<String>> getLangList() {
        return langList;
    }

    public MutableLiveData<Boolean> getPickingSource() {
        return sourceVisibleFlag;
    }

    public EventLiveData<Object> getSourceClickEvent() {
        return sourceClickEvent;
    }

    public EventLiveData<Object> getSwapEvent() {
        return swapEvent;
    }

    public MutableLiveData<TranslateArgs> getLangChange() {
        return langChange;
    }

    public void setLangChange(MutableLiveData<TranslateArgs> langChange) {
        this.langChange = langChange;
    }
}
