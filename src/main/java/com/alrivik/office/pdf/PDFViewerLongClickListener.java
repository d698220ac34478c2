/*
 * Long-click listener that ignores the window it is given and consumes every long click by
 * returning true.
 */
package com.alrivik.office.pdf;

import android.view.View;

class PDFViewerLongClickListener implements View.OnLongClickListener {
    PDFViewerLongClickListener(PDFViewerWindow window) {
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

}
