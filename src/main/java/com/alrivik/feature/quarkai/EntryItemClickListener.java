/*
 * When an entry card is clicked, pushes that card's deeplink into the view model's deeplink event
 * for the window's observers. It then posts an EntryModuleClickStat as a separate task to log the
 * click.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import click.SafeClickListener;

class EntryItemClickListener extends SafeClickListener {
    final QuarkAiHomeWindow window;
    final QuarkAiListCmsData data;

    EntryItemClickListener(QuarkAiHomeWindow window, QuarkAiListCmsData data) {
        this.window = window;
        this.data = data;
    }

    @Override
    protected void onSafeClick(View view) {
        QuarkAiHomeWindow.getViewModel(window).getDeeplinkEvent().setValue(data.deeplink);
        ThreadManager.post(new EntryModuleClickStat(data));
    }
}
