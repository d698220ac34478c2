/*
 * Exposes one QIView to ViewHost users through a public final field set at construction.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import layer.ViewHost;

public final class QIViewProvider implements ViewHost {

    public final QIView view;

    public QIViewProvider(QIView view) {
        this.view = view;
    }
}
