/*
 * Base type for the callbacks that QuakeAdapterHelper forwards to: subclasses must handle
 * exceptions and assertion failures, and they inherit a debug level read from a mutable static
 * that starts at 4.
 */
package com.uc.pars.upgrade.pb.quake.adapter;

public abstract class QuakeAdapterInterface {

	public static int DEBUG_INFO_OUTPUT_LEVEL = 4;

	public int getDebugInfoOutputLevel() {
		return DEBUG_INFO_OUTPUT_LEVEL;
	}

	public abstract void onException(Throwable throwable);

	public abstract void assertFail(String expression);

	public abstract void assertFail(String expression, byte[] debugInfo);

}
