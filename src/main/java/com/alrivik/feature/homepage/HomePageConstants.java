/*
 * Holds no members, and as a final class it cannot be subclassed.
 */
package com.alrivik.feature.homepage;

public final class HomePageConstants {
}
