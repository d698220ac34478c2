package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import app.util5.StringUtils2;
import app.study.oss.UploadFacade;

/**
 * Maps one (page index, text) entry to an observable of the text to export, falling back to the
 * page's image when the text is unusable.
 */
public final class PageTextMapper implements Function {
    public final ShareExportData exportData;

    public PageTextMapper(ShareExportData exportData) {
        this.exportData = exportData;
    }

    @Override
    public final Object apply(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        int index = (Integer) entry.getKey();
        String value = (String) entry.getValue();
        Observable result;
        // Only non-empty text that StringUtils2 accepts is passed through as is.
        if (value != null && !value.isEmpty() && !StringUtils2.isInvalid(value)) {
            result = Observable.just(value);
        } else {
            ShareExportData data = this.exportData;
            data.getImagePaths();
            // An index past the end of the image list keeps the original value.
            if (((ArrayList) data.getImagePaths()).size() > index) {
                String path = (String) ((ArrayList) data.getImagePaths()).get(index);
                // Upload the cached local file when it is usable, otherwise keep the original value
                result = !StringUtils2.isInvalid(path) && !StringUtils2.isInvalid(CacheItem.resolvePath(path))
                        ? UploadFacade.upload(CacheItem.resolvePath(path)).withFallback(Observable.just("")) : Observable.just(value);
            } else {
                result = Observable.just(value);
            }
        }
        return result;
    }
}
