/*
 * Holds one shared StringBuilder and a default-locale Formatter that appends into it; users reset
 * the buffer length before each format, as MediaUtils.formatTime does.
 */
package com.uc.media.util;

import java.util.Formatter;
import java.util.Locale;

public abstract class FormatterHolder {

	/** The buffer. */
	public final static StringBuilder buffer = new StringBuilder();

	/** The formatter. */
	public final static Formatter formatter = new Formatter (buffer, Locale.getDefault());
}
