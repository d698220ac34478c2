/*
 * Holds the LiveData state of the capture thumbnail and derives readyState from it. A change to
 * any of these runs updateReadyState: the page data, the pair state, the scan model's preview and
 * preview state, the bottom menu's preview and photo events, and its tab. updateReadyState sets
 * readyState true when a new page or pair exists, or when a thumbnail or preview is already
 * present. A pending bitmap is kept for one handoff and dropped on detach. The other LiveData
 * fields keep their constructor values unless a caller sets them.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.capture.CaptureItem;
import app.scan.vmodel.PaperScanVModel;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import lombok.Getter;
import lombok.Setter;

public class PaperThumbnailViewModel implements ArStudyCallbacks {

    private final BottomMenuVModel bottomMenu;
    @Getter
    private String cacheId;
    private final PaperScanVModel dataSource;
    @Getter
    private final MutableLiveData<Boolean> selectedState;

    @Setter
    private Bitmap pendingBitmap;
    @Getter
    private final MutableLiveData<Pair<String, Integer>> pairState;

    @Getter
    private final MutableLiveData<RectF> rectState;
    @Getter
    private final MutableLiveData<Boolean> readyState;

    @Getter
    private final MutableLiveData<Boolean> enabledState;
    @Getter
    private final MutableLiveData<CaptureItem> pageData;

    @Getter
    private final MutableLiveData<ActionContract.ActionParams2> observedInfo;

    public PaperThumbnailViewModel(PaperScanVModel dataSource, BottomMenuVModel bottomMenu) {
        selectedState = new MutableLiveData<>(false);
        observedInfo = new MutableLiveData<>();
        enabledState = new MutableLiveData<>(false);
        pageData = new MutableLiveData<>();
        pairState = new MutableLiveData<>(null);
        rectState = new MutableLiveData<>(null);
        readyState = new MutableLiveData<>(false);
        // Both fields are set before any observer is added, because observeForever may call back
        // at once and updateReadyState reads both of them. pairState already holds null, so its
        // observer does call back at once.
        this.bottomMenu = bottomMenu;
        this.dataSource = dataSource;
        pageData.observeForever(it -> updateReadyState());
        pairState.observeForever(it -> updateReadyState());
        dataSource.getPaperPreview().observeForever(it -> updateReadyState());
        dataSource.getPaperPreviewState().observeForever(it -> updateReadyState());
        bottomMenu.getPreviewImageEvent().observeEvent(it -> updateReadyState());
        bottomMenu.getPhotoTakeEvent().observeEvent(it -> updateReadyState());
        bottomMenu.getTabLiveData().observeForever(it -> updateReadyState());
    }

    public MutableLiveData<Boolean> getSelectedState() {
        return selectedState;
    }

    public MutableLiveData<Pair<String, Integer>> getPairState() {
        return pairState;
    }

    public MutableLiveData<RectF> getRectState() {
        return rectState;
    }

    public MutableLiveData<Boolean> getReadyState() {
        return readyState;
    }

    public MutableLiveData<Boolean> getEnabledState() {
        return enabledState;
    }

    public MutableLiveData<CaptureItem> getPageData() {
        return pageData;
    }

    public MutableLiveData<ActionContract.ActionParams2> getObservedInfo() {
        return observedInfo;
    }

    /**
     * Returns the pending bitmap and clears it, so a second call returns null until a new bitmap
     * is set.
     */
    public Bitmap takePendingBitmap() {
        Bitmap bitmap = pendingBitmap;
        pendingBitmap = null;
        return bitmap;
    }

    /** The bitmap of the page just captured, handed out once by takePendingBitmap; null clears it. */
    public void setPendingBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    /**
     * Ready when a page or pair exists. Failing that, ready when the thumbnail style is not NONE.
     * Failing that, ready when the scan model has a preview or its preview state is TRUE. For
     * example, no page, no pair, style NONE, no preview and a false state give false, and any one
     * of these present gives true.
     */
    private void updateReadyState() {
        boolean isNew = true;
        // If reading these values throws, isNew stays true and readyState becomes true.
        try {
            isNew = pageData.getValue() != null || pairState.getValue() != null;
        } catch (Exception ignored) {
        }
        if (!isNew) {
            boolean isExisting = bottomMenu.getThumbnailStyleLiveData().getValue() != BottomMenuVModel.ThumbnailViewStyle.NONE;
            if (!isExisting) {
                try {
                    // Only Boolean.TRUE counts, so a null state with no preview gives false, while
                    // an exception here counts as an existing preview.
                    isExisting = dataSource.getPaperPreview().getValue() != null || dataSource.getPaperPreviewState().getValue() == Boolean.TRUE;
                } catch (Exception e) {
                    isExisting = true;
                }
                if (!isExisting) {
                    readyState.setValue(false);
                    return;
                }
            }
        }
        // setValue is LiveData's main-thread setter, so this method must run on the main thread.
        readyState.setValue(true);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onDetach() {
        // Drops the pending bitmap so the model keeps no reference to it after detach.
        pendingBitmap = null;
    }
}
