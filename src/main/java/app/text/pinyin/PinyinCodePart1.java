package app.text.pinyin;

/** Characters U+4E00+0 to U+4E00+6999 of {@link PinyinTable}'s codes, as PinyinHelper reads them. */
final class PinyinCodePart1 {
    static final byte[] highBits = PinyinTable.part(PinyinTable.highBits, 0, 875);
    static final byte[] lowBytes = PinyinTable.part(PinyinTable.lowBytes, 0, 7000);

    private PinyinCodePart1() {
    }
}
