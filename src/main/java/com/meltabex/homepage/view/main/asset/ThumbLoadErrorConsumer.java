/*
 * Error handler for a thumbnail stream: logs the failed row position and the full stack trace
 * under the SKThumbLoader tag, with no retry or fallback.
 */
package com.meltabex.homepage.view.main.asset;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class ThumbLoadErrorConsumer implements Consumer {
    public final int position;

    public ThumbLoadErrorConsumer(int position) {
        this.position = position;
    }

    @Override
    public final void accept(Object throwable) {
        Log.e("SKThumbLoader", "load image error " + position + " " + Log.getStackTraceString((Throwable) throwable));
    }

}
