/*
 * Carries one received broadcast onto the printer executor, where run passes it to handleIntent
 * for the owning scanner.
 */
package com.ralbetor.print;

import android.content.Intent;

public final class BluetoothIntentTask implements Runnable {

    public final PrinterBluetooth owner;
    public final Intent intent;

    public BluetoothIntentTask(PrinterBluetooth owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        PrinterBluetooth.handleIntent(this.owner, this.intent);
    }
}
