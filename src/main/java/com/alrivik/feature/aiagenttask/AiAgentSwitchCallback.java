/*
 * Callback interface that receives a single on/off switch value.
 */
package com.alrivik.feature.aiagenttask;

public interface AiAgentSwitchCallback {
    void setEnabled(boolean enabled);
}
