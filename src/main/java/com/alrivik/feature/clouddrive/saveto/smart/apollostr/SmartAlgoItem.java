/*
 * One parsed algo entry: script, black hosts, realtime flag, raw JSON.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

public class SmartAlgoItem {
    public String script;
    public String blackHosts;
    public boolean needRealtime;
    public String rawJson;
}
