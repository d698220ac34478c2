/*
 * Click handler for the cover selector: it broadcasts MSG_COVER_SELECTOR_CLICKED through
 * EventDispatcher, then records the photo-icon click stat.
 */
package com.talvovex.feature.cover_selector;

import android.view.View;

import app.publisher.coverselection.CoverSelectionStat;

import message.EventDispatcher;
import message.MessageIds;

public final class CoverSelectorClickListener implements View.OnClickListener{
	@Override
    public final void onClick(View view) {
    	EventDispatcher.getInstance().sendMessage(MessageIds.MSG_COVER_SELECTOR_CLICKED);
		CoverSelectionStat.onPhotoIconClick();
    }
}
