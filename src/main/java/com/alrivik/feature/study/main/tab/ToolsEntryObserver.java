package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Observer of the bottom menu's "all tools" event (the all-tools item, or the AI tab's logo, which
 * sends the name "logo"): opens the assets tool page with that entry, "visual_alltools" for the
 * all-tools item (an entry the flutter interceptor knows).
 */
public final class ToolsEntryObserver implements Observer<ActionContract.ActionParams2> {

    @Override
    public void onChanged(ActionContract.ActionParams2 params) {
        String entry = params != null && !TextUtils.isEmpty(params.getName()) ? params.getName() : "visual_alltools";
        // GUESS: tool index 0, the first tool group of the page.
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, FlutterUrlBuilder.buildToolUrl(entry, 0));
    }
}
