/*
 * Holds the shared state of a study scan screen as a set of observable streams, each reached
 * through a getter, so result windows, presenters and a page bridge can post to and observe the
 * same instance. MutableLiveData streams keep their latest value for observers that attach later,
 * while the remaining streams use EventLiveData. Several getters return the same stream under
 * different names, so a value posted through one alias reaches observers of every other alias.
 * Beside the streams, two volatile flags, read through isIdle and isFinished, record whether
 * results are shown and whether the goods page has loaded.
 */
package app.study.scan;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.universal.result.HighlightItem;
import paper.task.ResultTag;

import java.util.List;

import paper.task.ShapeData;

/**
 * Implementing ArStudyCallbacks lets this object be registered where those lifecycle callbacks are
 * delivered; every stream and flag keeps its value across the callbacks, since their bodies are
 * empty.
 */
public class StudyViewModel implements ArStudyCallbacks {

    MutableLiveData<Object> liveData = new MutableLiveData<>();
    /**
     * Both getLiveData and getLoadingState return this one object, so an observer of either sees
     * every Boolean posted through the other.
     */
    EventLiveData<Boolean> loadingState = new EventLiveData();

    /**
     * Every stream is created by a field initializer, and initializers run before the constructor
     * body, so no getter ever returns null and the body has nothing to set up.
     */
    public StudyViewModel() {
        new EventLiveData<>();
    }

    /**
     * Returns the Boolean stream held in loadingState, not liveData.
     */
    public EventLiveData<Boolean> getLiveData() {
        return loadingState;
    }

    /**
     * The Boolean loading stream; result windows observe it for when loading ends.
     */
    public EventLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * getCount returns this same countState object, so the two getters are interchangeable.
     */
    public EventLiveData<Integer> getCountState() {
        return countState;
    }

    public EventLiveData<Boolean> getVisibleState() {
        return visibleState;
    }

    public EventLiveData<Boolean> getEnabledState() {
        return enabledState;
    }

    public EventLiveData<Integer> getIndexState() {
        return indexState;
    }

    /**
     * These fields are declared below the getters that use them, which is harmless: Java runs all
     * field initializers before any method can be called on the instance.
     */
    EventLiveData<Integer> countState = new EventLiveData<>();
    EventLiveData<Boolean> visibleState = new EventLiveData<>();
    EventLiveData<Boolean> enabledState = new EventLiveData<>();
    EventLiveData<Integer> indexState = new EventLiveData<>();


    /**
     * These lifecycle callbacks do nothing, and none of the state streams are reset here.
     */
    @Override
    public void onActive() {
    }

