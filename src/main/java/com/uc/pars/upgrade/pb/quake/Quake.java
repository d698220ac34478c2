package com.uc.pars.upgrade.pb.quake;

import java.io.InputStream;

/**
 * Base of every encoded message: a message describes its fields as a Struct, fills it for
 * writing and reads its values back from a parsed one.
 */
public abstract class Quake {

	public abstract Quake createQuake(int opt);

	public abstract Struct createStruct();

	public abstract boolean parseStruct(Struct struct);

	public abstract boolean fillStruct(Struct struct);

	public abstract boolean parseFrom(DataEntry dataEntry);

	public abstract boolean parseFrom(InputStream in);

	public abstract boolean parseFrom(byte[] data);

	public abstract byte[] toByteArray();
}
