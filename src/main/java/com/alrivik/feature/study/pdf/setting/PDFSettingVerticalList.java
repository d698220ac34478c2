/*
 * Lays out vertical-style setting items in one horizontally scrolling row. The adapter receives
 * the same config store and params as the window, so it shares the store instance that the window
 * later reads on confirm.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PDFSettingVerticalList extends RecyclerView {

    public PDFSettingVerticalList(Context context, List<PDFSettingVerticalItem> verticalItems, PDFSettingConfigStore settingViewModel, PDFSettingParams params) {
        super(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        PDFSettingVerticalAdapter adapter = new PDFSettingVerticalAdapter(verticalItems, settingViewModel, params);
        setAdapter(adapter);
    }
}
