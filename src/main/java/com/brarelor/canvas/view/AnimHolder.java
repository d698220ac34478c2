/*
 * Lets views in this package expose a HighlightAnimHolder.
 */
package com.brarelor.canvas.view;

interface AnimHolder {
    HighlightAnimHolder getHighlightAnimHolder();
}
