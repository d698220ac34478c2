package com.alrivik.ui.toolbar;

/**
 * Callbacks that receive the toolbar item that was clicked or long-clicked.
 */
public interface ToolBarItemListener {
    void onItemClick(ToolBarItem toolBarItem);

    void onItemLongClick(ToolBarItem toolBarItem);
}
