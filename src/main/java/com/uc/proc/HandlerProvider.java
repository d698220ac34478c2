/*
 * Declares a factory that builds an Android Handler from a process type and mode.
 */
package com.uc.proc;

import android.os.Handler;

public interface HandlerProvider {
    Handler createHandler(int type, int mode);
}
