package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Base for per-page updates that also target a set of page ids and carry flag and force switches.
 */
public abstract class PageUpdateModel extends PageUpdate {

    private final PageUpdateBuilder<?, ?> builder;

    protected PageUpdateModel(PageUpdateBuilder<?, ?> builder) {
        super(builder);
        this.builder = builder;
    }

    /**
     * Null means no id set was given, which is distinct from an empty set.
     */
    @Nullable
    public LinkedHashSet<String> getIds() {
        return builder.ids;
    }

    @Nullable
    public LinkedHashSet<String> getPageIds() {
        return getIds();
    }

    public boolean isFlag() {
        return builder.isFlag();
    }

    /** The flag is the apply-to-every-page switch (PaperSession targets all pages when no ids are given). */
    public boolean isAllPages() {
        return isFlag();
    }

    public boolean isForce() {
        return builder.force;
    }

    /** The pages given to the update; null when none were given. */
    @Nullable
    public List<PaperPageModel> getPages() {
        return builder.pages;
    }

    /** Whether the pages the update applies to are committed right after it (PagesEditor sets it). */
    public boolean isAutoCommit() {
        return builder.autoCommit;
    }

    public boolean isNotifyListeners() {
        return builder.notifyListeners;
    }

    /**
     * An auto-commit update commits its whole target group (PaperSession's scope 2), e.g. the
     * split group PagesEditor sets by ids.
     */
    public boolean isGroupScope() {
        return isAutoCommit();
    }

    /**
     * No page ids and no all-pages flag: the active page alone is the target (PaperSession's
     * scope 1).
     */
    public boolean isSinglePageScope() {
        return getPageIds() == null && !isAllPages();
    }

    /**
     * Self-typed builder: T must be the concrete subclass, otherwise the unchecked casts in the
     * setters fail at the call site.
     */
    public static abstract class PageUpdateBuilder<T extends PageUpdateBuilder<T, Request>, Request extends EditRequest>
            extends RequestBuilder2<T, Request> {
        @Nullable
        protected LinkedHashSet<String> ids;
        private boolean flag;
        protected boolean force;
        @Nullable
        protected List<PaperPageModel> pages;
        protected boolean autoCommit;
        protected boolean notifyListeners;

        public boolean isFlag() {
            return flag;
        }

        public T setFlag(boolean flag) {
            this.flag = flag;
            return (T) this;
        }

        public T setApplyToAll(boolean applyToAll) {
            return setFlag(applyToAll);
        }

        public T setApplyAll(boolean applyAll) {
            return setFlag(applyAll);
        }

        /** GUESS: batch cases that log "all page ..." set only this one besides the page. */
        public T setNotify(boolean notify) {
            return setFlag(notify);
        }

        public T setForce(boolean force) {
            this.force = force;
            return (T) this;
        }

        public T setForceUpdate(boolean force) {
            return setForce(force);
        }

        public T setReprocess(boolean reprocess) {
            return setForce(reprocess);
        }

        public T setRefresh(boolean refresh) {
            return setForce(refresh);
        }

        public T setIds(@Nullable LinkedHashSet<String> ids) {
            this.ids = ids;
            return (T) this;
        }

        public T setPages(@Nullable List<PaperPageModel> pages) {
            this.pages = pages;
            return (T) this;
        }

        public T setAutoCommit(boolean autoCommit) {
            this.autoCommit = autoCommit;
            return (T) this;
        }

        public T setNotifyListeners(boolean notifyListeners) {
            this.notifyListeners = notifyListeners;
            return (T) this;
        }

        /** GUESS: replacing the page result as it is = the force switch (setRefresh / setReprocess). */
        public T setAutoReplace(boolean autoReplace) {
            return setForce(autoReplace);
        }

        /** A silent update does not notify the listeners. */
        public T setSilent(boolean silent) {
            return setNotifyListeners(!silent);
        }

    }
}
