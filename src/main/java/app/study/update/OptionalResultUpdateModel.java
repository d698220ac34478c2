/*
 * Update model carrying an optional result page, an optional list of pages to limit the update to,
 * and an optional conflict handler. The constructor is private, so instances come only from
 * Builder2.build. The model keeps that builder rather than copying its fields, so every getter
 * reads the builder's current value. Setters called on the builder after build therefore also
 * change what the model returns, and any of the three values may be null.
 */
package app.study.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestHandler;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;

/**
 * 携带可选处理结果的更新model
 */
public class OptionalResultUpdateModel extends UpdateModel {
    /**
     * Never null, because build always passes its own builder, and every getter dereferences it.
     */
    @NonNull
    private final Builder2 builder;

    private OptionalResultUpdateModel(Builder2 builder) {
        super(builder);
        this.builder=builder;
    }

    @Nullable
    public PaperPageModel getResult() {
        return Builder2.getResult(builder);
    }

    /** The pages the update is limited to; null means every page. */
    @Nullable
    public List<PaperPageModel> getPages() {
        return builder.getPages();
    }

    /** The handler (the conflict dialog) the update has to pass before it is applied; null when none. */
    @Nullable
    public EditRequestHandler getConflictHandler() {
        return builder.getConflictHandler();
    }

    public static class Builder2 extends UpdateModelBuilder.BaseBuilder<Builder2, OptionalResultUpdateModel> {
        private PaperPageModel result;
        private List<PaperPageModel> pages;
        private EditRequestHandler conflictHandler;

        @Nullable
        public EditRequestHandler getConflictHandler() {
            return conflictHandler;
        }

        /** Like EditRequest's setConflictHelper: the page update made from this model carries it. */
        public Builder2 setConflictHandler(@Nullable EditRequestHandler handler) {
            this.conflictHandler = handler;
            return this;
        }

        @Nullable
        public List<PaperPageModel> getPages() {
            return pages;
        }

        public Builder2 setPages(@Nullable List<PaperPageModel> pages) {
            this.pages = pages;
            return this;
        }

        /**
         * Package-level accessor for the result field, used by getResult; unlike pages and the
         * handler, the result has no public getter on the builder.
         */
        static PaperPageModel getResult(Builder2 builder) {
            return builder.result;
        }

        public OptionalResultUpdateModel build(){
            return new OptionalResultUpdateModel(this);
        }

        public Builder2 setResult(@Nullable PaperPageModel result) {
            this.result = result;
            return this;
        }
    }
}
