// Stand-in for Play Core's split install manager (com.google.android.play.core; not in any artifact the build takes).
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.tasks.Task;

import java.util.Set;

public interface SplitInstallManager {
    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    Task<Integer> startInstall(SplitInstallRequest request);

    Set<String> getInstalledModules();
}
