/*
 * Holds no members; being final, it cannot be subclassed.
 */
package com.ralbetor.print;

public final class PrinterUtils {
}
