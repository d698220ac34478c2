/*
 * Acts as a TabListener for its fragment; ScrollIdleListener reaches the fragment through it.
 */
package app.filter.ui;

class FilterPanelSink implements FilterFragment.TabListener {
    final FilterFragment panel;
    FilterPanelSink(FilterFragment p) { panel = p; }
}
