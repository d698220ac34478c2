/*
 * Empty class with no members, no state and no behaviour.
 */
package com.uc.nezha.plugin.velvalio;

public class PluginMarker {
}
