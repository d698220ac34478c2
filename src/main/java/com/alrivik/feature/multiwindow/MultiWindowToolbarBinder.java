/*
 * Wraps a MultiWindowPage as a toolbar click listener; the class body holds only that page
 * reference and its constructor.
 */
package com.alrivik.feature.multiwindow;

import com.alrivik.feature.multiwindow.toolbar.ToolbarClickListener;

public final class MultiWindowToolbarBinder implements ToolbarClickListener {

    public final MultiWindowPage page;

    public MultiWindowToolbarBinder(MultiWindowPage page) {
        this.page = page;
    }

}
