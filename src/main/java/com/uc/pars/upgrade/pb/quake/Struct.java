package com.uc.pars.upgrade.pb.quake;

import java.util.ArrayList;

/**
 * The fields of one message, in the order they were added. A nested message field is a Struct
 * built from its template message; a repeated field (mode 3) is a Struct marked repeated whose
 * children all carry the field's id, so that Builder writes each of them with its own tag.
 */
public class Struct extends Field {

	private ArrayList<Field> mFields = new ArrayList<Field>();
	private boolean mRepeated;
	private boolean mSet;
	private Quake mTemplate;
	private int mElementType;

	public Struct(String name, int type) {
		super(0, name, 1, type);
	}

	private Struct(int id, String name, int mode, Quake template, boolean repeated, int elementType) {
		super(id, name, mode, 50);
		mTemplate = template;
		mRepeated = repeated;
		mElementType = elementType;
	}

	public void addField(int id, String name, int mode, int type) {
		if (mode == 3) {
			mFields.add(new Struct(id, name, mode, null, true, type));
		} else {
			mFields.add(new Field(id, name, mode, type));
		}
	}

	public void addField(int id, String name, int mode, Quake template) {
		mFields.add(new Struct(id, name, mode, template, mode == 3, 50));
	}

	public boolean isRepeated() {
		return mRepeated;
	}

	public Quake getTemplate() {
		return mTemplate;
	}

	/** Type code of the elements of a repeated field (50 for messages). */
	public int getElementType() {
		return mElementType;
	}

	@Override
	public boolean hasValue() {
		return mRepeated ? !mFields.isEmpty() : (mSet || mId == 0);
	}

	public int size() {
		return mFields.size();
	}

	public Field get(int index) {
		return mFields.get(index);
	}

	public Field findField(int id) {
		for (Field f : mFields) {
			if (f.getId() == id) {
				return f;
			}
		}
		return null;
	}

	/** Number of values of repeated field {@code id}. */
	public int size(int id) {
		Field f = findField(id);
		if (f instanceof Struct && ((Struct) f).mRepeated) {
			return ((Struct) f).mFields.size();
		}
		return f != null && f.hasValue() ? 1 : 0;
	}

	/** Takes over the fields of {@code filled} (a Struct created by this field's template). */
	public void adopt(Struct filled) {
		mFields = filled.mFields;
		mSet = true;
	}

	/** Appends one value to this repeated field. */
	public void addChild(Field child) {
		child.mId = mId;
		mFields.add(child);
	}

	public Struct newElement() {
		Struct s = mTemplate.createStruct();
		s.mId = mId;
		s.mSet = true;
		return s;
	}

	public int getInt(int id) {
		Field f = findField(id);
		return f != null ? f.toInt() : 0;
	}

	public long getLong(int id) {
		Field f = findField(id);
		return f != null ? f.toLong() : 0;
	}

	public boolean getBoolean(int id) {
		Field f = findField(id);
		return f != null && f.toBoolean();
	}

	public ByteString getByteString(int id) {
		Field f = findField(id);
		if (f == null || f.toBytes() == null) {
			return null;
		}
		if (f.getValue() instanceof ByteString) {
			return (ByteString) f.getValue();
		}
		return ByteString.wrap(f.toBytes());
	}

	public byte[] getBytes(int id) {
		Field f = findField(id);
		return f != null ? f.toBytes() : null;
	}

	public Quake getQuake(int id, Quake quake) {
		Field f = findField(id);
		if (!(f instanceof Struct) || !f.hasValue()) {
			return null;
		}
		quake.parseStruct((Struct) f);
		return quake;
	}

	public Quake getQuake(int id, int index, Quake quake) {
		Field f = findField(id);
		if (!(f instanceof Struct) || index >= ((Struct) f).mFields.size()) {
			return null;
		}
		Field element = ((Struct) f).mFields.get(index);
		if (!(element instanceof Struct)) {
			return null;
		}
		quake.parseStruct((Struct) element);
		return quake;
	}

	public void setInt(int id, int value) {
		setValue(id, Integer.valueOf(value));
	}

	public void setLong(int id, long value) {
		setValue(id, Long.valueOf(value));
	}

	public void setBoolean(int id, boolean value) {
		setValue(id, Boolean.valueOf(value));
	}

	public void setByteString(int id, ByteString value) {
		setValue(id, value);
	}

	public void setBytes(int id, byte[] value) {
		setValue(id, value);
	}

	private void setValue(int id, Object value) {
		Field f = findField(id);
		if (f == null) {
			return;
		}
		if (f instanceof Struct && ((Struct) f).mRepeated) {
			Field child = new Field(id, f.getName(), 1, ((Struct) f).mElementType);
			child.setValue(value);
			((Struct) f).addChild(child);
		} else {
			f.setValue(value);
		}
	}

	public void setQuake(int id, String name, Quake quake) {
		Field f = findField(id);
		if (!(f instanceof Struct) || quake == null) {
			return;
		}
		Struct filled = quake.createStruct();
		quake.fillStruct(filled);
		((Struct) f).adopt(filled);
	}

	public void setRepeatedValue(int id, Quake quake) {
		Field f = findField(id);
		if (!(f instanceof Struct) || quake == null) {
			return;
		}
		Struct element = quake.createStruct();
		quake.fillStruct(element);
		element.mSet = true;
		((Struct) f).addChild(element);
	}
}
