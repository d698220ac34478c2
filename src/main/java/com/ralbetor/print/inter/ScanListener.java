/*
 * Receives scan start, each found device (possibly null) and scan finish from the broadcast
 * handler.
 */
package com.ralbetor.print.inter;

import androidx.annotation.Nullable;

public interface ScanListener {

        void onStart();

        void onDeviceFound(@Nullable final IStartScanCallback.BluetoothDeviceCompat device);

        void onFinish();

}
