/*
 * A Mojo struct with no fields: its 8-byte size covers only the data header, so encoding writes
 * that version 0 header and nothing else.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class EmptyStruct extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    static {
        DataHeader dataHeader = new DataHeader(8, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public EmptyStruct(int version) {
        super(8);
    }

    @Override
    public final void encode(Encoder encoder0) {
        new Encoder(encoder0.mEncoderState).encode(version);
    }
}
