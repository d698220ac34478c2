/*
 * Lets the user pick the article font scale from five factors, stored as a float under one
 * settings key with a default of 1.0. show() remembers the stored size, opens a FontSizeDialog
 * preset to it, and registers this object as both its click and seek listener. Each user move to a
 * new stop saves that size at once and broadcasts ARTICLE_FONT_SIZE_CHANGED with an empty Bundle.
 * A click on the third slot writes the remembered size back and broadcasts again, but only if a
 * user move changed it.
 */
package com.alrivik.feature.quarkchoice.fontsetting;

import android.content.Context;
import android.os.Bundle;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;

public class FontSizeSettings implements UI4TipTextSeekBar.BarChangeListener, DialogClickListener {
    private static final String CHOICE_ARTICLE_FONT_SIZE_KEY = "choice_article_font_size_key";

    private final Context context;
    /**
     * sizes[i] pairs with labels[i], and the seek bar progress indexes both, so the two arrays
     * must keep the same length.
     */
    private float[] sizes = new float[]{0.6f, 0.8f, 1.0f, 1.2f, 1.4f};
    private String[] labels = new String[]{
            ResourceUtil.getString(R.string.broswse_setting_item_tip_text_small),
            ResourceUtil.getString(R.string.broswse_setting_item_tip_text_smaller),
            ResourceUtil.getString(R.string.broswse_setting_item_tip_text_normal),
            ResourceUtil.getString(R.string.broswse_setting_item_tip_text_bigger),
            ResourceUtil.getString(R.string.broswse_setting_item_tip_text_big)
    };

    /**
     * Stored size read when show() ran; the third-slot click writes it back.
     */
    private float originalSize;
    /**
     * Set once a user move has stored a different size; the third-slot restore only runs when it
     * is true.
     */
    private boolean changed;

    public FontSizeSettings(Context context) {
        this.context = context;
    }

    public void show() {
        originalSize = SettingsManager.getInstance().getFloat(CHOICE_ARTICLE_FONT_SIZE_KEY, 1.0f);
        FontSizeDialog dialog = new FontSizeDialog(context);
        dialog.setOptions(sizes, labels);
        float value = SettingsManager.getInstance().getFloat(CHOICE_ARTICLE_FONT_SIZE_KEY, 1.0f);
        dialog.selectValue(value);
        dialog.setOnClickListener(this);
        // Registered after selectValue, so the preset made while opening never reaches
        // onProgressChanged.
        dialog.setSeekListener(this);
        dialog.show();
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Programmatic updates are ignored. The seek bar reports every drag move, even one that
        // stays on the same stop, so the stored size is compared first. For example, dragging
        // within stop 2 keeps 1.0 and neither writes nor broadcasts.
        if (fromUser) {
            float oldSize = SettingsManager.getInstance().getFloat(CHOICE_ARTICLE_FONT_SIZE_KEY, 1.0f);
            float newSize = sizes[progress];
            if (oldSize != newSize) {
                changed = true;
                SettingsManager.getInstance().putFloat(CHOICE_ARTICLE_FONT_SIZE_KEY, newSize);
                Bundle bundle = new Bundle();
                EventDispatcher.getInstance().dispatch(MessageIds.ARTICLE_FONT_SIZE_CHANGED, 0, 0, bundle);
            }
        }
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {

    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int slotId, Object data) {
        if (slotId == ProDialog4.thirdSlotId) {
            // restore the size that was active before the dialog opened
            if (changed) {
                SettingsManager.getInstance().putFloat(CHOICE_ARTICLE_FONT_SIZE_KEY, originalSize);
                Bundle bundle = new Bundle();
                EventDispatcher.getInstance().dispatch(MessageIds.ARTICLE_FONT_SIZE_CHANGED, 0, 0, bundle);
            }
        }
        return false;
    }
}
