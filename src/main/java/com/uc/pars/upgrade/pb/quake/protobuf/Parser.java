package com.uc.pars.upgrade.pb.quake.protobuf;

import com.uc.pars.upgrade.pb.quake.Field;
import com.uc.pars.upgrade.pb.quake.Struct;
import com.uc.pars.upgrade.pb.quake.adapter.QuakeAdapterHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析Builder写出的PB格式数据,填入Struct中已声明的字段;未声明的字段跳过
 */
public class Parser
{
	public static boolean parseFrom(InputStream in, Struct struct) {
		if (in == null) {
			return false;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return parseFrom(out.toByteArray(), struct);
		} catch (IOException e) {
			QuakeAdapterHelper.handleException(e);
			return false;
		}
	}

	public static boolean parseFrom(byte[] data, Struct struct) {
		if (data == null) {
			return false;
		}
		try {
			parse(data, 0, data.length, struct);
			return true;
		} catch (RuntimeException e) {
			QuakeAdapterHelper.handleException(e);
			return false;
		}
	}

	private static void parse(byte[] data, int start, int end, Struct struct) {
		int[] pos = new int[] { start };
		while (pos[0] < end) {
			long tag = readVarint(data, pos, end);
			int id = (int) (tag >>> 3);
			int wireType = (int) (tag & 7);
			Field field = struct.findField(id);
			switch (wireType) {
				case 0: {
					long v = readVarint(data, pos, end);
					if (field != null) {
						setNumber(struct, field, v);
					}
				}
					break;
				case 1: {
					long v = readFixed(data, pos, end, 8);
					if (field != null) {
						setNumber(struct, field, v);
					}
				}
					break;
				case 5: {
					long v = readFixed(data, pos, end, 4);
					if (field != null) {
						setNumber(struct, field, v);
					}
				}
					break;
				case 2: {
					int len = (int) readVarint(data, pos, end);
					if (len < 0 || pos[0] + len > end) {
						throw new IllegalArgumentException("bad length " + len);
					}
					int from = pos[0];
					pos[0] += len;
					if (field == null) {
						break;
					}
					Struct slot = field instanceof Struct ? (Struct) field : null;
					if (slot != null && slot.getTemplate() != null) {
						Struct sub = slot.isRepeated() ? slot.newElement() : slot.getTemplate().createStruct();
						parse(data, from, from + len, sub);
						if (slot.isRepeated()) {
							slot.addChild(sub);
						} else {
							slot.adopt(sub);
						}
					} else {
						byte[] bytes = new byte[len];
						System.arraycopy(data, from, bytes, 0, len);
						if (slot != null && slot.isRepeated()) {
							Field child = new Field(id, slot.getName(), 1, slot.getElementType());
							child.setValue(bytes);
							slot.addChild(child);
						} else {
							field.setValue(bytes);
						}
					}
				}
					break;
				default:
					throw new IllegalArgumentException("unknown wire type " + wireType);
			}
		}
	}

	private static void setNumber(Struct struct, Field field, long raw) {
		int type = field instanceof Struct ? ((Struct) field).getElementType() : field.getType();
		Object value;
		switch (type) {
			case 3: // sint32
			case 8: // sint64
				value = Long.valueOf((raw >>> 1) ^ -(raw & 1));
				break;
			case 11:
				value = Boolean.valueOf(raw != 0);
				break;
			case 14:
				value = Double.valueOf(Double.longBitsToDouble(raw));
				break;
			case 15:
				value = Double.valueOf(Float.intBitsToFloat((int) raw));
				break;
			default:
				value = Long.valueOf(raw);
		}
		if (field instanceof Struct && ((Struct) field).isRepeated()) {
			Field child = new Field(field.getId(), field.getName(), 1, type);
			child.setValue(value);
			((Struct) field).addChild(child);
		} else {
			field.setValue(value);
		}
	}

	private static long readVarint(byte[] data, int[] pos, int end) {
		long result = 0;
		for (int shift = 0; shift < 64; shift += 7) {
			if (pos[0] >= end) {
				throw new IllegalArgumentException("truncated varint");
			}
			int b = data[pos[0]++];
			result |= (long) (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				return result;
			}
		}
		throw new IllegalArgumentException("malformed varint");
	}

	private static long readFixed(byte[] data, int[] pos, int end, int count) {
		if (pos[0] + count > end) {
			throw new IllegalArgumentException("truncated fixed field");
		}
		long result = 0;
		for (int i = 0; i < count; i++) {
			result |= (long) (data[pos[0]++] & 0xff) << (8 * i);
		}
		return result;
	}
}
