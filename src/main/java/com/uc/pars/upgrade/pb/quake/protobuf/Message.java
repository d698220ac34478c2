/*
 * Base for protobuf-backed messages. Subclasses describe their layout with createStruct and map
 * between a Struct and their own fields with parseStruct and fillStruct. Serializing runs
 * createStruct, fillStruct, computeStructSize, then writeStruct into an array of exactly that
 * size. Parsing runs createStruct, lets Parser fill it from bytes or a stream, then calls
 * parseStruct. Null input or a parser failure returns false.
 */
package com.uc.pars.upgrade.pb.quake.protobuf;

import android.util.Log;

import com.uc.pars.upgrade.pb.quake.DataEntry;
import com.uc.pars.upgrade.pb.quake.Quake;
import com.uc.pars.upgrade.pb.quake.QuakeDataOutputStream;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.adapter.QuakeAdapterHelper;
import com.uc.pars.upgrade.pb.quake.util.QuakeUtils;
import com.uc.pars.util.ParsLogUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class Message extends Quake {

	@Override
	public boolean parseFrom(DataEntry dataEntry) {
		if (dataEntry == null) {
			return false;
		}
		// mData is passed on as it is; a null mData returns false in the byte-array overload.
		return parseFrom(dataEntry.mData);
	}

	@Override
	public byte[] toByteArray() {
		Struct struct = createStruct();
		// The value fillStruct returns is ignored; the struct is serialized whatever it reports.
		fillStruct(struct);
		QuakeDataOutputStream outputStream = null;
		try {
			final byte[] array = new byte[Builder.computeStructSize(struct)];
			outputStream = new QuakeDataOutputStream(array);
			Builder.writeStruct(outputStream, struct);
			return array;
		} catch (IOException e) {
			ParsLogUtils.log("statCreateSyncData()>>"+e.toString());
			// An IOException is logged and turns into a null result rather than propagating.
			return null;
		} finally {
			QuakeUtils.safeClose(outputStream);
		}
	}

	@Override
	public boolean parseFrom(InputStream in) {
		if (in == null) {
			return false;
		}
		Struct struct = createStruct();
		if (!Parser.parseFrom(in, struct)) {
			return false;
		}
		return parseStruct(struct);
	}

	@Override
	public boolean parseFrom(byte[] data) {
		if (data == null) {
			return false;
		}
		Struct struct = createStruct();
		if (!Parser.parseFrom(data, struct)) {
			return false;
		}

		// Only this byte-array path catches exceptions from parseStruct: it logs them, reports
		// through QuakeAdapterHelper and returns false. The stream overload lets them propagate.
		try {
			return parseStruct(struct);
		} catch (Exception e) {
			Log.e("Bean", "parse struct exception", e);
			QuakeAdapterHelper.assertFail("parse struct exception" + e.getMessage());
		}

		return false;
	}

	@Override
	public abstract Struct createStruct();
	@Override
	public abstract boolean parseStruct(Struct struct);
	@Override
	public abstract boolean fillStruct(Struct struct);

}
