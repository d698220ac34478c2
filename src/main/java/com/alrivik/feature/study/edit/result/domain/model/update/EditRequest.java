package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * One edit operation against a page, optionally reporting back through a callback.
 */
public interface EditRequest {

    PaperPageModel getPage();

    /** The same as getPage. */
    default PaperPageModel getPageModel() {
        return getPage();
    }

    boolean isReady();

    @Nullable
    UpdateModelBuilder getModelBuilder();

    @Nullable
    UpdateExtra getExtra();

    boolean isOverwrite();

    @Nullable
    EditRequestCallback getCallback();

    /** The handler that has to pass the request before it is applied; null when none is attached. */
    @Nullable
    default EditRequestHandler getHandler() {
        return null;
    }

    /** The request must work with its page (PaperSession's "mustWithPage"); its page is committed after it. */
    default boolean isPageScoped() {
        return isOverwrite();
    }

    @Nullable
    default UpdateModelBuilder getUpdateModel() {
        return getModelBuilder();
    }


    /**
     * Self-typed builder; the setters cast this to T unchecked, so subclasses must pass themselves
     * as T.
     */
    abstract class RequestBuilder2<T, Request extends EditRequest> {

        protected PaperPageModel page;

        protected boolean overwrite;

        private EditRequestCallback callback;

        private UpdateModelBuilder modelBuilder;

        private UpdateExtra extra;

        private EditRequestHandler handler;

        @Nullable
        public EditRequestHandler getHandler() {
            return handler;
        }

        /** The handler (the conflict dialog) the request has to pass before it is applied. */
        public T setConflictHelper(@Nullable EditRequestHandler handler) {
            this.handler = handler;
            return (T) this;
        }

        @Nullable
        public EditRequestCallback getCallback() {
            return callback;
        }

        public UpdateExtra getExtra() {
            return extra;
        }

        public UpdateModelBuilder getModelBuilder() {
            return modelBuilder;
        }

        public T setCallback(@Nullable EditRequestCallback callback) {
            this.callback = callback;
            return (T) this;
        }

        public T setExtra(UpdateExtra extra) {
            this.extra = extra;
            return (T) this;
        }

        public T setModelBuilder(UpdateModelBuilder modelBuilder) {
            this.modelBuilder = modelBuilder;
            return (T) this;
        }

        /**
         * The page and overwrite flag are always set together, so changing one requires restating
         * the other.
         */
        public T setPage(PaperPageModel page, boolean overwrite) {
            this.page = page;
            this.overwrite = overwrite;
            return (T) this;
        }
    }
}
