/*
 * Declares an empty final class that serves as a parameter type of CompassLogHandler's
 * constructor.
 */
package com.alrivik.feature.compass.adapter;

public final class LogHandlerToken {}
