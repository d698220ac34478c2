/*
 * Empty final class, declaring no fields, methods or constructors at all.
 */
package com.uc.picturemode.pictureviewer.ui;

public final class PictureViewerPlaceholderW {
}
