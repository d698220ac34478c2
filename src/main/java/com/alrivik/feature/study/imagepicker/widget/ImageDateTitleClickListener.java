/*
 * Handles a click on a date section title. It asks the title view's picker delegate to prepare its
 * result, then passes that result to the path callback from the picker config, but only when both
 * the config and the callback are set.
 */
package com.alrivik.feature.study.imagepicker.widget;

import com.alrivik.feature.study.imagepicker.ImagePickerConfig;

class ImageDateTitleClickListener implements SectionTitleView.SectionTitleClickListener {

    final ImageDateTitleView titleView;

    ImageDateTitleClickListener(ImageDateTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick() {
        ImageDateTitleView.getPickerDelegate(titleView).prepareResult();
        ImagePickerConfig config = ImageDateTitleView.getPickerDelegate(titleView).getPickerContext();
        if (config != null && config.getPathCallback() != null) {
            config.getPathCallback().onReceiveValue(ImageDateTitleView.getPickerDelegate(titleView).getResult());
        }
    }
}
