/*
 * Empty interface with no methods; implementers take on no obligations.
 */
package com.uc.picturemode.pictureviewer.ui;

public interface PictureViewerCallbacks {
}
