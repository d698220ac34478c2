package app.study.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;

/**
 * 携带可选处理结果的更新model
 */
public class OptionalResultUpdateModel extends UpdateModel {
    @NonNull
    private final Builder2 builder;

    /**
     * Private constructor: instances come only from Builder2.build.
     */
    private OptionalResultUpdateModel(Builder2 builder) {
        super(builder);
        this.builder=builder;
    }

    @Nullable
    public PaperPageModel getResult() {
        return Builder2.getResult(builder);
    }

    public static class Builder2 extends UpdateModelBuilder.BaseBuilder<Builder2, OptionalResultUpdateModel> {
        private PaperPageModel result;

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
