package com.alrivik.ui.abstractlistview.config;

/**
 * The kind of row a list item is shown as (ListItemCallback.getViewType); no caller reads a value
 * from it yet.
 */
public interface ViewType {
}
