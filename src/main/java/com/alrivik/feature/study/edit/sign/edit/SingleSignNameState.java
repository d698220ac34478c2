/*
 * View-model state for single-sign editing: sign mode depends on the name context, and the sign
 * count is capped at one.
 */
package com.alrivik.feature.study.edit.sign.edit;

import com.alrivik.feature.study.edit.sign.SignNameContext;

class SingleSignNameState extends SignEditViewModel {

    private final SignNameContext nameContext;

    public SingleSignNameState(SignNameContext signNameContext) {
        this.nameContext = signNameContext;
    }

    @Override
    public boolean isSignMode() {
        // Comes down to true when there is at least one sign or there are pending sources.
        // Example: no signs but pending sources gives true; neither gives false.
        return !nameContext.getSigns().isEmpty() || (nameContext.hasPendingSources() && nameContext.getSigns().isEmpty());
    }

    @Override
    public int getMaxSignCount() {
        return 1;
    }
}
