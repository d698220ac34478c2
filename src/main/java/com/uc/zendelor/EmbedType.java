/*
 * Defines the three constants of the EmbedType enumeration.
 */
package com.uc.zendelor;

public enum EmbedType {
    SURFACE,
    DIG_IN,
    TOP
}
