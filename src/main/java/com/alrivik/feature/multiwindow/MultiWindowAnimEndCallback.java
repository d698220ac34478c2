/*
 * Keeps the page, a raw list and a completion Runnable for an animation-end listener; only the
 * constructor assigns them.
 */
package com.alrivik.feature.multiwindow;

import java.util.ArrayList;

class MultiWindowAnimEndCallback implements MultiWindowAnimView.AnimEndListener {

    final MultiWindowPage page;
    final ArrayList list;
    final Runnable onFinish;

    MultiWindowAnimEndCallback(MultiWindowPage page, ArrayList list, Runnable onFinish) {
        this.page = page;
        this.list = list;
        this.onFinish = onFinish;
    }

}
