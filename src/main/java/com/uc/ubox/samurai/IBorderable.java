package com.uc.ubox.samurai;

/**
 * A view that draws a border and rounded corners through a BorderHelper.
 */
public interface IBorderable {
    void destroy();

    void setBorder(int size, int color);

    void setBorderRadius(int radius);

    void setBorderRadius(int topLeft, int topRight, int bottomRight, int bottomLeft);
}
