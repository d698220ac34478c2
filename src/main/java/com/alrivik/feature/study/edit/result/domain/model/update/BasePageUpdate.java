/*
 * Abstract PageUpdate base that only forwards its request builder upward.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public abstract class BasePageUpdate extends PageUpdate {

    protected BasePageUpdate(RequestBuilder2<?, ?> builder) {
        super(builder);
    }
}
