/*
 * Kept data holder pairing a success flag with a ZenvaDexDialog.
 */
package com.alrivik.feature.clouddrive.sniffer.bean;

import androidx.annotation.Keep;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;

@Keep
public class SnifferPluginItem {
    public boolean success;
    public ZenvaDexDialog dialog;
}
