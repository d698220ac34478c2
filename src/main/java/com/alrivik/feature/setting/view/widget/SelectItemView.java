/*
 * Lets a selection list drive any tile type the same way: get its View, fill it from ItemData,
 * attach a click listener, and switch its selected and theme state.
 */
package com.alrivik.feature.setting.view.widget;

import android.view.View;

import androidx.annotation.NonNull;

public interface SelectItemView {
    View getView();

    void onThemeChanged();

    void setData(@NonNull UI4ItemSelectListView.ItemData itemData);

    void setOnClickListener(View.OnClickListener listener);

    void setSelected(boolean isSelected);
}
