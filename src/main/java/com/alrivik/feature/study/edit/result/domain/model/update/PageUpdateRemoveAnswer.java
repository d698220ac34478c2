package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Page update that switches answer removal on or off. It defaults to off.
 */
public class PageUpdateRemoveAnswer extends PageUpdateModel {

    private final Builder builder;

    PageUpdateRemoveAnswer(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public boolean isRemoveAnswer() {
        return builder.removeAnswer;
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageUpdateRemoveAnswer> {

        private boolean removeAnswer = false;

        public PageUpdateRemoveAnswer build() {
            return new PageUpdateRemoveAnswer(this);
        }

        public Builder setRemoveAnswer(boolean removeAnswer) {
            this.removeAnswer = removeAnswer;
            return this;
        }
    }
}
