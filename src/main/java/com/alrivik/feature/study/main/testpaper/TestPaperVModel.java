/*
 * Holds the state of a test-paper capture session as LiveData: the PaperResultData and its image
 * list, an insertion index, flags for loading, refresh and having a result, a page count, and the
 * newest image. addImage grows the result, creating it on first use and inserting at the index
 * when one is set. Views read or observe these values, and a pending bitmap is handed once to
 * whoever observes the new image.
 */
package com.alrivik.feature.study.main.testpaper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.context2.Logger2;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;

public class TestPaperVModel extends ExtendedViewModelHub {

    private MutableLiveData<PaperImageInfo> newImageLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> countLiveData = new MutableLiveData<>(0);
    /**
     * -1 means append; 0 or more is the position where the next image is inserted.
     */
    private MutableLiveData<Integer> indexLiveData;
    private MutableLiveData<PaperResultData> resultLiveData;
    private MutableLiveData<Boolean> refreshLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<Boolean> hasResultLiveData = new MutableLiveData<>(false);
    /**
     * One-shot bitmap, set by setPendingBitmap and consumed by takePendingBitmap.
     */
    private Bitmap pendingBitmap;

    public TestPaperVModel(@NonNull Context context, @NonNull StudyCameraWindowConfig config, PaperResultData resultData, int index) {
        super(context, config, null);
        if (null != resultData) {
            // True only when constructed with data; no method in this class changes it later.
            hasResultLiveData.setValue(true);
            this.resultLiveData = new MutableLiveData<>(resultData);
        } else {
            this.resultLiveData = new MutableLiveData<>();
        }
        this.loadingLiveData = new MutableLiveData<>(false);
        this.indexLiveData = new MutableLiveData<>(index);
        this.refreshLiveData = new MutableLiveData<>(false);
    }

    /**
     * Returns the current result, or a new one with a "paper" session and fullUpdate 1 that is not
     * stored until addImage publishes it; in both cases it makes sure Data exists.
     */
    private synchronized PaperResultData getOrCreateResult() {
        PaperResultData result = resultLiveData.getValue();
        if (result == null) {
            final PaperResultData paperResultData = new PaperResultData();
            PaperResultData.Session session = new PaperResultData.Session();
            session.fullUpdate = 1;
            session.tabName = "paper";
            paperResultData.setSession(session);
            result = paperResultData;
        }
        if (result.getData() == null) {
            result.setData(new PaperResultData.Data());
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public synchronized void addImage(@NonNull PaperImageInfo imageInfo) {
        Logger2.track(imageInfo);
        final PaperResultData result = getOrCreateResult();
        // Unboxed here, so the index LiveData must not hold null.
        int index = indexLiveData.getValue();
        // Defaults to the append position; it is overwritten when the image is inserted.
        imageInfo.index = result.getData().imgs.size();
        if (index == -1) {
            result.getData().imgs.add(imageInfo);
        } else {
            // With index 1 and [A, B, C], D is inserted to give [A, D, B, C], D.index becomes 1
            // and the index moves to 2, so the next image lands after D. Values below -1 add
            // nothing, but the result is still published.
            if (index >= 0) {
                result.getData().imgs.add(index, imageInfo);
                imageInfo.index = index;
                indexLiveData.setValue(++index);

            }
        }
        // setValue must run on the main thread, so addImage must be called there.
        resultLiveData.setValue(result);
    }

    public Bitmap takePendingBitmap() {
        Bitmap bitmap = pendingBitmap;
        // Cleared so that each bitmap is returned only once.
        pendingBitmap = null;
        return bitmap;
    }


    public MutableLiveData<Integer> getIndexLiveData() {
        return indexLiveData;
    }

    public MutableLiveData<Boolean> getHasResultLiveData() {
        return hasResultLiveData;
    }

    public int getImageCount() {
        if (null != resultLiveData.getValue() && null != resultLiveData.getValue().getData()) {
            return resultLiveData.getValue().getData().imgs.size();
        }
        return 0;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<PaperImageInfo> getNewImageLiveData() {
        return newImageLiveData;
    }

    public MutableLiveData<PaperResultData> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public void clearResult() {
        PaperResultData resultData = resultLiveData.getValue();
        if (resultData != null && resultData.getData() != null) {
            // Empties the list in place before posting null; postValue applies later, so until
            // then getValue still returns the emptied result.
            resultData.getData().imgs.clear();
        }
        resultLiveData.postValue(null);
    }

    public static class PaperStateHolder {

    }

    public void setPendingBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
    }
}
