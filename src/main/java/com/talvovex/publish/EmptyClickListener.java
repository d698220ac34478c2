/*
 * Click listener with an empty handler; a click triggers nothing.
 */
package com.talvovex.publish;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
    }
}
