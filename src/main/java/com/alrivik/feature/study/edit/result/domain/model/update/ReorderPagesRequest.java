/*
 * Update model carrying a new page order as a list of strings, read from its Builder2 on each
 * call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.context2.Logger2;

public class ReorderPagesRequest extends UpdateModel {

    private final Builder2 builder;

    public ReorderPagesRequest(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    @NotNull
    public List<String> getOrder() {
        return builder.getOrder();
    }

    public static class Builder2 extends BaseBuilder<Builder2, ReorderPagesRequest> {

        private List<String> order;

        /**
         * Checks through Logger2.assertTrue that the order is set and non-empty: an empty list
         * fails the check, while a list of one id passes.
         */
        public ReorderPagesRequest build() {
            Logger2.assertTrue(order != null && !order.isEmpty());
            return new ReorderPagesRequest(this);
        }

        public List<String> getOrder() {
            return order;
        }

        public Builder2 setOrder(List<String> order) {
            this.order = order;
            return this;
        }
    }

}
