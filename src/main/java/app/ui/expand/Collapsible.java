/*
 * Marker interface that extends ExpandBase without adding members.
 */
package app.ui.expand;

public interface Collapsible extends ExpandBase {}
