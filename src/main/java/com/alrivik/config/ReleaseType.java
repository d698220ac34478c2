/*
 * The two release channels ReleaseConfig distinguishes: official and development.
 */
package com.alrivik.config;

public enum ReleaseType {
    OFFICIAL,
    DEV
}
