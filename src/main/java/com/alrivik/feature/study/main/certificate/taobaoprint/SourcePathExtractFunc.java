/*
 * Takes the upload result list from OssUploader, reads the first element as a Pair, stores its
 * first String as the source's uploadedUrl, and returns that String.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.util.Pair;

import printing.ResourceInfo;

import java.util.List;

import functional.Function2;

public final class SourcePathExtractFunc implements Function2 {
    public final ResourceInfo source;

    public SourcePathExtractFunc(ResourceInfo resourceInfo) {
        this.source = resourceInfo;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        String localPath = null;
        // With a null or empty list the source is left untouched and null is returned.
        if (list != null && !list.isEmpty()) {
            // Only the first pair is used, and any further entries are ignored.
            localPath = (String) ((Pair) list.get(0)).first;
            source.uploadedUrl = localPath;
        }
        return localPath;
    }
}
