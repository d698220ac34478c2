/*
 * Extension point exposing a single on/off flag through isEnabled.
 */
package app.chat.core;

/**
 * 特性开关。
 */
public interface FeatureSwitch extends ExtensionMarker {
    boolean isEnabled();
}
