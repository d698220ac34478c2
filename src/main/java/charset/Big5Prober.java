package charset;

public class Big5Prober extends MultiByteProber {
    @Override
    protected int getOrder(byte[] buf, int offset) {
        int order;
        int firstByte = buf[offset] & 0xFF;

        // 首字节从 0xA4 开始，每行 157 个字符
        if (firstByte < 0xA4) {
            return -1;
        }
        order = firstByte - 0xA4;
        order = order * 157;

        int secondByte = buf[offset + 1] & 0xFF;
        order += secondByte - 0x40;
        // 次字节跳过 0x7F-0xA0
        if (secondByte >= 0xA1) {
            // Example: A4 A1 gives 0x61 - 34 = 63, right after the 63 of 0x40-0x7E.
            order -= 34;
        }

        return order;
    }
}
