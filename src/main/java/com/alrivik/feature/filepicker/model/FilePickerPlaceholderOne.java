/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.filepicker.model;

public final class FilePickerPlaceholderOne {
}
