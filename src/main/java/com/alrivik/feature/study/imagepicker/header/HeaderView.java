/*
 * Builds the picker header as a frame holding one import bar. The bar's WeChat and PDF buttons are
 * shown or hidden from two view-model flags, and a package listener routes the bar's clicks back
 * to the view model through this view.
 */
package com.alrivik.feature.study.imagepicker.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;

import app.sysinfo.DimenUtil;

/**
 * 图片选择界面头部
 */
@SuppressLint("ViewConstructor")
public class HeaderView extends FrameLayout {

    private final ImagePickerViewModel viewModel;
    private ImportBarWithTwoBtnView importBar;

    public HeaderView(@NonNull Context context, ImagePickerViewModel viewModel) {
        super(context);

        this.viewModel = viewModel;

        importBar = new ImportBarWithTwoBtnView(getContext(), 0);
        importBar.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0f));
        addView(importBar);

        importBar.setOnClickListener(new ImportBarClickListener(this));

        // Both flags are read once, with getValue, at construction time.
        Boolean wxImport = viewModel.getWxImportLiveData().getValue();
        Boolean selectEnabled = viewModel.getSelectEnabledLiveData().getValue();
        // The whole bar is hidden only when both flags are false; otherwise each button follows
        // its own flag.
        if (!wxImport && !selectEnabled) {
            importBar.setVisibility(GONE);
        } else {
            importBar.setWechatBtnVisible(viewModel.getWxImportLiveData().getValue());
            importBar.setPdfBtnVisible(viewModel.getSelectEnabledLiveData().getValue());
        }
    }

    /**
     * Gives the click listener access to the view model without holding its own reference.
     */
    static ImagePickerViewModel getViewModel(HeaderView view) {
        return view.viewModel;
    }
}
