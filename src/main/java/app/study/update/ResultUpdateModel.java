package app.study.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;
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

    public static class Builder2 extends UpdateModelBuilder.BaseBuilder<Builder2, ResultUpdateModel> {
        private PaperPageModel result;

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
