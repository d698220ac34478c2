/*
 * Pairs a UrlStruct with a label string in a 24-byte Mojo struct, with the url pointer at offset 8
 * and the label pointer at 16, both non-nullable.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.url.internal.mojom.UrlStruct;

public final class UrlWithLabelStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public UrlStruct url;
    public String label;

    static {
        DataHeader dataHeader = new DataHeader(24, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public UrlWithLabelStruct(int version) {
        super(24);
    }

    public static UrlWithLabelStruct decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        try {
            DataHeader header = decoder0.readAndValidateDataHeader(versions);
            UrlWithLabelStruct result = new UrlWithLabelStruct(header.elementsOrVersion);

            Decoder sub = decoder0.readPointer(8, false);
            // The url is decoded by UrlStruct's own decode from the followed pointer, while this
            // struct's stack depth is still raised.
            result.url = UrlStruct.decode(sub);

            // The label is read with nullable set to false, so a missing label fails decoding
            // rather than giving null.
            result.label = decoder0.readString(16, false);
            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        // After the header, encode writes offset 8 and then offset 16, the same order decode reads
        // them.
        encoder1.encode((Struct) url, 8, false);
        encoder1.encode(label, 16, false);
    }
}
