/*
 * Encodes a Struct of typed Fields into protobuf wire format and computes the encoded size in
 * advance. writeStruct and computeStructSize walk the fields in the same order and switch on the
 * same type codes. The size from computeStructSize must therefore match what writeStruct emits,
 * because Message.toByteArray allocates exactly that many bytes. Nested structs get a tag and a
 * varint length prefix computed recursively, except repeated ones, whose fields are written
 * directly. The varint and fixed-width writers below are the building blocks both paths rely on.
 */
package com.uc.pars.upgrade.pb.quake.protobuf;

import com.uc.pars.upgrade.pb.quake.Field;
import com.uc.pars.upgrade.pb.quake.QuakeDataOutputStream;
import com.uc.pars.upgrade.pb.quake.Struct;

import java.io.IOException;

/**
 * 用来处理PB格式的编码,用来处理类似C结构类型的数据
 */
public class Builder
{
	/**
	 * Only the varint wire type has a name; the others appear as literals: 1 for 64-bit fixed, 2
	 * for length-delimited, 5 for 32-bit fixed.
	 */
	private final static int WIRETYPE_VARINT           = 0;//int32, int64, uint32, uint64, sint32, sint64, bool, enum
	//将整形数写入字节流时使用的线程缓冲
	public static ThreadLocal<byte[]> threadBuffer = new ThreadLocal<byte[]>() {
			@Override
			public byte[] initialValue() {
				// Five bytes is the longest varint an int can need; one array per thread lets
				// concurrent writers avoid sharing it.
				return new byte[5];
			}
		};
	/**
	 * 传入Key Id,返回对应的Tag Size
	 */
	public static int computeTagSize(int key) {
		// The wire type is left out because it only occupies the low 3 bits freed by the shift and
		// never changes the byte count. Example: key 16 gives 128, which needs 2 bytes.
		return computeRawVarint32Size(key << 3);
	}

	/**
	 * 用来获取变长整形数据的字节数,一个字节最高为用来做标志位,所以只计算7位有效数据
	 */
	public static int computeRawVarint32Size(final int value) {
		// Each test asks whether any bit above the lowest 7, 14, 21 or 28 bits is set. Example:
		// 300 has bits above 7 but none above 14, so it takes 2 bytes; any negative int takes 5.
		if ((value & (0xffffffff <<  7)) == 0) return 1;
		if ((value & (0xffffffff << 14)) == 0) return 2;
		if ((value & (0xffffffff << 21)) == 0) return 3;
		if ((value & (0xffffffff << 28)) == 0) return 4;
		return 5;
	}

	/**
	 * 返回long类型数据按变长编码占用的字节数
	 */
	public static int computeInt64SizeNoTag(final long value) {
		return computeRawVarint64Size(value);
	}

	/**
	 * 返回64位变长整数占用的字节数(1-10)
	 */
	public static int computeRawVarint64Size(final long value) {
		// Same scheme with ten 7-bit groups; any negative long has bit 63 set and takes 10 bytes.
		if ((value & (0xffffffffffffffffL <<  7)) == 0) return 1;
		if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
		if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
		if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
		if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
		if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
		if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
		if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
		if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
		return 10;
	}

	/**
	 * ZigZag maps small magnitudes of either sign to small unsigned values: 0→0, -1→1, 1→2, -2→3.
	 * n >> 63 is all ones for negatives, which flips the shifted bits.
	 */
	public static long pbZigZagEncode64(long n) {
		// Note:  the right-shift must be arithmetic
		return (n << 1) ^ (n >> 63);
	}

	/**
	 * PB的数据当做long类型进行特别处理，对应占用的字节数,这里将long数据处理成正负数均可的情况，即被统一编码到字段中
	 */
	public static int computeSInt64SizeNoTag(final long value) {
		return computeRawVarint64Size(pbZigZagEncode64(value));
	}

	/**
	 * 作为无符号的long 值，计算对应占用的字节数，不包含Tag
	 */
	public static int computeUInt64SizeNoTag(final long value) {
		return computeRawVarint64Size(value);
	}

	/**
	 * Tag bytes plus the plain varint length; a negative value counts as 10 bytes.
	 */
	public static int pbComputeInt64Size(final int fieldNumber, final long value) {
		return computeTagSize(fieldNumber) + computeInt64SizeNoTag(value);
	}

