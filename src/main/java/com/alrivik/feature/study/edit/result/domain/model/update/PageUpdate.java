/*
 * Base request for edits on a page, implementing EditRequest by delegation. Page, overwrite flag,
 * model builder, extra, callback and handler are all read from the RequestBuilder2 it was built
 * from, so later builder changes show through. Its only state of its own is the EditSessionConfig.
 * That config must be bound through setSession, setConfig or bindConfig before getSession is used;
 * until then getSession returns null.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;

public abstract class PageUpdate implements EditRequest {

    private final RequestBuilder2<?, ?> builder;

    private EditSessionConfig session;

    protected PageUpdate(RequestBuilder2<?, ?> builder) {
        this.builder = builder;
    }

    @Override
    public PaperPageModel getPage() {
        return builder.page;
    }

    /**
     * Always true here; no subclass shown overrides it.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    @Nullable
    public UpdateModelBuilder getModelBuilder() {
        return builder.getModelBuilder();
    }

    @Nullable
    @Override
    public UpdateExtra getExtra() {
        return builder.getExtra();
    }

    @Override
    public boolean isOverwrite() {
        return builder.overwrite;
    }

    @NonNull
    public EditSessionConfig getSession() {
        return session;
    }

    public void setSession(EditSessionConfig session) {
        this.session = session;
    }

    /**
     * setConfig and bindConfig both just call setSession.
     */
    public void setConfig(EditSessionConfig session) {
        setSession(session);
    }

    /** The same as setSession (PaperSession binds its config before it dispatches the update). */
    public void bindConfig(EditSessionConfig session) {
        setSession(session);
    }

    @Nullable
    @Override
    public EditRequestCallback getCallback() {
        return builder.getCallback();
    }

    @Nullable
    @Override
    public EditRequestHandler getHandler() {
        return builder.getHandler();
    }
}
