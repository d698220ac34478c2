/*
 * Holds the book-scan state shared by the tab manager and its effect view: shot and saved counts,
 * AB page order, single or double mode, shooting state and a capturing flag. startCapturing sets
 * the flag with an optional timeout that calls stopCapturing on its own. That method,
 * stopCapturing and isCapturing all synchronize on this object.
 */
package com.alrivik.feature.study.main.book;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.book.ScanBookTabManager.BookCaptureMode;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description : 保存 ScanBook 的过程间数据 比如拍摄数量、AB 页模型
 */
public class ScanBookVModel {

    public enum AB_POSITION {
        AB,
        BA,
    }

    private final AtomicInteger shotCount = new AtomicInteger(0);
    private final MutableLiveData<AB_POSITION> abPosition = new MutableLiveData<>(AB_POSITION.AB);
    private final MutableLiveData<BookCaptureMode> bookCaptureMode = new MutableLiveData<>(BookCaptureMode.DOUBLE);
    private final MutableLiveData<Boolean> shootingState = new MutableLiveData<>();
    /**
     * A single shared instance, so startCapturing can remove a pending timeout before posting a
     * new one.
     */
    private final Runnable timeoutRunnable;
    private int savedCount;
    private boolean capturing;
    private int currentDrawBannerHeight;

    public ScanBookVModel() {
        new EventLiveData<>();
        timeoutRunnable = this::stopCapturing;
    }

    public void addShotCount(boolean doublePage) {
        // A double-page shot counts as two pages. Example: 3 shots plus one double page gives 5.
        if (doublePage) {
            shotCount.set(shotCount.get() + 2);
        } else {
            shotCount.incrementAndGet();
        }
    }

    public void toggleAbPosition() {
        if (abPosition.getValue() == AB_POSITION.AB) {
            abPosition.setValue(AB_POSITION.BA);
        } else {
            abPosition.setValue(AB_POSITION.AB);
        }
    }

    public MutableLiveData<AB_POSITION> getAbPosition() {
        return abPosition;
    }

    public MutableLiveData<BookCaptureMode> getBookCaptureMode() {
        return bookCaptureMode;
    }

    public MutableLiveData<Boolean> getShootingState() {
        return shootingState;
    }

    /** Height in px of the banner the book tab currently draws over the preview (0 when none). */
    public int getCurrentDrawBannerHeight() {
        return currentDrawBannerHeight;
    }

    public void setCurrentDrawBannerHeight(int height) {
        this.currentDrawBannerHeight = height;
    }

    public int getShotCount() {
        return shotCount.get();
    }

    public int getSavedCount() {
        return savedCount;
    }

    /**
     * Measured against the same 500 limit the tab manager enforces; 498 shots leaves 2.
     */
    public int getRemainingCount() {
        return 500 - shotCount.get();
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }

    public int getPredictedCount() {
        // The count after the next shot in the current mode: 10 shots give 12 in DOUBLE and 11 in
        // SINGLE.
        if (bookCaptureMode.getValue() == BookCaptureMode.DOUBLE) {
            return shotCount.get() + 2;
        }
        return shotCount.get() + 1;

    }

    public void resetShotCount() {
        this.shotCount.set(0);
    }

    public void restoreCount(int count) {
        // Setting both counts equal marks every restored shot as saved, so a back press right
        // after restoring resets without the exit dialog.
        this.shotCount.set(count);
        this.savedCount = count;
    }

    public synchronized void startCapturing(long timeout) {
        capturing = true;
        // Removing the pending timeout first means each call restarts it. A timeout of 0 or less
        // leaves capturing set until stopCapturing is called.
        ThreadManager.removeRunnable(timeoutRunnable);
        if (timeout > 0) {
            ThreadManager.postDelayed(2, timeoutRunnable, timeout);
        }
    }

    public synchronized void stopCapturing() {
        capturing = false;
    }

}
