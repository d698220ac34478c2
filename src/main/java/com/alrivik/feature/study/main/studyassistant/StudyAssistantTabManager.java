package com.alrivik.feature.study.main.studyassistant;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.scancode.ScanResult2;
import com.alrivik.feature.study.main.scancode.TextbookCodeHandler;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.study.ui.QrCodeDetectCallback;
import app.study.ui.StudyTabObserver;

/**
 * Textbook assistant tab: an ISBN bar code on a textbook, read from a picked album image, opens the
 * textbook assistant page (TextbookCodeHandler). The album pick arrives on the thumbnail event and
 * is decoded by StudyTabObserver / BitmapLoadTask.
 */
public class StudyAssistantTabManager extends CameraTabManager {
    private final TextbookCodeHandler codeHandler = new TextbookCodeHandler();

    public StudyAssistantTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this, new StudyTabObserver(this));
    }

    /**
     * The code text of a multi-code detection: the first one-dimensional bar code with text (book
     * and drug codes are bar codes), else the first item with text; null when no item has text.
     */
    @Nullable
    public static String pickQrResult(@Nullable DrataTraResult result) {
        if (result == null) {
            return null;
        }
        for (DrataTraResultItem item : result.items) {
            if (item != null && item.type == DrataTraResultItem.QRCodeType.ONE_BAR && !TextUtils.isEmpty(item.text)) {
                return item.text;
            }
        }
        for (DrataTraResultItem item : result.items) {
            if (item != null && !TextUtils.isEmpty(item.text)) {
                return item.text;
            }
        }
        return null;
    }

    /** Hands the code read from a picked image to the textbook handler, stats tagged "photo". */
    public static void runScanCode(StudyAssistantTabManager manager, long startTime, CacheItem.FileCache source, String text) {
        manager.codeHandler.handle(new ScanResult2(text, manager.mDetectManager, manager.mMainWindowManager,
                manager.buildStatParams("photo")), new QrCodeDetectCallback(text, startTime, source));
    }
}
