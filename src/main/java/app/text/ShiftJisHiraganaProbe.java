/*
 * Lead byte 0x82 with a trail byte from 0x9F to 0xF1 maps to row 0 to 82, so 82 A0 gives 1;
 * anything else gives -1.
 */
package app.text;

public class ShiftJisHiraganaProbe extends MultiByteProbe {

    @Override
    protected int getRowIndex(byte[] data, int pos) {
        int highByte = data[pos] & 0xFF;

        if (highByte == 0x82) {
            int lowByte = data[pos + 1] & 0xFF;

            if ((lowByte >= 0x9F) && (lowByte <= 0xF1)) {
                return lowByte - 0x9F;
            }
        }

        return -1;
    }

}
