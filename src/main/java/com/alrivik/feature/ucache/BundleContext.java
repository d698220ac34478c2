/*
 * Declares no members; the bundle mappers and callbacks take it as a context parameter in their
 * constructors.
 */
package com.alrivik.feature.ucache;

public interface BundleContext {
}
