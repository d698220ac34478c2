/*
 * Plain holder of the LiveData channels shared by the presenter, the pop controller and the task
 * listener. It is not a lifecycle ViewModel subclass. Most channels are created here. The
 * outline-state and page-index channels come from the caller through withOutlineState and
 * withPageIndex and are null until then. Some getters return fields under other names:
 * getTextLiveData returns resultPairSource and getHighlightLiveData returns textLiveData.
 */
package study.translate.outline;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

import app.translation.RegionSelection;

public class OutlineViewModel {

    /**
     * Holds the result pair that the bitmap observer reads as two strings when it builds the
     * remove node.
     */
    private final MutableLiveData<Pair<String,String>> resultPairLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> resultPairSource = new MutableLiveData<>();

    private final MutableLiveData<RegionSelection> textLiveData = new MutableLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> jumpEvents = new EventLiveData<>();

    /**
     * Null until withPageIndex; the presenter's paging then does nothing.
     */
    private EventLiveData<Integer> pageIndexLiveData;

    /**
     * Starts true, so a loading state is shown until a region arrives.
     */
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(true);

    /**
     * Although named a page count, the presenter reads and writes the current page index here.
     */
    private final MutableLiveData<Integer> pageCountLiveData = new MutableLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> dismissEvents = new EventLiveData<>();
    private final EventLiveData<Boolean> guideEvents = new EventLiveData<>();

    /**
     * Exclusive upper bound for goNext; at its default 0, no forward move is possible.
     */
    private int currentPage;

    /**
     * Starts false; the presenter sets it while a translation runs and clears it on the result or
     * when a page is shown.
     */
    private final MutableLiveData<Boolean> guideVisibleLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Pair<String, Integer>> rangeLiveData = new MutableLiveData<>();

    private final MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();

    private final EventLiveData<Boolean> toastEvents = new EventLiveData<>();

    private final MutableLiveData<Boolean> flagLiveData= new MutableLiveData<>();
    /**
     * Must be set through withOutlineState before the presenter is built, because its constructor
     * observes this LiveData directly.
     */
    private MutableLiveData<OutlineState> outlineStateLiveData;

    public EventLiveData<ActionContract.ActionParams2> getDismissEvents() {
        return dismissEvents;
    }

    public MutableLiveData<String> getTextLiveData() {
        return resultPairSource;
    }

    public MutableLiveData<Integer> getPageCountLiveData() {
        return pageCountLiveData;
    }

    public MutableLiveData<Pair<String,String>> getResultPairLiveData() {
        return resultPairLiveData;
    }

    public EventLiveData<Boolean> getGuideEvents() {
        return guideEvents;
    }

    public MutableLiveData<Bitmap> getBitmapLiveData() {
        return bitmapLiveData;
    }

    public EventLiveData<Boolean> getToastEvents() {
        return toastEvents;
    }

    public MutableLiveData<RegionSelection> getHighlightLiveData() {
        return textLiveData;
    }

    public MutableLiveData<OutlineState> getOutlineStateLiveData() {
        return outlineStateLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getJumpEvents() {
        return jumpEvents;
    }

    public EventLiveData<Integer> getPageIndexLiveData() {
        return pageIndexLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Pair<String, Integer>> getRangeLiveData() {
        return rangeLiveData;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }


    public MutableLiveData<Boolean> getGuideVisibleLiveData() {
        return guideVisibleLiveData;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns this so both injections can be chained when the model is created.
     */
    public OutlineViewModel withOutlineState(MutableLiveData<OutlineState> outlineStateLiveData){
        this.outlineStateLiveData = outlineStateLiveData;
        return this;
    }


    public OutlineViewModel withPageIndex(EventLiveData<Integer> eventLiveData){
        this.pageIndexLiveData = eventLiveData;
        return this;
    }
}
