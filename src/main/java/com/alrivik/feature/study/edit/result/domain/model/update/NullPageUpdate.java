/*
 * PageUpdate built with no builder: getPage and isOverwrite throw NullPointerException through
 * throw null, and getCallback answers null instead of reading a builder.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.result.PaperPageModel;

public class NullPageUpdate extends PageUpdate {

    @Override
    public PaperPageModel getPage() {
        throw null;
    }

    @Override
    public boolean isOverwrite() {
        throw null;
    }

    @Override
    public EditRequestCallback getCallback() {
        return null;
    }

    protected NullPageUpdate() {
        super(null);
    }

}
