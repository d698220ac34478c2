/*
 * Empty final class with no members, state or behavior.
 */
package com.alrivik.feature.study.main.rttranslation.service;

public final class ServiceMarker {
}
