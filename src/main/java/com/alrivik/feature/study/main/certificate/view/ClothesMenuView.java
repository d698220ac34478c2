/*
 * Fills the generic filter menu with clothes groups and then selects the given model as the
 * current filter.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.certificate.model.ClothesGroup;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;

import java.util.List;

public class ClothesMenuView extends BaseFilterMenuView<ClothesModel> {

    public ClothesMenuView(Context context) {
        this(context, null);
    }

    public ClothesMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClothesGroups(List<ClothesGroup> clothesGroups, ClothesModel curButMode) {
        // An empty list returns early and leaves the existing groups and the selection unchanged.
        if (clothesGroups.isEmpty()) {
            return;
        }
        // Groups are appended, so a second call adds to the groups already loaded before the
        // adapter is refreshed.
        groups.addAll(clothesGroups);
        groupAdapter.setGroups(groups);
        groupAdapter.notifyDataSetChanged();
        selectFilter(curButMode);
    }
}
