/*
 * Subclasses the androidx FileProvider unchanged; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.bravadex.android.ad.gdt;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class GDTFileProvider extends FileProvider {
}