    @Override
    public void onInactive() {
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    // Streams shared by the result windows, presenters and the JS bridge.

    private final MutableLiveData<Pair<Boolean, Boolean>> toggleState = new MutableLiveData<>();
    /**
     * Three getters share this stream: getAllCheckState, getSelectAllState and getSelectAllLive.
     * Posting Pair(true, false) through any of them is seen by observers of all three, and
     * changing the field here changes all three at once.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> allCheckState = new MutableLiveData<>();
    /**
     * Streams typed Object accept any payload, so the compiler checks nothing; each observer must
     * know the posted type and cast it, and a mismatch only shows up at run time as a
     * ClassCastException.
     */
    private final EventLiveData<Object> cropResult = new EventLiveData<>();
    private final EventLiveData<String> textResult = new EventLiveData<>();
    private final EventLiveData<String> ocrText = new EventLiveData<>();
    private final MutableLiveData<ResultTag> dataLive = new MutableLiveData<>();
    /**
     * Returned by both getPendingState and getReportState. As a MutableLiveData it keeps the last
     * pair, so an observer attached after the post still receives it.
     */
    private final MutableLiveData<Pair<String, Integer>> pendingState = new MutableLiveData<>();
    private final EventLiveData<Pair<List<String>, String>> pairResult = new EventLiveData<>();
    /**
     * These six streams share the ActionParams2 payload type but are separate objects; an observer
     * of backEvent sees nothing posted to quitEditEvent, so each action must be posted to and
     * observed on its own stream.
     */
    private final EventLiveData<ActionContract.ActionParams2> backEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> bindPreviewEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> dismissGoodsEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> exitFocusEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> imageUpdateEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> quitEditEvent = new EventLiveData<>();
    private final EventLiveData<Object> copyEvent = new EventLiveData<>();
    private final EventLiveData<Object> searchEvent = new EventLiveData<>();
    private final EventLiveData<Object> explainEvent = new EventLiveData<>();
    private final EventLiveData<Object> searchItem = new EventLiveData<>();
    private final EventLiveData<Object> detectResult = new EventLiveData<>();
    private final EventLiveData<Object> pathLive = new EventLiveData<>();
    private final EventLiveData<Object> windowText = new EventLiveData<>();
    private final MutableLiveData<Bitmap> bitmapLive = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> ocrBitmap = new MutableLiveData<>();
    /**
     * Returned by both getCheckedWords and getPairLive, so either name may be used to post or
     * observe.
     */
    private final EventLiveData<Pair<Object, String>> checkedWords = new EventLiveData<>();
    private final MutableLiveData<String> copyText = new MutableLiveData<>();
    private final EventLiveData<String> explainWord = new EventLiveData<>();
    private final MutableLiveData<Boolean> flag = new MutableLiveData<>();
    private final EventLiveData<String> focusBoxEvent = new EventLiveData<>();
    private final EventLiveData<String> focusKeyword = new EventLiveData<>();
    /**
     * Five streams carry List<ShapeData>; the list object is handed over as posted, so an observer
     * reading it shares the same instance with whoever posted it.
     */
    private final EventLiveData<List<ShapeData>> goodsBoxes = new EventLiveData<>();
    private final EventLiveData<List<ShapeData>> ocrBoxes = new EventLiveData<>();
    private final EventLiveData<List<ShapeData>> listLive = new EventLiveData<>();
    private final EventLiveData<List<ShapeData>> wordRectList = new EventLiveData<>();
    private final EventLiveData<List<ShapeData>> wordBoxes = new EventLiveData<>();
    private final MutableLiveData<Boolean> goodsReady = new MutableLiveData<>();
    /**
     * The three URL streams are distinct; a page observing wordHtmlUrl receives nothing posted to
     * identifyHtmlUrl or wordResultUrl.
     */
    private final EventLiveData<String> identifyHtmlUrl = new EventLiveData<>();
    private final EventLiveData<String> wordHtmlUrl = new EventLiveData<>();
    private final EventLiveData<String> wordResultUrl = new EventLiveData<>();
    private final EventLiveData<RectF> initCropRect = new EventLiveData<>();
    /**
     * loadingLive and processing are built with an initial false, so getValue returns false before
     * the first post; the other MutableLiveData fields here start empty, for example
     * getGoodsReady().getValue() is null until something sets it.
     */
    private final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> processing = new MutableLiveData<>(false);
    private final EventLiveData<String> loadingText = new EventLiveData<>();
    private final EventLiveData<String> pendingPageSwitch = new EventLiveData<>();
    private final EventLiveData<String> picChangeEvent = new EventLiveData<>();
    private final EventLiveData<HighlightItem> qrResult = new EventLiveData<>();
    private final EventLiveData<List<String>> recommendTools = new EventLiveData<>();
    /**
     * The Boolean in each pair chooses whether the word is searched from the end, as the getter's
     * comment states.
     */
    private final EventLiveData<Pair<String, Boolean>> selectWordEvent = new EventLiveData<>();
    private final EventLiveData<Object> selectedPoints = new EventLiveData<>();
    private final MutableLiveData<String> textLive = new MutableLiveData<>();
    private final EventLiveData<String> uncheckWord = new EventLiveData<>();
    private final MutableLiveData<Integer> wordCount = new MutableLiveData<>();
    private final EventLiveData<Boolean> wordLayoutState = new EventLiveData<>();
    /**
     * Holds the last height posted; it starts empty, so readers must allow for a null Integer
     * before the first post.
     */
    private final MutableLiveData<Integer> wordWebViewHeight = new MutableLiveData<>();
    /** Results have been shown; until then nothing is sent to the page. */
    private volatile boolean scanning;
    /** The goods page has loaded; until then goods results are only kept. */
    private volatile boolean goodsLoaded;
    /**
     * A plain long, unlike the two volatile flags above; it is stored exactly as passed to
     * setRecognizeCost, with no unit or range check, and defaults to 0.
     */
    private long recognizeCost;

    /**
     * Same object as getCountState returns.
     */
    public EventLiveData<Integer> getCount() {
        return countState;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getToggleState() {
        return toggleState;
    }

    /** Select-all state: first = all checked, second = set by the user. */
    public MutableLiveData<Pair<Boolean, Boolean>> getAllCheckState() {
        return allCheckState;
    }

    /**
     * Alias of getAllCheckState, returning the same stream.
     */
    public MutableLiveData<Pair<Boolean, Boolean>> getSelectAllState() {
        return allCheckState;
    }

    /**
     * Alias of getAllCheckState, returning the same stream.
     */
    public MutableLiveData<Pair<Boolean, Boolean>> getSelectAllLive() {
        return allCheckState;
    }

    public EventLiveData<Object> getCropResult() {
        return cropResult;
    }

    public EventLiveData<String> getTextResult() {
        return textResult;
    }

    public EventLiveData<String> getOcrText() {
        return ocrText;
    }

    /** The last result tag; kept until the page can take it. */
    public MutableLiveData<ResultTag> getDataLive() {
        return dataLive;
    }

    /**
     * Alias of getDataLive; both return dataLive.
     */
    public MutableLiveData<ResultTag> getResultTag() {
        return dataLive;
    }

    /** The last word result and its code, kept even when it is not sent. */
    public MutableLiveData<Pair<String, Integer>> getPendingState() {
        return pendingState;
    }

    /**
     * Alias of getPendingState; both return pendingState.
     */
    public MutableLiveData<Pair<String, Integer>> getReportState() {
        return pendingState;
    }

    /** Recommended words and the focused word. */
    public EventLiveData<Pair<List<String>, String>> getPairResult() {
        return pairResult;
    }

    /**
     * Delegates to getPairResult, so it returns the same pairResult object.
     */
    public EventLiveData<Pair<List<String>, String>> getRecommendWords() {
        return getPairResult();
    }

    public EventLiveData<ActionContract.ActionParams2> getBackEvent() {
        return backEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getBindPreviewEvent() {
        return bindPreviewEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getDismissGoodsEvent() {
        return dismissGoodsEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getExitFocusEvent() {
        return exitFocusEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getImageUpdateEvent() {
        return imageUpdateEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getQuitEditEvent() {
        return quitEditEvent;
    }

    public EventLiveData<Object> getCopyEvent() {
        return copyEvent;
    }

    public EventLiveData<Object> getSearchEvent() {
        return searchEvent;
    }

    public EventLiveData<Object> getExplainEvent() {
        return explainEvent;
    }

    public EventLiveData<Object> getSearchItem() {
        return searchItem;
    }

    public EventLiveData<Object> getDetectResult() {
        return detectResult;
    }

    public EventLiveData<Object> getPathLive() {
        return pathLive;
    }

    public EventLiveData<Object> getWindowText() {
        return windowText;
    }

    public MutableLiveData<Bitmap> getBitmapLive() {
        return bitmapLive;
    }

    public MutableLiveData<Bitmap> getOcrBitmap() {
        return ocrBitmap;
    }

    /** Checked words and the name of the box they came from. */
    public EventLiveData<Pair<Object, String>> getCheckedWords() {
        return checkedWords;
    }

    /**
     * Alias of getCheckedWords; both return checkedWords.
     */
    public EventLiveData<Pair<Object, String>> getPairLive() {
        return checkedWords;
    }

    public MutableLiveData<String> getCopyText() {
        return copyText;
    }

    public EventLiveData<String> getExplainWord() {
        return explainWord;
    }

    public MutableLiveData<Boolean> getFlag() {
        return flag;
    }

    public EventLiveData<String> getFocusBoxEvent() {
        return focusBoxEvent;
    }

    public EventLiveData<String> getFocusKeyword() {
        return focusKeyword;
    }

    public EventLiveData<List<ShapeData>> getGoodsBoxes() {
        return goodsBoxes;
    }

    public EventLiveData<List<ShapeData>> getOcrBoxes() {
        return ocrBoxes;
    }

    public EventLiveData<List<ShapeData>> getListLive() {
        return listLive;
    }

    public EventLiveData<List<ShapeData>> getWordRectList() {
        return wordRectList;
    }

    public EventLiveData<List<ShapeData>> getWordBoxes() {
        return wordBoxes;
    }

    public MutableLiveData<Boolean> getGoodsReady() {
        return goodsReady;
    }

    public EventLiveData<String> getIdentifyHtmlUrl() {
        return identifyHtmlUrl;
    }

    public EventLiveData<String> getWordHtmlUrl() {
        return wordHtmlUrl;
    }

    public EventLiveData<String> getWordResultUrl() {
        return wordResultUrl;
    }

    public EventLiveData<RectF> getInitCropRect() {
        return initCropRect;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public MutableLiveData<Boolean> getProcessing() {
        return processing;
    }

    public EventLiveData<String> getLoadingText() {
        return loadingText;
    }

    public EventLiveData<String> getPendingPageSwitch() {
        return pendingPageSwitch;
    }

    public EventLiveData<String> getPicChangeEvent() {
        return picChangeEvent;
    }

    public EventLiveData<HighlightItem> getQrResult() {
        return qrResult;
    }

    public EventLiveData<List<String>> getRecommendTools() {
        return recommendTools;
    }

    /** A word to select: the word and whether to search from the end. */
    public EventLiveData<Pair<String, Boolean>> getSelectWordEvent() {
        return selectWordEvent;
    }

    public EventLiveData<Object> getSelectedPoints() {
        return selectedPoints;
    }

    public MutableLiveData<String> getTextLive() {
        return textLive;
    }

    public EventLiveData<String> getUncheckWord() {
        return uncheckWord;
    }

    /**
     * Alias of getUncheckWord; both return the same uncheckWord stream.
     */
    public EventLiveData<String> getUncheckWordEvent() {
        return uncheckWord;
    }

    public MutableLiveData<Integer> getWordCount() {
        return wordCount;
    }

    public EventLiveData<Boolean> getWordLayoutState() {
        return wordLayoutState;
    }

    public MutableLiveData<Integer> getWordWebViewHeight() {
        return wordWebViewHeight;
    }

    /**
     * Writes the volatile flag, so a thread calling isIdle afterwards sees the new value. isIdle
     * reports its negation: after setScanning(true), isIdle() is false; after setScanning(false),
     * it is true.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** No result is shown yet, so nothing is sent to the page. */
    public boolean isIdle() {
        // With scanning never set, the field defaults to false, so isIdle() starts out true.
        return !scanning;
    }

    /**
     * Writes the volatile goodsLoaded flag; isFinished returns it unchanged, with no negation, so
     * setGoodsLoaded(true) makes isFinished() true.
     */
    public void setGoodsLoaded(boolean loaded) {
        this.goodsLoaded = loaded;
    }

    /** The goods page has finished loading and can take results. */
    public boolean isFinished() {
        // Defaults to false until setGoodsLoaded(true) is called.
        return goodsLoaded;
    }

    public void setRecognizeCost(long cost) {
        this.recognizeCost = cost;
    }

    /**
     * Returns whatever setRecognizeCost last stored, or 0 if it was never called.
     */
    public long getRecognizeCost() {
        return recognizeCost;
    }
}
