/*
 * Concrete BasePageUpdate adding nothing; Builder2 collects the shared request fields from
 * RequestBuilder2 and build wraps them.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public class SimplePageUpdate extends BasePageUpdate {


    protected SimplePageUpdate(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends RequestBuilder2<Builder2, SimplePageUpdate> {

        public SimplePageUpdate build() {
            return new SimplePageUpdate(this);
        }
    }

}
