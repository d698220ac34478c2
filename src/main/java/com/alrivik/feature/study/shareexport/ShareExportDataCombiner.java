/*
 * RxJava BiFunction that merges an image list and an optional file result into one
 * DataFutureResult; an absent optional leaves fileData null, and the list itself is stored as
 * imagePairs.
 */
package com.alrivik.feature.study.shareexport;

import io.reactivex.functions.BiFunction;
import util.optional.Optional;

import java.util.List;

/**
 * 把列表和可选结果合并成一个 DataFutureResult。
 */
public final class ShareExportDataCombiner implements BiFunction {
    public ShareExportDataCombiner() {
    }

    @Override
    public Object apply(Object p1, Object p2) {
        List imageData = (List) p1;
        Optional optional = (Optional) p2;
        CameraJsapiShareExportHandler.DataFutureResult result = new CameraJsapiShareExportHandler.DataFutureResult();
        result.imagePairs = imageData;
        result.fileData = optional.isPresent() ? (CameraJsapiShareExportHandler.FileData2) optional.get() : null;
        return result;
    }
}
