package charset;

public class GB2312Prober extends MultiByteProber {

    @Override
    protected int getOrder(byte[] buf, int offset) {
        int b1 = buf[offset] & 0xFF;

        // 每区 94 个字符，两个字节均从 0xA1 开始
        if (b1 >= 0xA1) {
            // Reads offset + 1, so two bytes are needed. Example: B0 A1 gives (0xB0 - 0xA1) * 94 +
            // 0 = 1410.
            int b2 = buf[offset + 1] & 0xFF;
            if (b2 < 0xA1) {
                return -1;
            }
            return (b1 - 0xA1) * 94 + (b2 - 0xA1);
        } else {
            return -1;
        }
    }
}
