/*
 * Page update carrying a required PageManipulationStrategy and a SplitIndex. The strategy must be
 * passed to the builder's constructor, and the split index starts as SPLIT_START. The model keeps
 * the builder and reads both values through the builder's static accessors, so its getters reflect
 * the builder's fields at call time. needsFullRefresh returns false for this update.
 */
package app.study.update;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SplitPagesUpdateModel extends PageUpdateModel {
    private final Builder2 builder;

    protected SplitPagesUpdateModel(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public boolean needsFullRefresh() {
        return false;
    }

    public static class Builder2 extends PageUpdateModel.PageUpdateBuilder<Builder2, SplitPagesUpdateModel> {

        /**
         * Final and set once in the constructor, so each builder, and each model built from it,
         * carries exactly one strategy.
         */
        @NonNull
        private final PageManipulationStrategy strategy;
        @NonNull
        private SplitIndex splitIndex = SplitIndex.SPLIT_START;

        public Builder2(@NonNull PageManipulationStrategy strategy) {
            this.strategy = strategy;
        }

        static PageManipulationStrategy getStrategy(Builder2 builder) {
            return builder.strategy;
        }

        static SplitIndex getSplitIndex(Builder2 builder) {
            return builder.splitIndex;
        }

        public SplitPagesUpdateModel build() {
            return new SplitPagesUpdateModel(this);
        }
    }

    public SplitIndex getSplitIndex() {
        return Builder2.getSplitIndex(builder);
    }

    @NonNull
    public PageManipulationStrategy getStrategy() {
        return Builder2.getStrategy(builder);
    }

    /**
     * Both methods take the page to act on plus the full page list and return a ManipulateResult;
     * only applyPages marks that list NonNull.
     */
    public interface PageManipulationStrategy {

        PagesManageManipulator.ManipulateResult applyPages(@NotNull PaperPageModelInternal page, @NonNull List<PaperPageModelInternal> allPages);

        PagesManageManipulator.ManipulateResult applyPagesLenient(@NotNull PaperPageModelInternal page, List<PaperPageModelInternal> allPages);
    }

    /** The builder under the name PagesEditor uses. */
    public static class Builder extends Builder2 {
        public Builder(@NonNull PageManipulationStrategy strategy) {
            super(strategy);
        }
    }
}
