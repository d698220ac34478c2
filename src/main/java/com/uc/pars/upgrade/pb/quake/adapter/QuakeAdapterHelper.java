/*
 * Holds one process-wide QuakeAdapterInterface in a static field and forwards exceptions,
 * assertion failures and the debug output level to it. setAdapter, or a direct write to the public
 * field, installs the adapter. Until then the forwarding methods do nothing and the level reads as
 * 4. getInstance fills an empty field with a do-nothing adapter, so after that call the forwarders
 * always reach an adapter.
 */
package com.uc.pars.upgrade.pb.quake.adapter;

public class QuakeAdapterHelper {

	public static QuakeAdapterInterface adapter;

	public static void setAdapter(QuakeAdapterInterface adapter) {
		QuakeAdapterHelper.adapter = adapter;
	}

	public static QuakeAdapterInterface getInstance() {
		if (adapter == null) {
			// The placeholder does not override getDebugInfoOutputLevel, so it reports the shared
			// static DEBUG_INFO_OUTPUT_LEVEL.
			adapter = new QuakeAdapterInterface() {

				@Override
				public void onException(Throwable throwable) {
				}

				@Override
				public void assertFail(String msg) {
				}

				@Override
				public void assertFail(String msg, byte[] debug) {

				}
			};
		}
		return adapter;
	}

	public static int getDebugInfoOutputLevel() {
		if (adapter != null) {
			return adapter.getDebugInfoOutputLevel();
		}
		return 4;
	}

	public static void handleException(Throwable exception) {
		if (adapter != null) {
			adapter.onException(exception);
		}
	}

	public static void assertFail(String expression) {
		if (adapter != null) {
			adapter.assertFail(expression);
		}
	}

	public static void assertFail(String expression, byte[] debugInfo) {
		if (adapter != null) {
			adapter.assertFail(expression, debugInfo);
		}
	}

}
