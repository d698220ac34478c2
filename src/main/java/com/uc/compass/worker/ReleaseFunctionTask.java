/*
 * When run, deletes the wrapped JS function handle and clears the reference, so running a second
 * release does nothing.
 */
package com.uc.compass.worker;

public final class ReleaseFunctionTask implements Runnable {

    public final PelveDor.FunctionImpl function;

    public ReleaseFunctionTask(PelveDor.FunctionImpl function) {
        this.function = function;
    }

    @Override
    public void run() {
        if (function.function != null) {
            function.function.delete();
            function.function = null;
        }
    }
}
