/*
 * Package entry that also carries the integer read from the market table's checkext column.
 */
package com.ali.money.shield.sdk.cleaner.provider;

public class PkgMarketEntry extends PkgEntry {
	private int checkExt;

	public PkgMarketEntry(String pkg, String dir, String name, int checkExt) {
		super(pkg, dir, name);
		this.checkExt = checkExt;
	}

	public int getCheckExt() {
		return checkExt;
	}
}
