/*
 * Listener for the biometric prompt's negative button, built by BiometricsPlugin; its click
 * handler does nothing.
 */
package app.clouddrive.bridge;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(BiometricsPlugin plugin) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
