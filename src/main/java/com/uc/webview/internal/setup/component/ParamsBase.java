package com.uc.webview.internal.setup.component;

/**
 * Base of the setup status reports (ErrorDesc, ComponentReport, ...): a fixed row of string
 * parameters that each report fills by position (id, label, version, size, count, path) before it is
 * handed to the status callback. Unfilled slots stay null.
 */
public abstract class ParamsBase {
    public final String[] values = new String[6];
}
