/*
 * Reports whether an int is one of the three accepted process states.
 */
package com.uc.proc;

/**
 * 进程状态检查。
 */
public abstract class ProcStateUtil {

    /**
     * Only 0, 1 and 2 return true; every other value returns false.
     */
    public static boolean isValidState(int state) {
        switch (state) {
            case 0:
            case 1:
            case 2:
                {
                    return true;
                }
        }
        return false;
    }
}
