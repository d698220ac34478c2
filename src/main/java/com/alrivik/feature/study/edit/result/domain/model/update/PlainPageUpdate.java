/*
 * Concrete BasePageUpdate with nothing beyond the shared request fields; its Builder2 sets the
 * page, callback and the rest, then builds.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public class PlainPageUpdate extends BasePageUpdate {

    protected PlainPageUpdate(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, PlainPageUpdate> {

        public PlainPageUpdate build() {
            return new PlainPageUpdate(this);
        }
    }

}
