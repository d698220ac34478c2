/*
 * Adapts a CameraToolsSelectView into content for a CameraPopLayer. The view is built once from
 * the context and view-model hub, and the pop layer places it at full width and wrapped height.
 * Its checkboxes are resynchronised every time the layer is shown, and any toast the view raised
 * is dismissed when the layer detaches.
 */
package app.camera6;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.CameraPopLayer;
import com.alrivik.feature.study.home.tools.CameraToolsSelectView;

import app.scan.vmodel.ExtendedViewModelHub;

public class CameraToolsLayer implements CameraPopLayer.CameraPopContent {

    private final CameraToolsSelectView toolsView;
    private final android.widget.FrameLayout.LayoutParams layoutParams;

    public CameraToolsLayer(@NonNull Context context, ExtendedViewModelHub hub) {
        layoutParams = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        toolsView = new CameraToolsSelectView(context, hub);
    }

    @Override
    @NonNull
    public View getView() {
        return toolsView;
    }

    @Override
    @Nullable
    public android.widget.FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onShow() {
        // Runs on each show rather than once in the constructor, so the checkboxes are refreshed
        // every time the layer opens.
        toolsView.syncCheckBoxes();
    }

    @Override
    public void onDetach(CameraPopLayer layer) {
        toolsView.dismissToast();
    }

    @Override
    public void onDismiss(boolean directly) {
    }

    @Override
    public void onAttach(CameraPopLayer layer) {
    }
}
