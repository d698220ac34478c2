package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.List;

import app.capture.CaptureItem;

/**
 * Pages of a multi-picture tab and the task processing each one; the photo viewer reads and
 * edits them through this contract.
 */
public interface MellaZoPhotoViewerHelper<T extends BaseImageInfo> {

    T addPage(CaptureItem item);

    PaperNodeTask findTask(T info);

    List getInfos();

    List<Pair<T, PaperNodeTask>> getTaskPairs();

    void clearAll();

    void onReset();

    /** The pages with their tasks, as (info, task) pairs. */
    default List<Pair<T, PaperNodeTask>> getImageEntries() {
        return getTaskPairs();
    }

    default List getImages() {
        return getInfos();
    }
}
