/*
 * Update model naming the pages to delete, by an id set, a page list, or both; neither is required
 * and either may be null. The request holds its Builder2 and reads the values through the
 * builder's static accessors each time, so it reflects later builder changes. getPageIds and
 * getPageModels are aliases of getIds and getPages.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.LinkedHashSet;
import java.util.List;

import updatesupport.DeletePagesMarker;

public class DeletePagesRequest extends UpdateModel {

    private final Builder2 builder;

    /**
     * Package-private and reached through Builder2.build, which passes null for the unused marker
     * argument.
     */
    DeletePagesRequest(Builder2 builder, DeletePagesMarker hey) {
        super(builder);
        this.builder = builder;
    }

    @Nullable
    public LinkedHashSet<String> getIds() {
        return Builder2.getIds(builder);
    }

    @Nullable
    public LinkedHashSet<String> getPageIds() {
        return getIds();
    }

    public List<PaperPageModel> getPages() {
        return Builder2.getPages(builder);
    }

    public List<PaperPageModel> getPageModels() {
        return getPages();
    }

    public static class Builder2 extends BaseBuilder<Builder2, DeletePagesRequest> {

        private LinkedHashSet<String> ids;

        private List<PaperPageModel> pages;

        static LinkedHashSet<String> getIds(Builder2 a_) {
            return a_.ids;
        }

        static List<PaperPageModel> getPages(Builder2 a_) {
            return a_.pages;
        }

        public DeletePagesRequest build() {
            return new DeletePagesRequest(this, null);
        }

        public Builder2 setIds(LinkedHashSet<String> ids) {
            this.ids = ids;
            return this;
        }

        public Builder2 setPages(List<PaperPageModel> pages) {
            this.pages = pages;
            return this;
        }
    }
}
