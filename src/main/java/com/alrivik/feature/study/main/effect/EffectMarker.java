/*
 * Empty marker interface: it declares no methods, so implementing it adds no behavior.
 */
package com.alrivik.feature.study.main.effect;

public interface EffectMarker {
}
