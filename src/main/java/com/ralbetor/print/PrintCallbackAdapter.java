/*
 * Bridges n_2 to a ResultCallback: a reports its string as a successful result, and onFailure
 * reports false with a null value.
 */
package com.ralbetor.print;

import print.callbacks.ResultCallback;

import app.thread.n_2;

class PrintCallbackAdapter implements n_2 {
    final ResultCallback callback;

    PrintCallbackAdapter( final DeliPrinter printer, final ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(String res) {
        this.callback.onResult(true,res);
    }

    @Override
    public void onFailure() {
        this.callback.onResult(false,null);
    }
}
