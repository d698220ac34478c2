package com.uc.webkit.impl;

/**
 * A load error the engine reports for one request: its error code and description.
 */
public class ResourceErrorCore {
    /** The error code and description of a failed load. */
    public static class Details {
        public final int errorCode;
        public final String description;

        public Details(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }
    }

    public final Details details;

    public ResourceErrorCore(int errorCode, String description) {
        this.details = new Details(errorCode, description);
    }
}
