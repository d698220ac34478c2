package com.uc.base.process_launcher;

import android.os.IInterface;

/**
 * The calls a child process makes back into its parent (see ParentProcessStub): it reports its pid
 * and then that it has started.
 */
public interface ParentProcessInterface extends IInterface {
    void setPid(int pid);

    void onChildStarted();
}
