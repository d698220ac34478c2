/*
 * Shows text setting items as a two-column grid. The items, the shared config store and the params
 * go straight to PDFSettingTextAdapter, so the adapter works against the same store instance that
 * the window passes to onConfirm.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PDFSettingTextList extends RecyclerView {

    public PDFSettingTextList(@NonNull Context context, List<TextSettingItem> textSettingItems, PDFSettingConfigStore settingViewModel, PDFSettingParams settingParams) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 2));
        PDFSettingTextAdapter adapter = new PDFSettingTextAdapter(textSettingItems, settingViewModel, settingParams);
        setAdapter(adapter);
    }
}
