/*
 * Reads a path and a raw header block from a result object by reflection, then takes the file name
 * and version from the header lines. Reflection failures propagate out of the constructor.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.ReflectUtils;

/**
 * Path, file name and version read from a pars result.
 */
public final class ExtractResult {
    public final String path;
    public final String fileName;
    public final String version;

    public ExtractResult(Object r) throws Exception {
        Object value = ReflectUtils.invoke(r, "getPath", null, new Object[0]);
        String path = "";
        // A non-String path, including null, becomes the empty string.
        this.path = value instanceof String ? (String) value : path;

        value = ReflectUtils.invoke(r, "getRawHeader", null, new Object[0]);
        value = value instanceof String ? value : "";

        String fileName = "";
        String version = "";
        if (value instanceof String) {
            // Headers are CRLF-separated lines; when a key repeats, the last occurrence wins.
            String[] headers = ((String) value).split("\r\n");
            if (headers.length != 0) {
                fileName = "";
                version = "";
                for (String h : headers) {
                    if (h.startsWith("x-pars-fname:")) {
                        fileName = h.substring("x-pars-fname:".length()).trim();
                    }
                    else if (h.startsWith("x-version:")) {
                        String ver = h.substring("x-version:".length()).trim();
                        String uminor = "";
                        String udm = "";
                        if (!TextUtils.isEmpty(ver)) {
                            String[] vs = ver.split("-");
                            // Only a value with exactly one '-' is used, and the part after it
                            // becomes the version: 'x-version: 1.2-345' yields '345', while '1.2'
                            // or 'a-b-c' yields an empty version.
                            if (vs.length == 2) {
                                uminor = vs[0];
                                udm = vs[1];
                            }
                        }
                        version = udm;
                    }
                }
            }
        }
        this.fileName = fileName;
        this.version = version;
    }

    @Override
    public final String toString() {
        return fileName;
    }
}
