/*
 * Immutable pair of a flag and a FilterRecorder, both set at construction. The constructor's
 * support argument becomes isEnabled, and a null source is stored as is.
 */
package com.bririlin.qieditorui;

import imageedit.FilterRecorder;

public class OriginConfig {

    private final boolean enabled;
    private final FilterRecorder source;

    public OriginConfig(boolean support, FilterRecorder source) {
        this.enabled = support;
        this.source = source;
    }

    public FilterRecorder getSource() {
        return source;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
