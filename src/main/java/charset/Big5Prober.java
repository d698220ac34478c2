package charset;

public class Big5Prober extends MultiByteProber {
    @Override
    protected int getOrder(byte[] buf, int offset) {
        int order;
        int firstByte = buf[offset] & 0xFF;

        // 首字节分 0x81-0x9F 与 0xE0-0xEF 两段，每行 188 个字符
        if (firstByte >= 0x81 && firstByte <= 0x9F) {
            order = firstByte - 0x81;
        } else {
            if (firstByte < 0xE0 || firstByte > 0xEF) {
                return -1;
            }
            // This range follows the 31 rows of 0x81-0x9F. Example: E0 40 gives 31 * 188 = 5828.
            order = firstByte - 0xE0 + 31;
        }
        order = order * 188;

        int secondByte = buf[offset + 1] & 0xFF;
        order += secondByte - 0x40;
        // 次字节跳过 0x7F
        if (secondByte >= 0x80) {
            // Example: 81 80 gives 0x40 - 1 = 63 instead of 64.
            order--;
        }

        return order;
    }
}
