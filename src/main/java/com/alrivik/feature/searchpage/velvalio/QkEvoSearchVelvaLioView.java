package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;

/**
 * The search page's input enhance bar in the new page style; the vertical search strategy gives
 * this variant its styled, bold title.
 */
public class QkEvoSearchVelvaLioView extends SearchVelvaLioView {

    public QkEvoSearchVelvaLioView(Context context) {
        super(context);
    }
}
