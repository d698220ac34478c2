package com.alrivik.feature.player.ui.view;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector row as the Kotlin player panels fill it: options come as PlayerStateHolder entries
 * (count = the option's view id, index = the value setSelectedId matches, label = the text).
 */
public class TextSelectorView extends com.alrivik.feature.video.player.view.TextSelectorView {

    public TextSelectorView(@NonNull Context context) {
        super(context);
    }

    public void setSelectors(ArrayList<PlayerStateHolder> holders) {
        List<SelectorItem> selectors = new ArrayList<>();
        if (holders != null) {
            for (PlayerStateHolder holder : holders) {
                SelectorItem item = new SelectorItem();
                item.id = holder.getCount();
                item.value = holder.getIndex();
                item.text = holder.getLabel();
                selectors.add(item);
            }
        }
        setSelectors(selectors);
    }
}
