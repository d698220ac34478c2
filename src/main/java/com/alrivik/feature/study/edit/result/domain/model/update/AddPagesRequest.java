package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.List;

import updatesupport.AddPagesMarker;

/**
 * Request to add pages. The getters read the builder live, so later builder changes show through.
 */
public class AddPagesRequest extends UpdateModel {

    @NonNull
    private final PaperUpdateRequestBuilder builder;

    /**
     * The marker argument is unused; build passes null.
     */
    AddPagesRequest(@NonNull PaperUpdateRequestBuilder builder, AddPagesMarker notThisAa) {
        super(builder);
        this.builder = builder;
    }

    public List<PaperPageModel> getPages() {
        return PaperUpdateRequestBuilder.getPages(builder);
    }

    public boolean isAppend() {
        return PaperUpdateRequestBuilder.isAppend(builder);
    }

    /**
     * The same builder flag as isAppend (on unless setAppend(false)): PagesEditor commits the
     * added pages at once when it is on.
     */
    public boolean isAutoCommit() {
        return isAppend();
    }

    public boolean isNeedRefresh() {
        return PaperUpdateRequestBuilder.isNeedRefresh(builder);
    }

    /** Whether the added pages are to be selected once added (off unless setAutoSelect(true)). */
    public boolean isAutoSelect() {
        return PaperUpdateRequestBuilder.isAutoSelect(builder);
    }

    public static class PaperUpdateRequestBuilder extends BaseBuilder<PaperUpdateRequestBuilder, AddPagesRequest> {

        private List<PaperPageModel> pages;

        /**
         * Defaults to true, so pages are appended unless setAppend(false) is called.
         */
        private boolean append = true;

        /**
         * Defaults to true: the page views are refreshed for the added pages unless
         * setNeedRefresh(false) (pages added while editing).
         */
        private boolean needRefresh = true;

        static boolean isNeedRefresh(PaperUpdateRequestBuilder a_) {
            return a_.needRefresh;
        }

        public PaperUpdateRequestBuilder setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
            return this;
        }

        /** The book-capture controllers' name for setNeedRefresh. */
        public PaperUpdateRequestBuilder setNotify(boolean notify) {
            return setNeedRefresh(notify);
        }

        static boolean isAppend(PaperUpdateRequestBuilder a_) {
            return a_.append;
        }

        static List<PaperPageModel> getPages(PaperUpdateRequestBuilder a_) {
            return a_.pages;
        }

        public AddPagesRequest build() {
            return new AddPagesRequest(this, null);
        }

        private boolean autoSelect;

        static boolean isAutoSelect(PaperUpdateRequestBuilder a_) {
            return a_.autoSelect;
        }

        public PaperUpdateRequestBuilder setAutoSelect(boolean autoSelect) {
            this.autoSelect = autoSelect;
            return this;
        }

        public PaperUpdateRequestBuilder setAppend(boolean append) {
            this.append = append;
            return this;
        }

        /**
         * Stores the caller's list without copying; null is accepted and returned as is.
         */
        public PaperUpdateRequestBuilder setPages(List<PaperPageModel> pages) {
            this.pages = pages;
            return this;
        }
    }

    /** The same builder under the name AsyncCyleRioAction, CyleRioPageHandler and PageModelUpdater use. */
    public static class Builder extends PaperUpdateRequestBuilder {
    }

}
