package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.text.TextUtils;

import printing.ResourceInfo;

import io.reactivex.Observable;
import functional.Function2;

/**
 * Resolves the print image url: an existing one is used as is, otherwise an
 * access key is requested for the uploaded image.
 */
public final class SourceUrlFunc implements Function2 {
    public final CloudPrintManagerImpl outer;
    public final AccessTrace sink;
    public final ResourceInfo source;

    public SourceUrlFunc(CloudPrintManagerImpl outer, AccessTrace sink, ResourceInfo source) {
        this.outer = outer;
        this.sink = sink;
        this.source = source;
    }

    @Override
    public final Object apply(Object origin) {
        String uploadedUrl = (String) origin;
        CloudPrintManagerImpl self = outer;
        ResourceInfo res = this.source;
        // imageUrl wins over the access key request; with neither imageUrl nor uploadedUrl the
        // chain fails with "empty url". The incoming value is unused.
        return !TextUtils.isEmpty(res.imageUrl) ? Observable.just(res.imageUrl)
                : TextUtils.isEmpty(res.uploadedUrl) ? Observable.error(new Exception("empty url")) : Observable.create(new AccessKeyRequest(self, res, this.sink));
    }
}
