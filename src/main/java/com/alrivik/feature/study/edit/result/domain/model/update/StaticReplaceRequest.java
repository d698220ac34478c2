/*
 * Page request that replaces a page's content from a named source, described by a ReplaceTarget of
 * tag, source and extra. It also carries an ordered map of ActionResult.ActionType parameters.
 * Builder2.setTarget checks that the source is non-empty and wraps the three strings. params
 * starts empty and has no setter; getParams returns the builder's own map, and entries are added
 * to that map.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.paper.result.ActionResult;

import java.util.LinkedHashMap;

public class StaticReplaceRequest extends PageUpdate {

    private Builder2 builder;

    /**
     * String constants used as tag values for ReplaceTarget; the annotation marks which strings a
     * tag parameter expects, but nothing checks the value.
     */
    public @interface Tag {
        String LOCAL_EDIT = "local_edit";
        String OCR_EDIT = "ocr_edit";

        String ERASE = "erase";
    }

    @NonNull
    public LinkedHashMap<ActionResult.ActionType, Object> getParams() {
        return builder.params;
    }

    public ReplaceTarget getTarget() {
        return builder.target;
    }

    protected StaticReplaceRequest(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public static class ReplaceTarget {
        @Tag
        private final String tag;

        private final String extra;
        private final String source;

        public ReplaceTarget(String tag, String source, String extra) {
            this.tag = tag;
            this.extra = extra;
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        @Tag
        public String getTag() {
            return tag;
        }

        public String getExtra() {
            return extra;
        }
    }

    public static class Builder2 extends RequestBuilder2<Builder2, StaticReplaceRequest> {

        ReplaceTarget target;

        /**
         * LinkedHashMap keeps insertion order, so parameters are iterated in the order they were
         * put.
         */
        final LinkedHashMap<ActionResult.ActionType, Object> params = new LinkedHashMap<>();

        public StaticReplaceRequest build() {
            return new StaticReplaceRequest(this);
        }

        public Builder2 setTarget(@Tag String tag, @NonNull String source, @Nullable String extra) {
            Logger2.assertTrue(!TextUtils.isEmpty(source));
            this.target = new ReplaceTarget(tag, source, extra);
            return this;
        }
    }
}
