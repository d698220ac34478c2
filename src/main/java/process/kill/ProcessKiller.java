/*
 * A Runnable that ends the current process by killing its own pid.
 */
package process.kill;

import android.os.Process;

public final class ProcessKiller implements Runnable {
    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
