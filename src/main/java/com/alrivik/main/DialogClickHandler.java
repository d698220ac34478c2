/*
 * A dialog click listener whose callback passes a false condition to Assertions2.checkCondition
 * and then returns false.
 */
package com.alrivik.main;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import math.random.Assertions2;

public final class DialogClickHandler implements DialogClickListener {

    @Override
    public final boolean onDialogClick(ProDialog4 iProDialog, int i, Object obj) {
        Assertions2.checkCondition(false, null);
        return false;
    }
}
