/*
 * Shared process-type values; defaultProcType -2 is the value that ProcTypeNames reports as
 * "Browser".
 */
package com.uc.proc;

public abstract class ProcConstants {
    public static int defaultProcType = -2;
    public static int procType;
    public static final boolean assertionsOff = true;
}
