/*
 * Update model asking for one page to be replaced by another. Builder2.setPages records a source
 * and a target page. build checks both through Logger2.assertTrue and substitutes a
 * DefaultUpdateListener when none was given, so getUpdateListener is non-null for requests made by
 * build. The request keeps its builder and reads all three values through the builder's static
 * accessors.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PaperPage;

import app.context2.Logger2;
import updatesupport.DefaultUpdateListener;
import updatesupport.ReplacePageMarker;

public class ReplacePageRequest extends UpdateModel {

    @NonNull
    private final Builder2 builder;

    ReplacePageRequest(Builder2 builder, ReplacePageMarker notThis) {
        super(builder);
        this.builder = builder;
    }

    @NonNull
    public UpdateListener getUpdateListener() {
        return Builder2.getListener(builder);
    }

    public PaperPageModel getSourcePage() {
        return Builder2.getSourcePage(builder);
    }

    public PaperPageModel getTargetPage() {
        return Builder2.getTargetPage(builder);
    }

    /**
     * Extends ConfigListener with a replace notification that receives PaperPage objects for
     * source and target, not the PaperPageModel values held here.
     */
    public interface UpdateListener extends ConfigListener {

        void onReplaced(@NonNull PaperPage source, @NonNull PaperPage target);
    }

    public static class Builder2 extends BaseBuilder<Builder2, ReplacePageRequest> {

        /**
         * Separate from the ConfigListener that BaseBuilder stores and UpdateModel.getListener
         * returns. An argument statically typed as UpdateListener picks the setListener overload
         * below, which sets this field.
         */
        private UpdateListener listener;

        private PaperPageModel sourcePage;

        private PaperPageModel targetPage;

        static UpdateListener getListener(Builder2 a_) {
            return a_.listener;
        }

        static PaperPageModel getSourcePage(Builder2 a_) {
            return a_.sourcePage;
        }

        static PaperPageModel getTargetPage(Builder2 a_) {
            return a_.targetPage;
        }

        public ReplacePageRequest build() {
            Logger2.assertTrue(targetPage != null);
            Logger2.assertTrue(sourcePage != null);
            // A null listener is resolved at build time, so a listener set through setListener at
            // any point before build is kept.
            if (listener == null) {
                listener = new DefaultUpdateListener();
            }
            return new ReplacePageRequest(this, null);
        }

        public Builder2 setPages(@NonNull PaperPageModel sourcePage, @NonNull PaperPageModel targetPage) {
            this.sourcePage = sourcePage;
            this.targetPage = targetPage;
            return this;
        }

        public Builder2 setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }


    }
}
