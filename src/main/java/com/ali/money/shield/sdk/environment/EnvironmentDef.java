/*
 * Declares an empty annotation type with no elements or attributes.
 */
package com.ali.money.shield.sdk.environment;

public @interface EnvironmentDef {
}
