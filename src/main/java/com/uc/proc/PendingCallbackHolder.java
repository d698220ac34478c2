/*
 * Shared listener slot plus a queue of callbacks held while no listener is set.
 */
package com.uc.proc;

import java.util.Vector;

public final class PendingCallbackHolder {
	public ProcLifecycleListener listener;
	public Vector pending = null;
}
