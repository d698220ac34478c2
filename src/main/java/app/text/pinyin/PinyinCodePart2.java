package app.text.pinyin;

/** Characters U+4E00+7000 to U+4E00+13999 of {@link PinyinTable}'s codes, as PinyinHelper reads them. */
final class PinyinCodePart2 {
    static final byte[] highBits = PinyinTable.part(PinyinTable.highBits, 875, 1750);
    static final byte[] lowBytes = PinyinTable.part(PinyinTable.lowBytes, 7000, 14000);

    private PinyinCodePart2() {
    }
}
