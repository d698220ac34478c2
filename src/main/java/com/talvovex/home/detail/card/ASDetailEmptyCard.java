/*
 * Card with no content of its own, reporting card type 0.
 */
package com.talvovex.home.detail.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailConfig;

import action.ActionHandler;

public class ASDetailEmptyCard extends ASDetailAbsCard {

    public ASDetailEmptyCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
    }

    @Override
    public int getCardType() {
        // Type 0 is a literal here, unlike the CardType constants used by the other cards.
        return 0;
    }
}
