/*
 * Plain picker window with no title bar, no section tool bar and no folder name display. Its look
 * follows the view model's multi-select flag: transparent when the flag is on, or a light grey
 * page with a white list and custom status bar settings when it is off.
 */
package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alrivik.feature.filepicker.SectionFilePickToolBar;

public class SimpleImagePickerWindow extends BaseImagePickerWindow {
    public SimpleImagePickerWindow(Context context, ImagePickerConfig config, ImagePickerViewModel presenter) {
        super(context, config, presenter);

        // Styling is chosen once, from the flag as it stands when the window is built.
        if (presenter.isMultiSelect()) {
            setBackgroundColor(Color.TRANSPARENT);
            recyclerView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.parseColor("#F4F5FA"));
            recyclerView.setBackgroundColor(Color.WHITE);
            mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
            mStatusBarParam.setStatusBarLightMode(false);
            mStatusBarParam.setStatusBarOverlay(true);
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void setFolderName(String name) {

    }

    @Override
    protected SectionFilePickToolBar createFilePickToolBar() {
        return null;
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // The selection is cleared only for state 13, after the base class has handled the change.
        if (state == 13) {
            viewModel.clearSelection();
        }
    }
}
