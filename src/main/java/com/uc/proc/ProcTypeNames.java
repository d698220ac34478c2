/*
 * Maps process types to names: 0 is Render, 1 is GPU, and both 2 and -2 are Browser; any other
 * value gives "Unknown".
 */
package com.uc.proc;

public abstract class ProcTypeNames {
    public static final String[] names = {"Render", "GPU", "Browser"};

    public static String getProcTypeName(int v) {
        if (v < 0 || v > 2) {
            return v == -2 ? names[2] : "Unknown";
        }
        return names[v];
    }
}
