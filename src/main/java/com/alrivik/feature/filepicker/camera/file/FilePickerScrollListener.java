/*
 * Fades in the window's local-file entry layout as the list scrolls, setting its alpha from the
 * list's vertical scroll offset.
 */
package com.alrivik.feature.filepicker.camera.file;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

class FilePickerScrollListener extends RecyclerView.OnScrollListener {

    final QFilePickerWindow window;

    FilePickerScrollListener(QFilePickerWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int x, int y) {
        super.onScrolled(recyclerView, x, y);
        int statusHeight = ResourceUtil.statusHeight;
        int fadeStart = DimenUtil.dpToPx(78.0F);
        int fadeEnd = DimenUtil.dpToPx(112.0F);
        // This is the total scrolled distance, not the per-call delta y, so the alpha follows the
        // list position in either scroll direction.
        int offset = recyclerView.computeVerticalScrollOffset();
        // Alpha is 0 up to 78dp of offset and 1 from 112dp onward, rising linearly in between.
        if (offset <= fadeStart) {
            QFilePickerWindow.getLocalFileEntryLayout(this.window).setAlpha(0.0F);
        } else if (offset >= fadeEnd) {
            QFilePickerWindow.getLocalFileEntryLayout(this.window).setAlpha(1.0F);
        } else {
            // Example at density 2, where the band runs from 156px to 224px: an offset of 190
            // gives (190-156)/(224-156) = 34/68 = 0.5.
            float alpha = (float) (offset - fadeStart) / (float) (fadeEnd - fadeStart);
            QFilePickerWindow.getLocalFileEntryLayout(this.window).setAlpha(alpha);
        }
    }
}
