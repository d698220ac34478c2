/*
 * Empty final class; DocConversionManager's constructor accepts one and ignores it.
 */
package com.alrivik.feature.selsara.docconversion;

public final class ManagerToken {
}
