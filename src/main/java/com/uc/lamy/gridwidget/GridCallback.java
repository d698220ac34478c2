/*
 * Declares no methods; LamyImageGridWidget implements it, and ContentEditGridItem's constructor
 * takes one.
 */
package com.uc.lamy.gridwidget;

public interface GridCallback {
}
