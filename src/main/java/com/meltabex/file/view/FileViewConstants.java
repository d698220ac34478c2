/*
 * Holds no members, and being final it cannot be subclassed.
 */
package com.meltabex.file.view;

public final class FileViewConstants {
}
