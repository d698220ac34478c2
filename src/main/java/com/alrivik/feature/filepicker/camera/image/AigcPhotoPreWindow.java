/*
 * A dark-themed variant of the photo preview window. It overrides only how the parent draws the
 * import button, the select toggle and the layout colours, and reads the parent's views and view
 * model fields directly.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AigcPhotoPreWindow extends PhotoPreWindow {
    public AigcPhotoPreWindow(Context context, FilePickerActions windowCallback, PhotoPreViewModel viewModel) {
        super(context, windowCallback, viewModel);
    }

    @Override
    protected void updateImportButton(int flag) {
        if (importButton != null) {
            // The count is formatted into a resource string, so the label always shows the current
            // selection count.
            importButton.setText(String.format(ResourceUtil.getString(R.string.AigcPhotoPreWindow_53774975), flag));
            // If the view model has import enabled, the button works only when the count equals
            // the model's index; otherwise any positive count works. With index 3, counts 1 and 2
            // stay disabled and 3 enables it. A count of 0 is always disabled.
            boolean enable = flag > 0 && (!viewModel.isImportEnabled() || (viewModel.isImportEnabled() && flag == viewModel.getIndex()));
            importButton.setClickable(enable);
            // The same gradient is used in every state and is rebuilt on each update. Only the
            // alpha below tells enabled (1.0) from disabled (0.6).
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-3293441, -8552961, -15772673, -16346885, -11151617});
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(10));
            importButton.setBackground(gradientDrawable);
            importButton.setAlpha(enable ? 1.0f : 0.6f);
        }
    }

    @Override
    protected void updateSelectState(boolean select) {
        // The select label stays white in both states to stay readable on the dark background.
        selectTitle.setTextColor(0xffffffff);
        if (select) {
            selectTitle.setText(ResourceUtil.getString(R.string.AigcPhotoPreWindow_44b5d4c4));
            selectIcon.setImageResource(R.drawable.camera_photo_selected_aigc);
        } else {
            selectTitle.setText(ResourceUtil.getString(R.string.AigcPhotoPreWindow_2a3a618f));
            selectIcon.setImageResource(R.drawable.camera_photo_unselected_aigc);
        }
    }

    @Override
    protected void onLayoutReady() {
        // The window, status bar, root and each named section all get the same dark colour, so no
        // lighter background from the parent layout shows between them.
        setBackgroundColor(0xff1f1f27);
        mStatusBarParam.setStatusBarColor(0xff1f1f27);
        setWindowStatusBarMode(1);
        backButton.setColorFilter(Color.WHITE);
        indexText.setTextColor(Color.WHITE);
        rootView.setBackgroundColor(0xff1f1f27);
        rootView.findViewById(R.id.photo_pre_title_bar).setBackgroundColor(0xff1f1f27);
        rootView.findViewById(R.id.photo_pre_select_img_container).setBackgroundColor(0xff1f1f27);
        rootView.findViewById(R.id.photo_pre_select_img_list).setBackgroundColor(0xff1f1f27);
        rootView.findViewById(R.id.photo_pre_img_bottom_bar).setBackgroundColor(0xff1f1f27);
        // Gives the import button a fixed 90x40dp size with 14 text.
        importButton.setWidth(DimenUtil.dpToPx(90));
        importButton.setHeight(DimenUtil.dpToPx(40));
        importButton.setTextSize(14);
    }
}
