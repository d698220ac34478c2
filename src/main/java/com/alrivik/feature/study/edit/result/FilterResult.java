package com.alrivik.feature.study.edit.result;

/**
 * Outcome of applying a filter to a page: whether it succeeded, the filtered image path and the
 * filter type (a PaperImageType value) that was applied.
 */
public class FilterResult {

    private final boolean success;
    private final String path;
    @PaperImageType
    private final int filterType;

    public FilterResult(boolean success, String path, @PaperImageType int filterType) {
        this.success = success;
        this.path = path;
        this.filterType = filterType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }

    @PaperImageType
    public int getFilterType() {
        return filterType;
    }
}
