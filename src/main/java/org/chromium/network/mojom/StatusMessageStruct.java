/*
 * Encodes and decodes a 24-byte struct made of an enum status at offset 8 and a required string at
 * offset 16.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class StatusMessageStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public int status;
    public String message;

    static {
        // 24 bytes is the 8-byte header, the 4-byte status padded to 8, and an 8-byte string
        // pointer.
        DataHeader dataHeader = new DataHeader(24, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public StatusMessageStruct(int version) {
        super(24);
    }

    public static StatusMessageStruct decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        try {
            DataHeader header = decoder0.readAndValidateDataHeader(versions);
            StatusMessageStruct result = new StatusMessageStruct(header.elementsOrVersion);

            result.status = decoder0.readInt(8);
            // Only statuses 0, 1 and 2 are accepted; anything else throws, so no result is
            // returned.
            if (result.status < 0 || result.status > 2) {
                throw new DeserializationException("Invalid enum value.");
            }

            // Passing false makes the string non-nullable, so a null pointer here fails the
            // decode.
            result.message = decoder0.readString(16, false);
            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        encoder1.encode(status, 8);
        encoder1.encode(message, 16, false);
    }
}
