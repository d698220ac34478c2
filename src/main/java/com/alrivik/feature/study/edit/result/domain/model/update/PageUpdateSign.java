package com.alrivik.feature.study.edit.result.domain.model.update;

import java.util.List;

import app.remover.SignObject;

/**
 * Page update that puts the signature strokes drawn by the user on a page.
 */
public class PageUpdateSign extends PageUpdateModel {

    private final Builder builder;

    PageUpdateSign(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public List<SignObject> getStrokes() {
        return builder.strokes;
    }

    public static class Builder extends PageUpdateBuilder<Builder, PageUpdateSign> {

        public List<SignObject> strokes;

        public PageUpdateSign build() {
            return new PageUpdateSign(this);
        }
    }
}
