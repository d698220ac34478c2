/*
 * Click handler for the overlay backdrop that closes the input overlay through hide and
 * scheduleRemoval.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.view.View;

class InputClickListener implements View.OnClickListener {
    final GraffitiInputManager manager;

    InputClickListener(GraffitiInputManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        this.manager.hide();
        GraffitiInputManager.scheduleRemoval(this.manager);
    }
}
