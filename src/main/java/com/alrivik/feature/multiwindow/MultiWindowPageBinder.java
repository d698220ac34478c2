/*
 * Wraps a MultiWindowPage as a page-selection listener; the class body holds just that reference.
 */
package com.alrivik.feature.multiwindow;

public final class MultiWindowPageBinder implements MultiWindowContent.PageSelectListener {

    public final MultiWindowPage page;

    public MultiWindowPageBinder(MultiWindowPage page) {
        this.page = page;
    }

}
