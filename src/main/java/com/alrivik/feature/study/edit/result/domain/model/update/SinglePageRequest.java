/*
 * Update model naming a single page, which it reads from its Builder2 on each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import app.context2.Logger2;

public class SinglePageRequest extends UpdateModel {

    private final Builder2 builder;

    protected SinglePageRequest(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public PaperPageModel getPage() {
        return Builder2.getPage(builder);
    }

    public static class Builder2 extends BaseBuilder<Builder2, SinglePageRequest> {

        private PaperPageModel page;

        static PaperPageModel getPage(Builder2 a_) {
            return a_.page;
        }

        /**
         * The page given to setPage is checked non-null through Logger2.assertTrue; whether a
         * failed check stops the build depends on Logger2.
         */
        public SinglePageRequest build() {
            Logger2.assertTrue(page != null);
            return new SinglePageRequest(this);
        }

        public Builder2 setPage(PaperPageModel page) {
            this.page = page;
            return this;
        }
    }

}
