/*
 * Declares an empty final class that holds no members whatsoever.
 */
package com.uc.picturemode.pictureviewer.ui;

public final class PictureViewerMotions {}
