/*
 * Checks whether a string equals a constant that the class keeps as Base64 text. matches compares
 * its input with the result of decodeValue. decodeValue decodes the text with a hand-written
 * Base64 decoder on first use and stores the decoded string in a static field, so later calls
 * return the stored value without decoding again.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

public class EncodedConstantMatcher {
    /**
     * Null until the first decode. If a decode produced an empty string, the isEmpty test in
     * decodeValue would decode again on every call.
     */
    private static String cachedDecodedValue;

    public static boolean matches(String value) {
        // Null or empty input gives false, and so does an empty decoded constant; otherwise
        // TextUtils.equals compares the two strings.
        boolean flag = (!TextUtils.isEmpty(value)) && !TextUtils.isEmpty(decodeValue()) && TextUtils.equals(value, decodeValue());
        EncodedConstantMatcher.decodeValue();
        String.valueOf(flag);
        return flag;
    }

    // Decodes the embedded Base64 constant once and caches the result.
    private static String decodeValue() {
        if (TextUtils.isEmpty(cachedDecodedValue)) {
            // Base64 text is plain ASCII, so each byte here equals the character code the decoder
            // compares against.
            byte[] cin = "aHR0cDovL3Jlc2NuLnUzLnVjd2ViLmNvbS9odW1tZXIvcmVzL3F1YXJrX2ZvcmJpdF9ob3N0Lmh0bWw=".getBytes();
            byte[] cout = null;

            int len = cin.length;
            // Fewer than four input bytes make the output size 0, so the result is empty: for
            // example, length 3 gives 3 / 4 * 3 = 0.
            if (len / 4 * 3 == 0) {
                cout = new byte[0];
            } else {
                // The size counts every group of four characters, padding included, so it is an
                // upper bound: 8 characters reserve 6 bytes even if only 4 are produced.
                byte[] buffer = new byte[len / 4 * 3];
                int pad = 0;
                // strip trailing whitespace and padding, counting the '=' characters
                while (true) {
                    // Walks back from the end one byte at a time, so trailing whitespace and '='
                    // may come in any mix; only '=' adds to pad.
                    byte last = cin[len - 1];
                    if (last == '\r' || last == '\n' || last == '\t' || last == ' ') {
                        len--;
                    } else if (last == '=') {
                        pad++;
                        len--;
                    } else {
                        break;
                    }
                }

                int j = 0;//index of output
                int v = 0;//accumulated bits
                int count = 0;//number of significant characters read
                boolean invalid = false;
                // Each remaining character maps to its 6-bit value in the standard Base64
                // alphabet; whitespace in the body is skipped and not counted.
                for (int i = 0; i < len; i++) {
                    int c = cin[i];
                    if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
                        continue;
                    }
                    if (c >= 'A' && c <= 'Z') {
                        c = c - 'A';
                    } else if (c >= 'a' && c <= 'z') {
                        c = c - 'a' + 26;
                    } else if (c >= '0' && c <= '9') {
                        c = c - '0' + 52;
                    } else if (c == '+') {
                        c = 62;
                    } else if (c == '/') {
                        c = 63;
                    } else {
                        // Any other byte, including an '=' that is not at the end, stops decoding
                        // and leaves the result null.
                        invalid = true;
                        break;
                    }
                    // Each character shifts in 6 more bits. Older bits move out of the low 24, and
                    // the masks below read only those 24 bits, so overflow past bit 31 is
                    // harmless.
                    v = v << 6 | c;
                    // every fourth character completes three output bytes
                    if (count % 4 == 3) {
                        buffer[j++] = (byte) ((v & 0xFF0000) >> 16);
                        buffer[j++] = (byte) ((v & 0xFF00) >> 8);
                        buffer[j++] = (byte) (v & 0xFF);
                    }
                    count++;
                }
                if (invalid) {
                    cout = null;
                } else {
                    // Leftover characters are aligned to 24 bits. With pad 1, three characters
                    // hold 18 bits, and a shift of 6 yields two bytes. With pad 2, two characters
                    // hold 12 bits, and a shift of 12 yields one byte.
                    if (pad > 0) {
                        int shifted = v << (6 * pad);
                        buffer[j++] = (byte) ((shifted & 0xFF0000) >> 16);
                        if (pad == 1) {
                            buffer[j++] = (byte) ((shifted & 0xFF00) >> 8);
                        }
                    }
                    cout = new byte[j];
                    System.arraycopy(buffer, 0, cout, 0, j);
                }
            }

            // The decoded bytes become a String using the platform default charset.
            cachedDecodedValue = new String(cout);
        }
        return cachedDecodedValue;
    }

}
