package app.text.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The syllable table that PinyinHelper reads: {@link #names} holds each toneless upper-case syllable once (index 0 is
 * "no entry"), and the code arrays give each character from U+4E00 to U+9FA5 its 9-bit index into it, low 8 bits in
 * {@link #lowBytes} and the ninth bits packed eight to a byte in {@link #highBits}. Built from pinyin4j's readings
 * (the first reading of each character).
 */
final class PinyinTable {
    static final byte[] bitMasks = {1, 2, 4, 8, 16, 32, 64, (byte) 0x80};
    static final String[] names;
    static final byte[] lowBytes = new byte[0x9fa5 - 0x4e00 + 1];
    static final byte[] highBits = new byte[(lowBytes.length + 7) / 8];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<String> list = new ArrayList<>();
        list.add("");
        Map<String, Integer> indexes = new HashMap<>();
        for (int pos = 0; pos < lowBytes.length; pos++) {
            String[] readings;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray((char) (0x4e00 + pos), format);
            } catch (Exception e) {
                readings = null;
            }
            if (readings == null || readings.length == 0) {
                continue;
            }
            Integer index = indexes.get(readings[0]);
            if (index == null) {
                index = list.size();
                indexes.put(readings[0], index);
                list.add(readings[0]);
            }
            lowBytes[pos] = (byte) index.intValue();
            if (index > 0xff) {
                highBits[pos / 8] |= bitMasks[pos % 8];
            }
        }
        names = list.toArray(new String[0]);
    }

    static byte[] part(byte[] all, int from, int to) {
        byte[] part = new byte[to - from];
        System.arraycopy(all, from, part, 0, Math.min(to, all.length) - from);
        return part;
    }

    private PinyinTable() {
    }
}
