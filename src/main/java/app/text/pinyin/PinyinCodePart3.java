package app.text.pinyin;

/** Characters U+4E00+14000 to U+4E00+20999 of {@link PinyinTable}'s codes, as PinyinHelper reads them. */
final class PinyinCodePart3 {
    static final byte[] highBits = PinyinTable.part(PinyinTable.highBits, 1750, 2625);
    static final byte[] lowBytes = PinyinTable.part(PinyinTable.lowBytes, 14000, 21000);

    private PinyinCodePart3() {
    }
}
