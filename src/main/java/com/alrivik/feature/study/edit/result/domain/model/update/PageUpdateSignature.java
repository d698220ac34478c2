/*
 * Page update carrying a list of SignObject, set straight on the builder's public field.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import java.util.List;

import app.remover.SignObject;

public class PageUpdateSignature extends PageUpdateModel {

    private final Builder2 builder;

    protected PageUpdateSignature(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public List<SignObject> getSignObjects() {
        return builder.signObjects;
    }

    /**
     * True for a null list as well as an empty one, so callers can test this instead of checking
     * getSignObjects for null.
     */
    public boolean hasNoSignObjects() {

        return builder.signObjects == null || builder.signObjects.isEmpty();
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateSignature> {

        public List<SignObject> signObjects;

        public PageUpdateSignature build() {
            return new PageUpdateSignature(this);
        }
    }

}
