/*
 * Declares an empty final class that holds no default values or members.
 */
package com.alrivik.business.promotion.doodle.model;

public final class DoodleDefaults {
}
