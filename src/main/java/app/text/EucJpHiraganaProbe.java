/*
 * Lead byte 0xA4 with a trail byte from 0xA1 to 0xF3 maps to row 0 to 82, so A4 A2 gives 1;
 * anything else gives -1.
 */
package app.text;

public class EucJpHiraganaProbe extends MultiByteProbe {

    @Override
    protected int getRowIndex(byte[] data, int pos) {
        int highByte = data[pos] & 0xFF;

        if (highByte == 0xA4) {
            int lowByte = data[pos + 1] & 0xFF;

            if ((lowByte >= 0xA1) && (lowByte <= 0xF3)) {
                return lowByte - 0xA1;
            }
        }

        return -1;
    }

}
