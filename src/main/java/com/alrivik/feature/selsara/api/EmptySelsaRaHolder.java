/*
 * An empty final class with no fields or methods.
 */
package com.alrivik.feature.selsara.api;

public final class EmptySelsaRaHolder {}
