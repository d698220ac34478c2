/*
 * Sniffer item listener that only stores the presenter it is given and declares no methods of its
 * own.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

public final class SniffItemCallback implements SnifferItem.SnifferItemListener {
    public final SniffFloatPagePresenter presenter;

    public SniffItemCallback(SniffFloatPagePresenter presenter) {
        this.presenter = presenter;
    }
}
