/*
 * Immutable value with one flag, whether a touch outside dismisses the popup; it defaults to true,
 * and equality compares only that flag.
 */
package app.popup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopConfig {
	private final boolean touchOutSideDismiss;

	public PopConfig() {
		this(true);
	}

	public PopConfig(boolean touchOutSideDismiss) {
		this.touchOutSideDismiss = touchOutSideDismiss;
	}

	public final boolean getTouchOutSideDismiss() {
		return this.touchOutSideDismiss;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof PopConfig)) {
			return false;
		} else {
			PopConfig other = (PopConfig)obj;
			return this.touchOutSideDismiss == other.touchOutSideDismiss;
		}
	}

	@Override
	public int hashCode() {
		// Returns the same values as Boolean.hashCode, so equal configs hash equally.
		return this.touchOutSideDismiss ? 1231 : 1237;
	}

	@Override
	@NotNull
	public String toString() {
		return "PopConfig(touchOutSideDismiss=" + this.touchOutSideDismiss + ")";
	}
}
