/*
 * Page update selecting a PaperFilterType plus an original-contrast switch, both read from its
 * Builder2 on each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.PaperFilterType;

public class PageUpdateFilter extends PageUpdateModel {

    protected final Builder2 builder;

    /**
     * Public and typed on PageUpdateBuilder, but the argument is cast to Builder2, so passing any
     * other builder with the same type parameters fails with ClassCastException.
     */
    public PageUpdateFilter(PageUpdateBuilder<Builder2, PageUpdateFilter> builder) {
        super(builder);
        this.builder = (Builder2) builder;
    }

    @NonNull
    public PaperFilterType getFilterType() {
        return builder.getFilterType();
    }

    /** Whether the filter is applied while the original-contrast (compare) view is on. */
    public boolean isOriginalContrast() {
        return builder.originalContrast;
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateFilter> {

        /**
         * Nothing checks that it was set, so getFilterType returns null until setFilterType is
         * called.
         */
        private PaperFilterType filterType;

        public PaperFilterType getFilterType() {
            return filterType;
        }

        public Builder2 setFilterType(@NonNull PaperFilterType filterType) {
            this.filterType = filterType;
            return this;
        }

        private boolean originalContrast;

        /**
         * Defaults to false when never set.
         */
        public Builder2 setOriginalContrast(boolean originalContrast) {
            this.originalContrast = originalContrast;
            return this;
        }
    }

}
