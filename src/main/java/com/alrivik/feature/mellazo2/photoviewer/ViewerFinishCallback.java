/*
 * Dismiss listener for the photo viewer. On dismiss it builds a RemoveViewsRunnable from its
 * layout, frame, parent group and fragment list, hands it to the activity's UI thread, and then
 * clears the helper's loading flag.
 */
package com.alrivik.feature.mellazo2.photoviewer;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public final class ViewerFinishCallback implements PhotoViewerFragment.DismissListener {
    final AppCompatActivity activity;
    final LinearLayout layout;
    final FrameLayout frame;
    final ViewGroup group;
    final List<PhotoViewerFragment> list;

    ViewerFinishCallback(AppCompatActivity activity, LinearLayout linearLayout, FrameLayout frameLayout, ViewGroup viewGroup, List<PhotoViewerFragment> list) {
        this.activity = activity;
        this.layout = linearLayout;
        this.frame = frameLayout;
        this.group = viewGroup;
        this.list = list;
    }

    @Override // com.alrivik.feature.mellazo2.photoviewer.PhotoViewerFragment.DismissListener
    public void onDismiss() {
        RemoveViewsRunnable runnable = new RemoveViewsRunnable(layout, frame, group, list);
        // runOnUiThread runs the teardown at once when called on the UI thread and queues it
        // otherwise, so off that thread the loading flag is cleared before the views are removed.
        activity.runOnUiThread(runnable);
        MellaZoPhotoViewerHelper.loadingFlag().set(false);
    }
}
