/*
 * Page update that carries a single on/off flag. The model keeps its builder and reads the flag
 * from it on each isEnabled call, so a setEnabled on the same builder after build still changes
 * the result.
 */
package app.study.update;

import androidx.annotation.RestrictTo;

import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateModel;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FlagUpdateModel extends PageUpdateModel {
    private final Builder2 builder;

    protected FlagUpdateModel(Builder2 builder) {
        super(builder);
        this.builder = builder;
    }

    public boolean needsFullRefresh() {
        return false;
    }

    public boolean isEnabled() {
        return Builder2.isEnabled(builder);
    }

    public static class Builder2 extends PageUpdateModel.PageUpdateBuilder<Builder2, FlagUpdateModel> {
        /**
         * Stays false unless setEnabled is called.
         */
        private boolean enabled = false;

        static boolean isEnabled(Builder2 builder) {
            return builder.enabled;
        }

        public FlagUpdateModel build() {
            return new FlagUpdateModel(this);
        }

        public Builder2 setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    /** The builder under the name PagesEditor uses. */
    public static class Builder extends Builder2 {
    }
}
