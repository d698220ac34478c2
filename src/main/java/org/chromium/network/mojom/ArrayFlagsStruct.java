/*
 * Converts a record of three pointer arrays and ten booleans to and from the Mojo wire format, at
 * fixed byte offsets that decode and encode must share. The static block fixes one 40-byte version
 * 0 header: decode validates against it and encode writes it first. decode follows each array
 * pointer, reads an array header that allows any length with 8-byte slots, then reads one pointer
 * or string per slot. Struct elements go to their own decode methods, and the booleans are
 * bit-packed after the arrays.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class ArrayFlagsStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public AssetCache[] items;
    public String[] names;
    public CropContext[] records;
    public boolean flag0 = false;
    public boolean flag1 = false;
    public boolean flag2 = false;
    public boolean flag3 = false;
    public boolean flag4 = false;
    public boolean flag5 = false;
    public boolean flag6 = false;
    public boolean flag7 = false;
    public boolean flag8 = false;
    public boolean flag9 = false;

    static {
        // 40 bytes is the 8-byte header, three 8-byte array pointers at offsets 8, 16 and 24, and
        // the two flag bytes at 32 and 33 padded out to 8.
        DataHeader dataHeader = new DataHeader(40, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public ArrayFlagsStruct(int version) {
        super(40);
    }

    public static ArrayFlagsStruct decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The depth counter is raised before any nested read and lowered in finally, so it stays
        // balanced even when a read throws.
        decoder.increaseStackDepth();
        try {
            DataHeader header = decoder.readAndValidateDataHeader(versions);
            ArrayFlagsStruct result = new ArrayFlagsStruct(header.elementsOrVersion);

            Decoder sub;
            DataHeader arrayHeader;
            int i;

            // Passing false makes a null pointer a decoding error, so items, names and records are
            // never null after a successful decode.
            sub = decoder.readPointer(8, false);
            // Length -1 accepts any element count, and each element takes 8 bytes after the 8-byte
            // array header, so element 2 sits at 8 + 2 * 8 = 24.
            arrayHeader = sub.readDataHeaderForArray(-1, 8L);
            result.items = new AssetCache[arrayHeader.elementsOrVersion];
            for (i = 0; i < arrayHeader.elementsOrVersion; i++) {
                Decoder nested = sub.readPointer(8 + i * 8, false);
                result.items[i] = AssetCache.decode(nested);
            }

            sub = decoder.readPointer(16, false);
            arrayHeader = sub.readDataHeaderForArray(-1, 8L);
            result.names = new String[arrayHeader.elementsOrVersion];
            for (i = 0; i < arrayHeader.elementsOrVersion; i++) {
                result.names[i] = sub.readString(8 + i * 8, false);
            }

            sub = decoder.readPointer(24, false);
            arrayHeader = sub.readDataHeaderForArray(-1, 8L);
            result.records = new CropContext[arrayHeader.elementsOrVersion];
            for (i = 0; i < arrayHeader.elementsOrVersion; i++) {
                Decoder nested = sub.readPointer(8 + i * 8, false);
                result.records[i] = CropContext.decode(nested);
            }

            result.flag0 = decoder.readBoolean(32, 0);
            result.flag1 = decoder.readBoolean(32, 1);
            result.flag2 = decoder.readBoolean(32, 2);
            result.flag3 = decoder.readBoolean(32, 3);
            result.flag4 = decoder.readBoolean(32, 4);
            result.flag5 = decoder.readBoolean(32, 5);
            result.flag6 = decoder.readBoolean(32, 6);
            result.flag7 = decoder.readBoolean(32, 7);
            // Flags 0 to 7 fill the eight bits of byte 32, so the ninth flag moves on to bit 0 of
            // byte 33.
            result.flag8 = decoder.readBoolean(33, 0);
            result.flag9 = decoder.readBoolean(33, 1);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        // A null array becomes a null pointer at offset 8. Otherwise encoderForArray writes an
        // array of 8-byte slots whose pointer goes at offset 8, and element i is encoded at 8 + i
        // * 8 inside it.
        if (items != null) {
            Encoder arrayEncoder = encoder1.encoderForArray(8, items.length, 8, -1);
            for (int i = 0; i < items.length; i++) {
                arrayEncoder.encode((Struct) items[i], 8 + i * 8, false);
            }
        } else {
            encoder1.encodeNullPointer(8, false);
        }
        if (names != null) {
            Encoder arrayEncoder = encoder1.encoderForArray(8, names.length, 16, -1);
            for (int i = 0; i < names.length; i++) {
                arrayEncoder.encode(names[i], 8 + i * 8, false);
            }
        } else {
            encoder1.encodeNullPointer(16, false);
        }
        if (records != null) {
            Encoder arrayEncoder = encoder1.encoderForArray(8, records.length, 24, -1);
            for (int i = 0; i < records.length; i++) {
                arrayEncoder.encode((Struct) records[i], 8 + i * 8, false);
            }
        } else {
            encoder1.encodeNullPointer(24, false);
        }
        // These byte and bit positions must match the readBoolean calls in decode, or flags end up
        // swapped on the receiving side.
        encoder1.encode(32, 0, flag0);
        encoder1.encode(32, 1, flag1);
        encoder1.encode(32, 2, flag2);
        encoder1.encode(32, 3, flag3);
        encoder1.encode(32, 4, flag4);
        encoder1.encode(32, 5, flag5);
        encoder1.encode(32, 6, flag6);
        encoder1.encode(32, 7, flag7);
        encoder1.encode(33, 0, flag8);
        encoder1.encode(33, 1, flag9);
    }
}