	/**
	 * 有符号(ZigZag编码)的long值,包含Tag的字节数
	 */
	public static int pbComputeSInt64Size(final int fieldNumber, final long value) {
		return computeTagSize(fieldNumber) + computeSInt64SizeNoTag(value);
	}

	public static int pbComputeUInt64Size(final int fieldNumber, final long value) {
		return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(value);
	}

	/**
	 * 32位编码 
	 */
	public static void pbWriteInt32(final int fieldNumber, final int value, final QuakeDataOutputStream output)
		throws IOException
	{
		writeTag(fieldNumber, WIRETYPE_VARINT, output);
		// A negative int goes through the negative branch of writeRawVarint32 and takes five
		// bytes, the same count computeStructSize adds for a negative int32.
		writeRawVarint32(value, output);
	}

	public static void pbWriteInt64(final int fieldNumber, final long value, final QuakeDataOutputStream output)
		throws IOException
	{
		writeTag(fieldNumber, WIRETYPE_VARINT, output);
		pbWriteVarint64(value, output);
	}

	public static void pbWriteSInt64(final int fieldNumber, final long value, final QuakeDataOutputStream output)
		throws IOException
	{
		writeTag(fieldNumber, WIRETYPE_VARINT, output);
		pbWriteVarint64(pbZigZagEncode64(value), output);
	}

	public static void pbWriteUInt64(final int fieldNumber, final long value, final QuakeDataOutputStream output)
		throws IOException
	{
		writeTag(fieldNumber, WIRETYPE_VARINT, output);
		pbWriteVarint64(value, output);
	}

	/**
	 * The unsigned shift clears the sign bits, so a negative value ends after 10 bytes instead of
	 * looping forever.
	 */
	public static void pbWriteVarint64(final long value, final QuakeDataOutputStream output) throws IOException {
		long val = value;
		while (true) {
			if ((val & ~0x7fL) == 0) {
				output.write((int) val);
				return;
			} else {
				output.write(((int) val & 0x7f) | 0x80);
				val >>>= 7;
			}
		}
	}

	//Tag由Key Id和wire type组成,wire type被放置在最低3位
	public static void writeTag(final int fieldNumber, final int wireType, final QuakeDataOutputStream output)
		throws IOException
	{
		// Example: field 3 with wire type 2 gives (3 << 3) | 2 = 26, a single byte.
		writeRawVarint32((fieldNumber << 3) | wireType, output);
	}

	/**
	 * 将int类型的数据写入到输出流中,按照PB的标准
	 */
	public static void writeRawVarint32(final int value, final QuakeDataOutputStream output)
		throws IOException
	{
		//负数逐字节写入,其余使用线程缓冲一次写入
		if ((value & 0x80000000) != 0) {
			// Emits 7 bits at a time with the continuation bit set; the unsigned shift makes the
			// value non-negative after the first step, so exactly five bytes come out.
			int tempValue = value;
			while (true) {
				if ((tempValue & ~0x7FL) == 0) {
					output.write(tempValue);
					return;
				} else {
					output.write((tempValue & 0x7F) | 0x80);
					tempValue >>>= 7;
				}
			}
		} else {
			byte[] temp = threadBuffer.get();
			// Every byte is first stored with the continuation bit, then the last one used has it
			// cleared and offset becomes the byte count. Example: 300 stores 0xAC, then 0x82,
			// which is cleared to 0x02, so the two bytes AC 02 are written.
			temp[0] = (byte) (value | 0x80);
			int offset = 1;
			if (value >= (1 << 7)) {
				temp[1] = (byte) ((value >> 7) | 0x80);
				if (value >= (1 << 14)) {
					temp[2] = (byte) ((value >> 14) | 0x80);
					if (value >= (1 << 21)) {
						temp[3] = (byte) ((value >> 21) | 0x80);
						offset = 4;
						if (value >= (1 << 28)) {
							// For a non-negative int, value >> 28 is at most 7, so this last byte
							// never needs the continuation bit.
							temp[4] = (byte) (value >> 28);
							offset = 5;
						} else {
							//最后一个字节去掉标志位
							temp[3] = (byte) (temp[3] & 0x7F);
						}
					} else {
						temp[2] = (byte) (temp[2] & 0x7F);
						offset = 3;
					}
				} else {
					temp[1] = (byte) (temp[1] & 0x7F);
					offset = 2;
				}
			} else {
				temp[0] = (byte) (temp[0] & 0x7F);
			}

			output.write(temp, 0, offset);
		}
	}

