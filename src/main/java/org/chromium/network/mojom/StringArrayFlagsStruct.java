/*
 * Carries a required string array and two booleans in a 24-byte Mojo struct, with the array
 * pointer at offset 8 and the flags as bits 0 and 1 of byte 16. decode reads the array header
 * accepting any length, then reads one string per 8-byte slot. encode writes the same layout in
 * the same order.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class StringArrayFlagsStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public String[] names;
    public boolean flag0 = false;
    public boolean flag1 = false;

    static {
        DataHeader dataHeader = new DataHeader(24, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public StringArrayFlagsStruct(int version) {
        super(24);
    }

    public static StringArrayFlagsStruct decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The depth is raised before the nested reads and lowered in finally, even when a read
        // throws.
        decoder.increaseStackDepth();
        try {
            DataHeader header = decoder.readAndValidateDataHeader(versions);
            StringArrayFlagsStruct result = new StringArrayFlagsStruct(header.elementsOrVersion);
            Decoder sub = decoder.readPointer(8, false);
            DataHeader arrayHeader = sub.readDataHeaderForArray(-1, 8L);
            result.names = new String[arrayHeader.elementsOrVersion];
            for (int i = 0; i < arrayHeader.elementsOrVersion; i++) {
                // String i comes from slot 8 + i * 8, so the third string is at offset 24 of the
                // array.
                result.names[i] = sub.readString(8 + i * 8, false);
            }
            result.flag0 = decoder.readBoolean(16, 0);
            result.flag1 = decoder.readBoolean(16, 1);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        if (names != null) {
            Encoder arrayEncoder = encoder1.encoderForArray(8, names.length, 8, -1);
            for (int i = 0; i < names.length; i++) {
                arrayEncoder.encode(names[i], 8 + i * 8, false);
            }
        } else {
            // A null array is written as a null pointer at offset 8 rather than as an empty array.
            encoder1.encodeNullPointer(8, false);
        }
        encoder1.encode(16, 0, flag0);
        encoder1.encode(16, 1, flag1);
    }
}
