/*
 * Static Base64 encoder and decoder over byte arrays using the standard alphabet with '=' padding.
 * Decoding precomputes the output length from the padding and then fills it by shifting six bits
 * per valid character. It throws if the count it filled does not match that length.
 */
package app.codec;

public final class Base64Codec {
    // index 64 is the '=' padding character
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps each byte value to its 6-bit digit, with −1 for anything outside the alphabet,
     * including '='.
     */
    private static byte[] decodeTable = new byte[256];

    static {
        for (int index = 0; index < 256; ++index) {
            decodeTable[index] = -1;
        }
        for (int index = 'A'; index <= 'Z'; ++index) {
            decodeTable[index] = (byte) (index - 'A');
        }
        for (int index = 'a'; index <= 'z'; ++index) {
            decodeTable[index] = (byte) (index + 26 - 'a');
        }
        for (int index = '0'; index <= '9'; ++index) {
            decodeTable[index] = (byte) (index + 52 - '0');
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    public static byte[] decode(byte[] input) {
        // Every 4 characters carry 3 bytes, less one per trailing '='. For example, 4 characters
        // ending in one '=' give 2 bytes.
        int outputLength = ((input.length + 3) / 4) * 3;
        if ((input.length > 0) && (input[(input.length - 1)] == 61)) {
            --outputLength;
        }
        if ((input.length > 1) && (input[(input.length - 2)] == 61)) {
            --outputLength;
        }
        byte[] output = new byte[outputLength];
        int outputIndex = 0;
        int buffer = 0;
        int bitsRead = 0;
        for (int i = 0; i < input.length; ++i) {
            // The & 0xFF turns signed bytes into indexes from 0 to 255. Characters mapping to −1,
            // such as '=', line breaks or spaces, are skipped.
            byte sixBits = decodeTable[(input[i] & 0xFF)];
            if (sixBits >= 0) {
                bitsRead += 6;
                // High bits shifted out of the int do not matter, because only the 8 bits just
                // above bitsRead are read, and bitsRead stays below 8 after each byte.
                buffer <<= 6;
                buffer |= sixBits;
                if (bitsRead >= 8) {
                    bitsRead -= 8;
                    output[outputIndex] = ((byte) (buffer >> bitsRead & 0xFF));
                    ++outputIndex;
                }
            }
        }
        // Input whose length or skipped characters break the 4-to-3 estimate ends here. Line
        // breaks are one example, because they count toward the length yet yield nothing.
        if (outputIndex != output.length) {
            throw new RuntimeException("miscalculated data length!");
        }
        return output;
    }

    public static byte[] encode(byte[] data)
    {
        // Each started group of 3 bytes becomes 4 characters. For example, 2 bytes give 4
        // characters with one '='.
        byte[] output = new byte[(data.length + 2) / 3 * 4];

        int inputIndex = 0;
        int outputIndex = 0;
        while (inputIndex < data.length)
        {
            boolean byte1Read = false;
            boolean byte2Read = false;

            int byte0 = data[(inputIndex++)] & 0xFF;
            int buf = byte0 << 8;
            if (inputIndex < data.length)
            {
                byte1Read = true;
                int byte1 = data[(inputIndex++)] & 0xFF;
                buf |= byte1;
            }
            // This shift runs even when the second byte is missing, so the three bytes always sit
            // in a fixed 24-bit layout.
            buf <<= 8;
            if (inputIndex < data.length)
            {
                byte2Read = true;
                int byte2 = data[(inputIndex++)] & 0xFF;
                buf |= byte2;
            }
            // A missing byte selects index 64, which writes '=' padding in place of a data digit.
            output[(outputIndex + 3)] = ((byte)alphabet[(byte2Read ? buf & 0x3F : 64)]);
            buf >>= 6;
            output[(outputIndex + 2)] = ((byte)alphabet[(byte1Read ? buf & 0x3F : 64)]);
            buf >>= 6;
            output[(outputIndex + 1)] = ((byte)alphabet[(buf & 0x3F)]);
            buf >>= 6;
            output[(outputIndex + 0)] = ((byte)alphabet[(buf & 0x3F)]);
            outputIndex += 4;
        }
        return output;
    }
}
