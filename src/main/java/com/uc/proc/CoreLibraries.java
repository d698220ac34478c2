/*
 * Holds a shared array of library names that starts empty and that any code may replace.
 */
package com.uc.proc;

public abstract class CoreLibraries {
    public static String[] libs = new String[0];
}
