package com.uc.pars.upgrade.pb.quake;

/**
 * One field of a Struct: its id, mode (1 required, 2 optional, 3 repeated), wire type code
 * (see Builder) and value, if one was set or parsed.
 */
public class Field {

	protected int mId;
	protected String mName;
	protected int mMode;
	protected int mType;
	protected Object mValue;

	public Field(int id, String name, int mode, int type) {
		mId = id;
		mName = name;
		mMode = mode;
		mType = type;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getMode() {
		return mMode;
	}

	public int getType() {
		return mType;
	}

	public boolean hasValue() {
		return mValue != null;
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object value) {
		mValue = value;
	}

	public int toInt() {
		return (int) toLong();
	}

	public long toLong() {
		if (mValue instanceof Number) {
			return ((Number) mValue).longValue();
		}
		if (mValue instanceof Boolean) {
			return ((Boolean) mValue) ? 1 : 0;
		}
		return 0;
	}

	public double toDouble() {
		if (mValue instanceof Number) {
			return ((Number) mValue).doubleValue();
		}
		return 0;
	}

	public float toFloat() {
		return (float) toDouble();
	}

	public boolean toBoolean() {
		if (mValue instanceof Boolean) {
			return (Boolean) mValue;
		}
		return toLong() != 0;
	}

	public byte[] toBytes() {
		if (mValue instanceof byte[]) {
			return (byte[]) mValue;
		}
		if (mValue instanceof ByteString) {
			return ((ByteString) mValue).bytes();
		}
		return null;
	}
}
