package app.text.pinyin;

/**
 * Maps a single Chinese character to its pinyin name by looking up a 9-bit index split across
 * three tables of 7000 characters each.
 */
public final class PinyinHelper {
	private static short readEntry(byte arr1[], byte arr2[], int pos) {
		int bytePart = pos / 8;
		int bitPart = pos % 8;
		short temp;
		// The low 8 bits come from the byte array and the ninth bit from a separate bit array, so
		// indices range 0 to 511; a set bit over low byte 42 gives 298.
		temp = arr2[pos];
		temp = (short) (temp & 0xff);
		if ((arr1[bytePart] & PinyinTable.bitMasks[bitPart]) != 0)
			temp |= 0x100;
		return temp;
	}

	private static int lookupIndex(char ch) {
		int offset = ch - 0x4e00;
		if (0 <= offset && offset < 7000) {
			return readEntry(PinyinCodePart1.highBits, PinyinCodePart1.lowBytes, offset);
		} else if (7000 <= offset && offset < 14000) {
			return readEntry(PinyinCodePart2.highBits, PinyinCodePart2.lowBytes, offset - 7000);
		} else {
			return readEntry(PinyinCodePart3.highBits, PinyinCodePart3.lowBytes, offset - 14000);
		}
	}

	public static String toPinyin(char ch) {
		// The character is looked up only inside U+4E00 to U+9FA5, where offsets stay below 20902,
		// so the third table sees offsets 0 to 6901. Index 0 means the character has no entry, so
		// it is returned unchanged, like any character outside the range.
		if ((ch >= 0x4e00 && ch <= 0x9fa5 && lookupIndex(ch) > 0)
				|| 0x3007 == ch) {
			if (ch == 0x3007) {
				return "LING";
			}
			return PinyinTable.names[lookupIndex(ch)];
		} else {
			return String.valueOf(ch);
		}
	}
}
