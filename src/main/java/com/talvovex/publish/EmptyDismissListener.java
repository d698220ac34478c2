/*
 * Dialog dismiss listener with an empty handler; dismissal triggers no extra work.
 */
package com.talvovex.publish;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface it) {
    }
}
