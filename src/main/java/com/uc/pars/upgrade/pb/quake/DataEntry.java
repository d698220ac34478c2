package com.uc.pars.upgrade.pb.quake;

/**
 * Raw encoded bytes of one message.
 */
public class DataEntry {

	public byte[] mData;

	public DataEntry() {
	}

	public DataEntry(byte[] data) {
		mData = data;
	}
}