	/**
	 * Fields that are null or have no value are skipped, and unknown type codes write nothing;
	 * computeStructSize treats both cases the same way, so the sizes agree.
	 */
	public static void writeStruct(QuakeDataOutputStream output,
								   Struct bean) throws IOException
	{
		int nSize = bean.size();
		for (int i = 0; i < nSize; i++)
		{
			Field field = bean.get(i);

			if (field == null || !field.hasValue()) {
				continue;
			}

			int key = field.getId();

			int nType = field.getType();

			switch(nType)
			{
				case 1: // int32
					pbWriteInt32(key, field.toInt(), output);
					break;
				case 6: // int64
				{
					pbWriteInt64(key, field.toLong(), output);
				}
					break;
				case 3: // sint32
				{
					final int n = field.toInt();
					writeTag(key, WIRETYPE_VARINT, output);
					// Inline 32-bit ZigZag: -1 becomes 1 and 1 becomes 2 before varint encoding.
					writeRawVarint32((n << 1) ^ (n >> 31), output);
				}
					break;
				case 8: // sint64
				{
					pbWriteSInt64(key, field.toLong(), output);
				}
					break;
				case 2: // uint32
				{
					int i32 = field.toInt();
					writeTag(key, WIRETYPE_VARINT, output);
					// An int with its top bit set is written in five bytes by the negative branch.
					writeRawVarint32(i32, output);
				}
					break;
				case 7: // uint64
				{
					pbWriteUInt64(key, field.toLong(), output);
				}
					break;
				case 4: // 32位定长
				case 5:
				{
					// Type codes 4 and 5 share the same 4-byte little-endian encoding.
					int i32 = field.toInt();
					writeFixed32(key, i32, output);
				}
					break;
				case 9: // 64位定长
				case 10: {
					long i64 = field.toLong();
					writeFixed64(key, i64, output);
				}
					break;
				case 14: { // double
					double dValue = field.toDouble();
					// The raw bit pattern is written, so a NaN payload is kept as it is.
					long i64 = Double.doubleToRawLongBits(dValue);
					writeFixed64(key, i64, output);
				}
					break;
				case 15: { // float
					float fValue = field.toFloat();
					int b32 = Float.floatToRawIntBits(fValue);
					writeFixed32(key, b32, output);
				}
					break;
				case 12: { // 按长度分隔
					byte[] bytes = field.toBytes();
					if (bytes == null) {
						// This continue applies to the for loop, so a field with null bytes is
						// skipped entirely; computeStructSize skips it too.
						continue;
					}
					writeTag(key, 2, output);
					writeRawVarint32(bytes.length, output);
					output.write(bytes, 0, bytes.length);
				}
					break;
				case 13: { // 按长度分隔
					byte[] bytes = field.toBytes();
					if (bytes == null) {
						continue;
					}
					writeTag(key, 2, output);
					writeRawVarint32(bytes.length, output);
					output.write(bytes, 0, bytes.length);
				}
					break;
				case 11: // bool
				{
					int n = 0;
					if (field.toBoolean()) {
						n = 1;
					}

					writeTag(key, WIRETYPE_VARINT, output);
					writeRawVarint32(n, output);
				}
					break;
				case 50: // 嵌套的Struct
				{
					// A type 50 field must be a Struct or the cast fails. A non-repeated struct
					// gets a tag and length prefix before its body; a repeated one has its fields
					// written at this level with no wrapper.
					Struct subStruct = (Struct)field;
					if (!subStruct.isRepeated()) {
						int byteCount = computeStructSize(subStruct);
						writeTag(key, 2, output);
						writeRawVarint32(byteCount, output);
					}
					writeStruct(output, subStruct);
				}
					break;
				default:
				{
				}
			}
		}
		
	}

