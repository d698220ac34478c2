/*
 * Maps an integer item code to a card subclass and passes the code and listener on, so the card
 * reports them on taps.
 */
package com.uc.lamy.selector.card;

import android.content.Context;

import androidx.annotation.NonNull;

public class CardFactory {

    @NonNull
    static public BaseSelectorCard create(Context context, int itemCode,  CardListener listener) {

        BaseSelectorCard card;
        // Codes 1, 2 and 3 give camera, image and video cards; any other value falls back to an
        // empty card, so the result is never null.
        switch (itemCode) {
            case 1:
                card = new SelectorCameraCard(context,itemCode, listener);
                break;
            case 2:
                card = new SelectorImageCard(context,itemCode, listener);
                break;
            case 3:
                card = new SelectorVideoCard(context, itemCode, listener);
                break;
            default:
                card = new SelectorEmptyCard(context, itemCode, listener);
                break;

        }
        return card;
    }
}
