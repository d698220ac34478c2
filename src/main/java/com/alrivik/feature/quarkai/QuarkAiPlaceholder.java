/*
 * Empty class with no members; the home window host takes an instance as a constructor argument.
 */
package com.alrivik.feature.quarkai;

public class QuarkAiPlaceholder {
}
