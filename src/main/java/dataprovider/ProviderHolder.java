package dataprovider;

import java.util.Arrays;

import dataobject.ObjectFactory;
import packetcodec.CommandPacket;
import packetcodec.ObjectProduct;

/**
 * Holds the provider handed to the data layer, which makes codecs by (kind, version).
 * No key material is shipped with this build, so every codec it makes passes data through
 * unchanged.
 */
public class ProviderHolder implements ObjectFactory {

    public static final ProviderHolder provider = new ProviderHolder();

    public ObjectProduct create(byte first, byte second) {
        return new PassThroughCodec();
    }

    /**
     * Codec without a key: encrypt and wrapPayload copy the input, decode copies its first inLen
     * bytes, parsePacket wraps its first inLen bytes as a version-1 packet.
     */
    static class PassThroughCodec implements ObjectProduct {
        @Override
        public byte[] encrypt(byte[] inData) {
            return inData == null ? null : inData.clone();
        }

        @Override
        public byte[] wrapPayload(byte[] inData) {
            return inData == null ? null : inData.clone();
        }

        @Override
        public CommandPacket parsePacket(byte[] inData, byte inLen) {
            if (inData == null) {
                return null;
            }
            return CommandPacket.create(decode(inData, inLen & 0xFF), (byte) 1, (byte) 0, (byte) 0);
        }

        @Override
        public byte[] decode(byte[] inData, int inLen) {
            if (inData == null || inLen < 0) {
                return null;
            }
            return Arrays.copyOf(inData, Math.min(inLen, inData.length));
        }
    }
}
