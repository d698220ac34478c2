/*
 * Holds a command packet's version, flags, type and payload and writes its 16-byte header: four
 * magic bytes, version, a zero byte, flags and type, then eight zero bytes. hasMagicHeader checks
 * only the input's length and its first four bytes. create fills a new packet, and a negative
 * flags argument leaves flags at 0.
 */
package packetcodec;

public class CommandPacket {
    // "ucmd"
    private static final byte[] magic = new byte[]{0x75, 0x63, 0x6d, 0x64};

    private byte version = 1;
    private byte flags = 0;
    private byte type = 0;
    private byte[] payload = null;

    public static boolean hasMagicHeader(byte[] inData) {
        // Input of exactly 16 bytes, a header with nothing after it, is rejected.
        if (inData.length <= 16) {
            return false;
        }
        return (inData[0] == magic[0]) && (inData[1] == magic[1]) && (inData[2] == magic[2]) && (inData[3] == magic[3]);
    }

    public static CommandPacket create(byte[] payloadBytes, byte packetVersion, byte packetFlags, byte packetType) {
        CommandPacket packet = new CommandPacket();
        packet.version = packetVersion;
        if (packetFlags >= 0) {
            packet.flags = packetFlags;
        }
        packet.type = packetType;
        packet.payload = payloadBytes;
        return packet;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] buildHeader() {
        // Bytes 8 to 15 are never written and keep the array's default zero.
        byte[] r = new byte[16];
        r[0] = magic[0];
        r[1] = magic[1];
        r[2] = magic[2];
        r[3] = magic[3];
        r[4] = version;
        r[5] = 0;
        r[6] = flags;
        r[7] = type;
        return r;
    }

    public byte getVersion() {
        return version;
    }

}
