/*
 * Holds one session and, when run, calls EvmeZaSession.restart, which posts startSave again;
 * startSave attaches it to its login request.
 */
package com.alrivik.feature.webwindow.evmeza;

class EvmeZaSession$10 implements Runnable {
    final EvmeZaSession val$session;

    EvmeZaSession$10(final EvmeZaSession val$session) {
        this.val$session = val$session;
    }

    @Override
    public void run() {
        com.alrivik.feature.webwindow.evmeza.EvmeZaSession.restart(this.val$session);
    }
}
