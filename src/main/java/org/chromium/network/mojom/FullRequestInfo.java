/*
 * Reads and writes a 96-byte Mojo struct of ints, longs, bit-packed booleans and six struct
 * pointers, each at a fixed offset shared by decode and encode. decode validates the header, reads
 * the scalars in offset order and range-checks kind. It then follows the pointers, passing some to
 * their own decode methods and reading others inline under their own stack-depth guard. The
 * session, cache and policy pointers are nullable; origin, route and detail are not.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.TokenStruct;

public final class FullRequestInfo extends Struct {
    public static final DataHeader[] versions;
    public static final DataHeader version;

    public int mode = 0;
    public int level = 0;
    public boolean enabled = false;
    public long startTime = 0;
    public long endTime = 0;
    public long deadline = 0;
    public int kind = 0;
    public boolean secure = false;
    public boolean verified = false;
    public TokenStruct origin;
    public WelleVex2LayoutCallback session;
    public BackupStatistics cache;
    public WelleVex2CollapseClickListener policy;
    public AiPickSupport route;
    public BgdViewContract detail;

    static {
        DataHeader dataHeader = new DataHeader(96, 0);
        versions = new DataHeader[] {dataHeader};
        version = dataHeader;
    }

    public FullRequestInfo(int version) {
        super(96);
    }

    public static FullRequestInfo decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        try {
            DataHeader header = decoder0.readAndValidateDataHeader(versions);
            FullRequestInfo result = new FullRequestInfo(header.elementsOrVersion);

            // Fields are read in wire-offset order rather than declaration order. For example,
            // startTime is declared before kind but lives at offset 32.
            result.mode = decoder0.readInt(8);
            result.level = decoder0.readInt(12);
            // The three booleans share byte 16 as bits 0, 1 and 2, which is why kind can start at
            // offset 20.
            result.enabled = decoder0.readBoolean(16, 0);
            result.secure = decoder0.readBoolean(16, 1);
            result.verified = decoder0.readBoolean(16, 2);
            result.kind = decoder0.readInt(20);
            // kind must lie in 0 through 9; 10 or any negative value throws and abandons the
            // decode.
            if (result.kind < 0 || result.kind > 9) {
                throw new DeserializationException("Invalid enum value.");
            }

            Decoder sub = decoder0.readPointer(24, false);
            result.origin = TokenStruct.decode(sub);

            // Each long takes 8 bytes, so the three timestamps fill offsets 32 to 55 before the
            // pointer at 56.
            result.startTime = decoder0.readLong(32);
            result.endTime = decoder0.readLong(40);
            result.deadline = decoder0.readLong(48);

            sub = decoder0.readPointer(56, true);
            result.session = WelleVex2LayoutCallback.decode(sub);

            sub = decoder0.readPointer(64, true);
            // This pointer was read as nullable, so a null here is normal and leaves cache null.
            if (sub == null) {
                result.cache = null;
            } else {
                // This nested read follows the usual struct decode steps: raise the depth,
                // validate the header against that type's versions, and lower the depth in
                // finally.
                sub.increaseStackDepth();
                try {
                    DataHeader cacheHeader = sub.readAndValidateDataHeader(BackupStatistics.versions);
                    result.cache = new BackupStatistics(cacheHeader.elementsOrVersion);
                } finally {
                    sub.decreaseStackDepth();
                }
            }

            sub = decoder0.readPointer(72, true);
            result.policy = WelleVex2CollapseClickListener.decode(sub);

            sub = decoder0.readPointer(80, false);
            if (sub == null) {
                result.route = null;
            } else {
                sub.increaseStackDepth();
                try {
                    DataHeader routeHeader = sub.readAndValidateDataHeader(AiPickSupport.versions);
                    result.route = new AiPickSupport(routeHeader.elementsOrVersion);
                } finally {
                    sub.decreaseStackDepth();
                }
            }

            sub = decoder0.readPointer(88, false);
            if (sub == null) {
                result.detail = null;
            } else {
                sub.increaseStackDepth();
                try {
                    DataHeader detailHeader = sub.readAndValidateDataHeader(BgdViewContract.versions);
                    result.detail = new BgdViewContract(detailHeader.elementsOrVersion);
                    // Offsets 8 and 12 are relative to the detail struct: code is its int, and
                    // enabled is bit 0 of its next word.
                    result.detail.code = sub.readInt(8);
                    result.detail.enabled = sub.readBoolean(12, 0);
                } finally {
                    sub.decreaseStackDepth();
                }
            }

            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    @Override
    public final void encode(Encoder encoder0) {
        Encoder encoder1 = new Encoder(encoder0.mEncoderState);
        encoder1.encode(version);
        encoder1.encode(mode, 8);
        encoder1.encode(level, 12);
        encoder1.encode(16, 0, enabled);
        encoder1.encode(16, 1, secure);
        encoder1.encode(16, 2, verified);
        encoder1.encode(kind, 20);
        // The final argument repeats the nullability that decode uses for the same offset, so the
        // two lists must be kept in step.
        encoder1.encode((Struct) origin, 24, false);
        encoder1.encode(32, startTime);
        encoder1.encode(40, endTime);
        encoder1.encode(48, deadline);
        encoder1.encode((Struct) session, 56, true);
        encoder1.encode((Struct) cache, 64, true);
        encoder1.encode((Struct) policy, 72, true);
        encoder1.encode((Struct) route, 80, false);
        encoder1.encode((Struct) detail, 88, false);
    }
}
