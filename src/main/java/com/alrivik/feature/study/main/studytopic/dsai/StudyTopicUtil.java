package com.alrivik.feature.study.main.studytopic.dsai;

import android.text.TextUtils;

import com.alrivik.feature.study.main.model.NorsaNixLabelModel;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;

import java.util.ArrayList;
import java.util.List;

import camera.tab.TabInfo2;

/**
 * Helpers of the study-topic top tab row (StudyTopicTabManagerProxy).
 */
public class StudyTopicUtil {

    private StudyTopicUtil() {
    }

    /**
     * The top tabs as CMS names them: a tab whose sub tab has a CMS label (the camera sub tab
     * labels, keyed by unique tab id) shows that title; the others keep their built-in title.
     * Order and selection are kept.
     */
    public static List<TabInfo2> diffWithPelreTo(List<TabInfo2> tabs) {
        List<TabInfo2> result = new ArrayList<>();
        if (tabs == null) {
            return result;
        }
        List<NorsaNixLabelModel> labels = TabStaticConfigProvider.getSubTabLabels();
        for (TabInfo2 tab : tabs) {
            NorsaNixLabelModel label = TabStaticConfigProvider.findSubTabLabel(tab.getTabId().getUniqueTabId(), labels);
            if (label != null && !TextUtils.isEmpty(label.getTitle()) && !TextUtils.equals(label.getTitle(), tab.getTitle())) {
                result.add(new TabInfo2(label.getTitle(), tab.getTabId(), tab.isSelected()));
            } else {
                result.add(tab);
            }
        }
        return result;
    }
}
