/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.uc.picturemode.webkit.picture;

public final class PlaceholderQ
{
}
