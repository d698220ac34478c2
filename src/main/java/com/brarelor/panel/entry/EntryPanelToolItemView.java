package com.brarelor.panel.entry;

/**
 * The entry panel's tool item view. Only the constant that the first-commit files read is here (the rest of the class is not in the tree). Those files read it into a local that is never used (a class-load trigger left by the compiler), so no caller depends on the value.
 */
public class EntryPanelToolItemView {
    public static final int DEFAULT_VALUE = 0;
}
