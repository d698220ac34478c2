package com.alrivik.feature.webwindow;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the home toolbar tells its presenter: an item (by its id, e.g. 30029 the menu) was tapped, with
 * the stat extras of the tap, or long-pressed; and that the toolbar should be rebuilt.
 */
public interface HomeToolBarPresenter {

    /**
     * The toolbar items a CMS toolbar lottie can play on, by the speaker name the CMS gives
     * (HomeToolBarOperationCMSData.lottieSpeaker), mapped to the HomeToolbar item type; these are
     * the types HomeToolbar.updateItemLottie handles.
     */
    Map<String, String> LOTTIE_SPEAKERS = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put("ai", "ai");
            put("clouddrive", "clouddrive");
            put("user_center", "user_center");
            put("choice", "choice");
        }
    });

    void onItemClick(int itemId, Map<String, String> extras);

    void onItemLongClick(int itemId);

    void refreshToolbar();

    /** The toolbar's item view of a HomeToolbar.ItemType, or null when the toolbar has none. */
    View findItemView(String itemType);
}
