package com.alrivik.feature.bradavan.view;

/**
 * The picture viewer's layer container. Only the constants that the first-commit files read are here (the rest of the class is not in the tree). Those files read them into a local that is never used (a class-load trigger left by the compiler), so no caller depends on the values.
 */
public class LayerContainer {
    public static final int DEFAULT_FLAG = 0;
}
