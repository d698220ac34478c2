/*
 * Records a cancel click stat when the refill dialog is cancelled, and changes no counters or
 * state.
 */
package app.jalsalix;

import android.content.DialogInterface;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

public final class RefillDialogCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        StatAgent.clickStat(HomePageStatKeys.REFILL_DIALOG_CANCEL, null);
    }
}
