/*
 * Hair-style menu built on BaseFilterMenuView. setHairGroups appends the given groups to the
 * inherited list, refreshes the group adapter, and then selects the given model.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HairsGroup;

import java.util.List;

public class HairsMenuView extends BaseFilterMenuView<HairModel> {

    public HairsMenuView(Context context) {
        super(context);
    }

    public HairsMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHairGroups(List<HairsGroup> groups, HairModel model) {
        // An empty list leaves the menu untouched, and a null list would throw here.
        if (groups.isEmpty()) {
            return;
        }
        // Appends rather than replaces, so calling this twice shows each group twice.
        this.groups.addAll(groups);
        groupAdapter.setGroups(this.groups);
        groupAdapter.notifyDataSetChanged();
        // Selection comes after the adapter refresh, so the selected model is looked up in the
        // updated groups.
        selectFilter(model);
    }
}
