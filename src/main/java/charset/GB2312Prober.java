/*
 * Turns a pair whose bytes are both at least 0xA1 into a row-major index with 94 per row, e.g. B0
 * A2 gives 15*94+1 = 1411; other pairs give -1.
 */
package charset;

public class GB2312Prober extends MultiByteProber {

    @Override
    protected int getOrder(byte[] buf, int offset) {
        int firstByte = buf[offset] & 0xFF;

        // 每区 94 个字符，两个字节均从 0xA1 开始
        if (firstByte >= 0xA1) {
            int secondByte = buf[offset + 1] & 0xFF;
            if (secondByte < 0xA1) {
                return -1;
            }
            return (firstByte - 0xA1) * 94 + (secondByte - 0xA1);
        } else {
            return -1;
        }
    }
}
