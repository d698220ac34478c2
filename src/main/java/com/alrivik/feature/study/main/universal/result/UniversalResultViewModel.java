/*
 * Extends StudyViewModel with the state of the universal result screen. Most members are
 * EventLiveData channels. Four are MutableLiveData with set starting values: page index 0, back
 * enabled true, loading false, and an error text with no initial value. The cache id, timestamp,
 * start time and origin URL are plain fields, set through setters that return this. No logic runs
 * here: other code posts to the channels and observes them.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.study.scan.StudyViewModel;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import paper.task.ShapeData;

public class UniversalResultViewModel extends StudyViewModel {

    private final EventLiveData<ActionContract.ActionParams2> mainItem = new EventLiveData<>();

    private final EventLiveData<String> pageTitle = new EventLiveData<>();

    private final EventLiveData<RectF> cropRect = new EventLiveData<>();

    /**
     * Starts at 0, so an observer added before any update still receives a page index.
     */
    private final MutableLiveData<Integer> pageIndex = new MutableLiveData<>(0);

    private final EventLiveData<ActionContract.ActionParams2> wordItem = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> sentenceItem = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> translateItem = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> ocrItem = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> formulaItem = new EventLiveData<>();
    private final EventLiveData<String> selectedText = new EventLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> questionItem = new EventLiveData<>();

    private final EventLiveData<Bitmap> bitmap = new EventLiveData<>();

    /**
     * Holds a float array whose length and layout are decided by whoever posts it; nothing here
     * checks them.
     */
    private final EventLiveData<float[]> matrix = new EventLiveData<>();

    /**
     * Each HighlightItem pairs a text and its focus word with the rectangle it covers.
     */
    private final EventLiveData<HighlightItem> highlightRect = new EventLiveData<>();

    private final EventLiveData<String> hintText = new EventLiveData<>();

    private final EventLiveData<List<String>> wordList = new EventLiveData<>();

    private final EventLiveData<String> focusWord = new EventLiveData<>();

    /**
     * Plain field, not observable, so changes reach no observer; it is set through setCacheId.
     */
    private String cacheId;

    /**
     * Exposed only through getAnswerItem, not under a getter of its own name.
     */
    private final EventLiveData<ActionContract.ActionParams2> searchKeywordHolder = new EventLiveData<>();

    private final EventLiveData<String> searchKeyword = new EventLiveData<>();

    private long timestamp;

    /**
     * Pairs a word list with one focus string; it is exposed through the overridden getPairResult,
     * so code that holds a StudyViewModel reaches it.
     */
    private final EventLiveData<Pair<List<String>, String>> wordsAndFocus = new EventLiveData<>();

    private final EventLiveData<String> sourceText = new EventLiveData<>();

    private final EventLiveData<String> resultText = new EventLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> refItem = new EventLiveData<>();

    /**
     * Starts true, so observers see back as enabled until something posts false.
     */
    private final MutableLiveData<Boolean> backEnabled = new MutableLiveData<>(true);

    private String originUrl;

    private final EventLiveData<ActionContract.ActionParams2> extraItem = new EventLiveData<>();

    /**
     * Starts false, so observers see no loading until something posts true.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    private final EventLiveData<List<ShapeData>> itemList = new EventLiveData<>();

    private final EventLiveData<Boolean> flagged = new EventLiveData<>();

    /**
     * Unlike the other three MutableLiveData fields, it starts with no value, so observers receive
     * nothing until one is set.
     */
    private final MutableLiveData<String> errorText = new MutableLiveData<>();

    private final EventLiveData<String> statusText = new EventLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> cacheItem = new EventLiveData<>();

    private long startTime;

    private final EventLiveData<String> subtitle = new EventLiveData<>();

    public long getTimestamp() {
        return timestamp;
    }

    public EventLiveData<List<ShapeData>> getItemList() {
        return itemList;
    }

    public EventLiveData<String> getStatusText() {
        return statusText;
    }

    /**
     * Returns searchKeywordHolder; there is no separate answer field behind this getter.
     */
    public EventLiveData<ActionContract.ActionParams2> getAnswerItem() {
        return searchKeywordHolder;
    }

    public EventLiveData<ActionContract.ActionParams2> getSentenceItem() {
        return sentenceItem;
    }

    public EventLiveData<ActionContract.ActionParams2> getWordItem() {
        return wordItem;
    }

    public EventLiveData<ActionContract.ActionParams2> getMainItem() {
        return mainItem;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public EventLiveData<String> getSearchKeyword() {
        return searchKeyword;
    }

    public EventLiveData<String> getHintText() {
        return hintText;
    }

    public EventLiveData<HighlightItem> getHighlightRect() {
        return highlightRect;
    }

    public EventLiveData<ActionContract.ActionParams2> getRefItem() {
        return refItem;
    }

    public EventLiveData<ActionContract.ActionParams2> getCacheItem() {
        return cacheItem;
    }

    public EventLiveData<String> getFocusWord() {
        return focusWord;
    }

    public EventLiveData<List<String>> getWordList() {
        return wordList;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public EventLiveData<ActionContract.ActionParams2> getQuestionItem() {
        return questionItem;
    }

    public EventLiveData<ActionContract.ActionParams2> getOcrItem() {
        return ocrItem;
    }

    public MutableLiveData<Boolean> getBackEnabled() {
        return backEnabled;
    }

    public EventLiveData<String> getResultText() {
        return resultText;
    }

    public EventLiveData<Boolean> getFlagged() {
        return flagged;
    }

    public MutableLiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public EventLiveData<String> getPageTitle() {
        return pageTitle;
    }

    public EventLiveData<String> getSourceText() {
        return sourceText;
    }

    public EventLiveData<String> getSubtitle() {
        return subtitle;
    }

    /**
     * Each setter returns this for chaining, for example new
     * UniversalResultViewModel().setCacheId(id).setStartTime(t); the controller calls setOriginUrl
     * on its own.
     */
    public UniversalResultViewModel setCacheId(String cacheId) {
        this.cacheId = cacheId;
        return this;
    }

    public UniversalResultViewModel setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UniversalResultViewModel setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
        return this;
    }

    public UniversalResultViewModel setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Answers the StudyViewModel getter with wordsAndFocus, so the inherited pair channel and this
     * class's words-and-focus channel are one object.
     */
    @Override
    public EventLiveData<Pair<List<String>, String>> getPairResult() {
        return wordsAndFocus;
    }

    public String getCacheId() {
        return cacheId;
    }

    public EventLiveData<ActionContract.ActionParams2> getTranslateItem() {
        return translateItem;
    }

    public MutableLiveData<String> getErrorText() {
        return errorText;
    }

    public EventLiveData<RectF> getCropRect() {
        return cropRect;
    }

    public EventLiveData<Bitmap> getBitmap() {
        return bitmap;
    }

    public EventLiveData<float[]> getMatrix() {
        return matrix;
    }

    public EventLiveData<ActionContract.ActionParams2> getExtraItem() {
        return extraItem;
    }

    public EventLiveData<ActionContract.ActionParams2> getFormulaItem() {
        return formulaItem;
    }

    public EventLiveData<String> getSelectedText() {
        return selectedText;
    }
}
