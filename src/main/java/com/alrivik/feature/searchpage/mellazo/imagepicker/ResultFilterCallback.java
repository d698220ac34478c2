package com.alrivik.feature.searchpage.mellazo.imagepicker;

import java.util.List;

/**
 * Receives the images the user picked; returns whether it accepted (consumed) them.
 */
public interface ResultFilterCallback {
    boolean onResult(List<ImagePickerItem> list);
}
