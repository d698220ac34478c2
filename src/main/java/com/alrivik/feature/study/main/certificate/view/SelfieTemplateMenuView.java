/*
 * Fills the shared group/filter menu with selfie template groups. The groups are appended to the
 * group adapter. Then either a given template is selected, or the first group's templates are
 * shown and reported through CertificateStats. A group-select listener reports the same statistic
 * for each later group change.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.camera.stat.CertificateStats;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.SelfieTemplateGroup;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class SelfieTemplateMenuView extends BaseFilterMenuView<TemplateModel> {

    public SelfieTemplateMenuView(Context context) {
        super(context);
    }

    public SelfieTemplateMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(List<SelfieTemplateGroup> groupList, TemplateModel selectedFilter) {
        // An empty list returns before anything is set, including the group-select listener.
        if (groupList.isEmpty()) {
            return;
        }
        // Appends to the existing groups, so a second call shows each group twice.
        groups.addAll(groupList);
        groupAdapter.setGroups(groups);
        groupAdapter.notifyDataSetChanged();
        if (selectedFilter != null) {
            selectFilter(selectedFilter);

        } else {
            // With no template given, the first group is shown and its models are copied into a
            // BaseFilter list for the filter adapter.
            selectedGroup = groupList.get(0);
            List<BaseFilter> filterList = new ArrayList<>();
            for (TemplateModel model : selectedGroup.getModelList()) {
                filterList.add(model);
            }
            filterAdapter.setFilters(filterList);
            if (selectedGroup != null) {
                CertificateStats.templateResultsShow(null, selectedGroup.getGroupName());
            }
        }
        // Replaces any earlier group-select listener and logs the group name on every selection.
        setGroupSelectListener((index, group, fromClick) -> {
            CertificateStats.templateResultsShow(null, group.getGroupName());
        });
    }
}
