package com.brarelor.panel.resource;

/**
 * The resource panel. Only the constants that the first-commit files read are here (the rest of the class is not in the tree). Those files read them into a local that is never used (a class-load trigger left by the compiler), so no caller depends on the values.
 */
public class ResourcePanel {
    public static final int DEFAULT_INDEX = 0;
    public static final int INIT_MARKER = 1;
}
