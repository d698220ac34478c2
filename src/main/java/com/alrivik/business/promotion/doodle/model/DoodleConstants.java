/*
 * Declares an empty final class with no constants or other members.
 */
package com.alrivik.business.promotion.doodle.model;

public final class DoodleConstants {
}
