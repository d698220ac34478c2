/*
 * Empty class with no fields or methods.
 */
package com.uc.picturemode.webkit.picture;

public class PictureViewerPlaceholder {
}
