/*
 * Declares a final class that has no members of its own.
 */
package com.alrivik.feature.filepicker.camera.file;

public final class FilePickHolder {
}
