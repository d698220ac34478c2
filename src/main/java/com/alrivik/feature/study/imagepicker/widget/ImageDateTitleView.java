/*
 * Wraps a SectionTitleView as the date header of one section in the image timeline. It fills the
 * header from a SectionData and the picker view model. Taps go to an ImageDateTitleClickListener,
 * which reaches the view model through the static getPickerDelegate accessor, since the field is
 * private.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.filepicker.section.SectionData;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;

/**
 * Description: 时间轴的 item 日期 标题 view
 */
@SuppressLint("ViewConstructor")
public class ImageDateTitleView extends FrameLayout {

    private SectionTitleView titleView;
    private final ImagePickerViewModel pickerDelegate;

    public ImageDateTitleView(Context context, @NonNull ImagePickerViewModel pickerDelegate) {
        super(context);
        this.pickerDelegate = pickerDelegate;
        // The multi-select flag is read once here, so a later change in the view model does not
        // reach an existing header.
        titleView = new SectionTitleView(getContext(), pickerDelegate.isMultiSelect());
        addView(titleView);
        titleView.setOnClickListener(new ImageDateTitleClickListener(this));
    }

    static ImagePickerViewModel getPickerDelegate(ImageDateTitleView view) {
        return view.pickerDelegate;
    }

    public void setSectionData(SectionData sectionData) {
        titleView.setTitle(sectionData.getTitle());
        // The right button text is taken from the view model's current group id on every bind, not
        // from the section.
        titleView.setRightBtnText(pickerDelegate.getCurrentGroupId());
        // Only the section whose first item sits at adapter position 0 is drawn expanded; every
        // other section is set collapsed, which also resets a reused header.
        if (sectionData.getFirstPosition() == 0) {
            titleView.setExpanded(true);
        } else {
            titleView.setExpanded(false);
        }
    }
}
