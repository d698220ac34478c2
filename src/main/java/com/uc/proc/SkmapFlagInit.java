/*
 * Decides skmapEnabled once, when the class loads, from the OS version and a stored flag.
 */
package com.uc.proc;

import org.chromium.base.p_2;

public abstract class SkmapFlagInit {

	public static boolean skmapEnabled;

	static {
		String os = System.getProperty("os.version");
		String osver = p_2.a("osver", "");
		boolean skmap = true;
		// A null os.version takes the else branch and uses the stored flag.
		if (os != null && !os.equals(osver)) {
			// OS 版本变化：保存版本号，并强制打开 skmap
			skmapEnabled = true;
			p_2.a("u4sdk_svc", "osver", os);
			p_2.a("u4sdk_svc", "skmap", Boolean.toString(true));
		} else {
			// skmap 默认启用，可通过设置关闭
			try {
				// A missing stored flag defaults to true, and an exception leaves skmap true.
				skmap = Boolean.parseBoolean(p_2.a(
						"skmap",
						Boolean.toString(true)));
			} catch (Throwable e) {
			}
			skmapEnabled = skmap;
		}
	}
}
