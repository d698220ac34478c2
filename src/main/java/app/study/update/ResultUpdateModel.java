package app.study.update;

import androidx.annotation.Nullable;

import java.util.List;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestHandler;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;

/**
 * Update model carrying an optional page result held by its builder.
 */
public class ResultUpdateModel extends UpdateModel {
    private Builder2 builder;

    public ResultUpdateModel(Builder2 builder){
        super(builder);
        this.builder=builder;
    }

    @Nullable
    public PaperPageModel getResult(){
        // Read from the builder on each call, so later builder changes show here.
        return builder.getResult();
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

    public static class Builder2 extends UpdateModelBuilder.BaseBuilder<Builder2, ResultUpdateModel> {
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

        @Nullable
        public PaperPageModel getResult() {
            return result;
        }

        public Builder2 setResult(@Nullable PaperPageModel result) {
            this.result = result;
            return this;
        }
    }
}
