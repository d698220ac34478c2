/*
 * Maps a panel type to a new TopicBottomPanel built with the stored context, or to null for types
 * the switch does not list.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.topic.TopicBottomPanel;

import java.util.ArrayList;

public class BottomPanelFactory {
    @NonNull
    private final Context appContext;

    public BottomPanelFactory(@NonNull Context appContext) {
        this.appContext = appContext;
    }

    /**
     * A null panelType throws NullPointerException at the switch, and unlisted types return null,
     * so callers must check the result.
     */
    public BottomPanel createPanel(final BottomPanel.Type panelType) {
        Context context = appContext;
        switch (panelType) {
            case TOPIC_ADJUST:
            case ADD_WRONG:
                return new TopicBottomPanel(context, panelType, null);
            case CROP_ADD_FINISH: {
                // Crop-add-finish panels get their items in this order: manual select first, then
                // add wrong.
                ArrayList<TopicBottomPanel.TopicItem> itemList = new ArrayList<>();
                itemList.add(TopicBottomPanel.manualSelectItem);
                itemList.add(TopicBottomPanel.addWrongItem);
                return new TopicBottomPanel(context, panelType, itemList);
            }
            default:
                return null;
        }
    }
}
