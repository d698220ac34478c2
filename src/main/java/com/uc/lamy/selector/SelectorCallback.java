package com.uc.lamy.selector;

import com.uc.lamy.selector.bean.Image;

/**
 * Data source of the selector grid's adapter: the item count (one more when the header slot is
 * shown) and the media item at a source index.
 */
public interface SelectorCallback {
    int count(boolean hasHeader);

    Image getImage(int index);
}