	/**
	 * 计算一个Struct中包含的字节数
	 * @param bean 要计算的Struct
	 * @return 返回字节数
	 */
	public static int computeStructSize(Struct bean) {
		// Must count exactly the bytes writeStruct emits for the same struct, because that output
		// goes into an array of this size.
		int nSize = bean.size();
		int nCount = 0;
		for (int i = 0; i < nSize; i++)
		{
			Field field = bean.get(i);

			if (field == null || !field.hasValue()) {
				continue;
			}

			int nType = field.getType();
			switch(nType)
			{
			case 50: { // 嵌套的Struct
				int key = field.getId();
				Struct subStruct = (Struct)field;
				int nSubStructSize = computeStructSize(subStruct); //
				if (!subStruct.isRepeated()) //被标注为一个repeated的区域不需要Tag信息
				{
					// The length prefix is sized from the body alone, then the tag is added.
					// Example: key 1 with a 200-byte body gives 1 + 2 + 200 = 203.
					nSubStructSize += computeTagSize(key) + computeRawVarint32Size(nSubStructSize); //计算Tag与长度信息
				}
				nCount += nSubStructSize;

			}
				break;
			case 1: { // int32
				int key = field.getId();
				int n = field.toInt();
				int nStructSize = computeTagSize(key);
				if (n < 0) {
					// Matches writeRawVarint32, which writes any negative int in five bytes.
					nStructSize += 5;
				} else {
					nStructSize += computeRawVarint32Size(n);
				}
				nCount += nStructSize;

			}
				break;
			case 6: { // int64
				int key = field.getId();
				long l = field.toLong();
				nCount += pbComputeInt64Size(key, l);

			}
				break;
			case 3: { // sint32
				int key = field.getId();
				final int n = field.toInt();
				int nStructSize = computeTagSize(key);
				nStructSize += computeRawVarint32Size((n << 1) ^ (n >> 31));
				nCount += nStructSize;

			}
				break;
			case 8: { // sint64
				int key = field.getId();
				long l = field.toLong();
				nCount += pbComputeSInt64Size(key, l);
			}
				break;
			case 2: { // uint32
				int key = field.getId();
				int i32 = field.toInt();
				int nStructSize = computeTagSize(key);
				nStructSize += computeRawVarint32Size(i32);
				nCount += nStructSize;

			}
				break;
			case 7: { // uint64
				int key = field.getId();
				long l = field.toLong();
				nCount += pbComputeUInt64Size(key, l);
			}
				break;
			case 4: // 32位定长
			case 5: {
				int key = field.getId();
				int nStructSize = computeTagSize(key);
				nStructSize += 4;
				nCount += nStructSize;

			}
				break;
			case 9: // 64位定长
			case 10: {
				int key = field.getId();
				int nStructSize = computeTagSize(key);
				nStructSize += 8;
				nCount += nStructSize;

			}
				break;
			case 14: { // double
				int key = field.getId();
				int nStructSize = computeTagSize(key);
				nStructSize += 8;
				nCount += nStructSize;

			}
				break;
			case 15: { // float
				int key = field.getId();
				int nStructSize = computeTagSize(key);
				nStructSize += 4;
				nCount += nStructSize;

			}
				break;
			case 12: // 按长度分隔
			case 13: {
				int key = field.getId();
				byte[] bytes = field.toBytes();
				if (bytes == null) {
					continue;
				}
				int nLen = bytes.length;
				int nStructSize = computeTagSize(key);
				nStructSize += computeRawVarint32Size(nLen);
				nStructSize += nLen;
				nCount += nStructSize;

			}
				break;
			case 11: { // bool
				int key = field.getId();
				int nStructSize = computeTagSize(key);
				// A bool is written as the varint 0 or 1, which is always one byte.
				nStructSize += 1;
				nCount += nStructSize;
			}
				break;
			default: {
			}
			}
		}
		return nCount;
	}

	//按小端序写入4个字节
	public static void writeFixed32(final int fieldNumber, final int value, final QuakeDataOutputStream output)
		throws IOException
	{
		// Wire type 5, then the value in little-endian order: 0x01020304 becomes 04 03 02 01.
		// Masking each byte makes the arithmetic shift harmless for negative values.
		writeTag(fieldNumber, 5, output);
		int n = value;
		output.writeByte(n & 0xff);

		n >>= 8;
		output.writeByte(n & 0xff);

		n >>= 8;
		output.writeByte(n & 0xff);

		n >>= 8;
		output.writeByte(n & 0xff);
	}

	//按小端序写入8个字节
	public static void writeFixed64(final int fieldNumber, final long value, final QuakeDataOutputStream output)
		throws IOException
	{
		// Wire type 1, then 8 bytes in little-endian order, lowest byte first.
		writeTag(fieldNumber, 1, output);
		long val = value;
		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
		val >>= 8;

		output.write(((int) val) & 0xFF);
	}

}
