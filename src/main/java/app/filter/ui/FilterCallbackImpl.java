/*
 * Implements FilterFragment.FilterItemListener and keeps the fragment it was built with.
 */
package app.filter.ui;

public final class FilterCallbackImpl implements FilterFragment.FilterItemListener {
    public final FilterFragment panel;

    public FilterCallbackImpl(FilterFragment fragment) {
        this.panel = fragment;
    }
}
