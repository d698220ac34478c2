/*
 * Decodes standard Base64 bytes (A–Z, a–z, 0–9, '+', '/'), skipping spaces, tabs and line breaks,
 * and returns null on any other character. Trailing '=' padding is counted first. The remaining
 * characters are then packed six bits at a time and flushed as three bytes per four characters.
 */
package codec3;

public class Base64Decoder {

    public static byte[] decode(byte[] data) {
        int len = data.length;
        // Sized at three bytes per four input bytes, so input shorter than four bytes returns an
        // empty array.
        byte[] buf = new byte[(len / 4) * 3];
        if (buf.length == 0) {
            return new byte[0];
        }
        int eq = 0;
        int end = len;
        byte cur;
        // Walks back from the end past whitespace, counting '=' until the first data character, so
        // end marks where decoding stops.
        while (end > 0) {
            cur = data[end - 1];
            if (cur != '\n' && cur != '\r' && cur != ' ' && cur != '\t') {
                if (cur != '=') break;
                eq++;
            }
            end--;
        }
        int bits = 0;
        int acc = 0;
        int pos = 0;
        for (int i = 0; i < end; i++) {
            byte ch = data[i];
            if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                continue;
            }
            int val;
            if (ch >= 'A' && ch <= 'Z') {
                val = ch - 'A';
            } else if (ch >= 'a' && ch <= 'z') {
                val = ch - 'a' + 26;
            } else if (ch >= '0' && ch <= '9') {
                val = ch - '0' + 52;
            } else if (ch == '+') {
                val = 62;
            } else if (ch == '/') {
                val = 63;
            } else {
                return null;
            }
            acc = (acc << 6) | (byte) val;
            // After every fourth character, the low 24 bits of acc hold three whole bytes. Bits
            // left over from earlier groups sit above bit 24 and are masked off.
            if (bits % 4 == 3) {
                buf[pos++] = (byte) ((acc & 0b111111110000000000000000) >> 16);
                buf[pos++] = (byte) ((acc & 0b000000001111111100000000) >> 8);
                buf[pos++] = (byte) (acc & 0b000000000000000011111111);
            }
            bits++;
        }
        // Leftover characters are shifted as if padded with zero bits. Two characters plus "=="
        // (12 bits shifted by 12) yield one byte; three characters plus "=" (18 bits shifted by 6)
        // yield two.
        if (eq > 0 && bits > 0) {
            acc = acc << (eq * 6);
            buf[pos++] = (byte) ((acc & 0b111111110000000000000000) >> 16);
            if (eq == 1) {
                buf[pos++] = (byte) ((acc & 0b000000001111111100000000) >> 8);
            }
        }
        byte[] out = new byte[pos];
        System.arraycopy(buf, 0, out, 0, pos);
        return out;
    }
}
