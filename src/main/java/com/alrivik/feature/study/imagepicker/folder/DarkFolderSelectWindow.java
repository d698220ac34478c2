/*
 * Dark variant of the folder selection window, which the controller picks when the options'
 * preselect flag is true. The base constructor builds every view first. This constructor then
 * repaints the background, status bar, title pill and icons. It also overrides the per-row color
 * hook that the adapter calls on each bind.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.content.Context;
import android.widget.TextView;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.camera.base.ColorUtil;

import imagepicker.options.ImagePickerOptions;

public class DarkFolderSelectWindow extends FolderSelectWindow {

    public DarkFolderSelectWindow(Context context, ImagePickerOptions data, CyleRioWindow2 callbacks) {
        super(context, data, callbacks);
        setBackgroundColor(0xff1f1f27);
        mStatusBarParam.setStatusBarColor(0xff1f1f27);
        setWindowStatusBarMode(1);

        backButton.setColorFilter(0xffffffff);
        arrowView.setColorFilter(0xffffffff);
        titleLayout.setBackgroundColor(0xff1f1f27);
        titleView.setTextColor(ColorUtil.withAlpha(0.86f,0xffffff));
    }

    @Override
    protected void applyItemColors(TextView nameView, TextView numberCountView) {
        nameView.setTextColor(0xffffffff);
        numberCountView.setTextColor(0xff9193a5);
    }
}
