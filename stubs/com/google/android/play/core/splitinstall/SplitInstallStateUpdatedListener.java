// Stand-in for Play Core's split state listener (com.google.android.play.core; not in any artifact the build takes).
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.listener.StateUpdatedListener;

public interface SplitInstallStateUpdatedListener extends StateUpdatedListener<SplitInstallSessionState> {
}
