/*
 * An RxJava mapping step that writes the incoming string into the held ResourceInfo's accessKey
 * field and emits that same ResourceInfo object, changed in place.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import printing.ResourceInfo;

import io.reactivex.functions.Function;

public final class AccessKeyMapper implements Function {
    public final ResourceInfo entry;

    public AccessKeyMapper(ResourceInfo resourceInfo) {
        this.entry = resourceInfo;
    }

    @Override
    public final Object apply(Object obj) {
        ResourceInfo resourceInfo = this.entry;
        resourceInfo.accessKey = (String) obj;
        return resourceInfo;
    }
}
