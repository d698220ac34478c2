/*
 * Receives one sniffing outcome as an int result code plus JSON data.
 */
package com.alrivik.feature.clouddrive.sniffer;

import org.json.JSONObject;

public interface SnifferResultCallback {

    void onResult(int result, JSONObject data);
}
