/*
 * Static string helpers: null-tolerant checks and comparisons, lenient number and boolean parsing
 * that falls back to a default, version comparison built on split2 and parseIntOrDefault,
 * surrogate filtering, masking, splitting, byte-bounded truncation, and a few path, URL and
 * logging helpers. Several public methods are thin aliases that forward to one implementation: the
 * equality family to isEqual, and the int and long parse aliases to parseIntOrDefault and
 * parseLongOrDefault. A change to an implementation therefore reaches every alias. The class holds
 * no state.
 */
package app.util5;

import android.text.TextUtils;

import app.context2.Logger2;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils2 {

    public static String bytesToLowerHex(byte[] digest) {
        // Each byte becomes two hex digits, zero-padded below 0x10; null or an empty array gives
        // null.
        if (digest != null && digest.length > 0) {
            StringBuffer digestBuffer = new StringBuffer(digest.length * 2);
            String tempStr = null;
            for (int i = 0; i < digest.length; i++) {
                tempStr = (Long.toString((digest[i] & 0xff), 16));
                if ((digest[i] & 0xff) < 0x10) {
                    digestBuffer.append("0");
                }
                digestBuffer.append(tempStr);
            }
            return digestBuffer.toString().toLowerCase(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * 版本号比较
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersions(String version1, String version2) {
        // Null and blank are treated alike: two missing versions are equal, and a present version
        // ranks above a missing one.
        if ((version1 == null && version2 == null) || (isBlank(version1) && isBlank(version2))) {
            return 0;
        }

        if (version2 == null || isBlank(version2)) {
            // 非空比null的值大
            return 1;
        }

        if (version1 == null || isBlank(version1)) {
            return -1;
        }
        // Parts are compared as numbers. A part that does not parse counts as 0, because
        // parseIntOrDefault falls back to the default after logging the error.
        String[] version1s = split2(version1, ".");
        String[] version2s = split2(version2, ".");
        int leastLength = Math.min(version1s.length, version2s.length);
        // 比大小
        int compare = 0;
        for (int i = 0; i < leastLength; i++) {
            int a = StringUtils2.parseIntOrDefault(version1s[i], 0);
            int b = StringUtils2.parseIntOrDefault(version2s[i], 0);
            // The first differing part decides, and the result is the difference rather than just
            // its sign: "1.10" against "1.9" returns 10 - 9 = 1.
            if (a != b) {
                compare = a - b;
                break;
            }
        }
        // When all shared parts match, the version with more parts is greater: "1.2.0" against
        // "1.2" returns 3 - 2 = 1, so trailing zeros still count.
        if (compare == 0) {
            compare = version1s.length - version2s.length;
        }
        return compare;
    }

    public static boolean containsSurrogate(String str) {
        if (isBlank(str)) {
            return false;
        } else {
            int length = str.length();
            boolean contains = false;
            for (int i = 0; i < length; ++i) {
                char c = str.charAt(i);
                // Any char in the UTF-16 surrogate range D800 to DFFF counts, high or low, so one
                // character outside the Basic Multilingual Plane makes this true. Blank input
                // gives false.
                if ('\ud800' <= c && c <= '\udfff') {
                    contains = true;
                    break;
                }
            }

            return contains;
        }
    }

    public static boolean equalsNullSafe(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Equals +length
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equalsIgnoreCaseLength(String str1, String str2) {
        // Any null gives false, even two nulls, unlike equalsIgnoreCase further down. Equal length
        // is checked before the case-insensitive comparison.
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.length() == str2.length() && str1.toLowerCase().equalsIgnoreCase(str2);
    }

    /**
     * 判断是否有汉字或空白字符
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // The pattern is compiled on every call and tested with find() rather than matches(); a
        // null str is rejected by matcher.
        Pattern p = Pattern.compile("^*([\u4E00-\uFA29]|[\uE7C7-\uE7F3]|\\s)+.*$");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if the string is null or contains only whitespace.
     * @param str
     *          the string to be examined
     * @return {@code true} if str is null or empty after trimming
     */
    public static boolean isBlank(String str) {
        // trim strips every char up to U+0020, so control characters count as blank too.
        return str == null || str.trim().length() == 0;
    }

    @Deprecated
    public static boolean isWhitespaceOnly(String str) {
        if (isBlank(str)) {
            return true;
        }
        int stringLen = str.length();
        for (int i = 0; i < stringLen; i++) {
            // After isBlank has failed, some char must exceed ' ', so this loop returns false; the
            // result always equals isBlank(str).
            if (str.charAt(i) > ' ') {
                return false;
            }
        }
        return true;
    }

    /** True when str holds a non-whitespace character; same as isNotBlank. */
    public static boolean hasText(String str) {
        return isNotBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isPhoneNumber(String phoneNo) {
        // Only the length is checked: any 11-character text passes, whether or not it holds
        // digits.
        return !TextUtils.isEmpty(phoneNo) && phoneNo.length() == 11;
    }

    /**
     * 将字符串list拼成按照指定分隔符拼接的字符串
     *
     * @param list      字符串列表
     * @param delimeter 分隔符
     * @return 拼接成的字符串
     */
    public static String join(List<String> list, String delimeter) {
        // A null delimiter, or a null or empty list, gives an empty string; null elements are
        // appended as the text "null".
        if (delimeter == null) {
            return "";
        }
        if (list == null || list.isEmpty()) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        // No separator is added after the last element: ["a","b","c"] joined with "," gives
        // "a,b,c".
        if (size > 0) {
            sb.append(list.get(0));
        }
        for (int i = 1; i < size; i++) {
            sb.append(delimeter).append(list.get(i));
        }
        return sb.toString();
    }

    /** Same as {@link #concatNonNull(CharSequence...)}. */
    public static String concat(CharSequence... strs) {
        return concatNonNull(strs);
    }

    public static String concatNonNull(CharSequence... strs) {
        if (strs != null) {
            int len = strs.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                // Null entries, empty ones and any whose text is exactly "null" are skipped, so
                // ("a", null, "null", "b") gives "ab". A null array returns null rather than an
                // empty string.
                if (strs[i] == null) {
                    continue;
                }
                if (strs[i].length() > 0) {
                    if (!strs[i].toString().equals("null")) {
                        sb.append(strs[i]);
                    }
                }
            }
            return sb.toString();
        }
        return null;
    }

    public static boolean parseBooleanOrDefault(String str, boolean defaultValue) {
        boolean tmpBoolean = defaultValue;
        if (str == null) {
            return tmpBoolean;
        }
        // Only "1" or "true" in any case give true. Any other non-null text, such as "yes",
        // returns false rather than the default.
        tmpBoolean = "1".equals(str) || "true".equalsIgnoreCase(str);
        return tmpBoolean;
    }

    public static double parseDoubleOrDefault(String str, double defaultValue) {
        if (str == null || str.length() == 0) {
            return defaultValue;
        }
        double tmpValue = defaultValue;
        try {
            // Double.parseDouble accepts surrounding whitespace and forms like "1e3"; on failure
            // the error is logged and the default is kept.
            tmpValue = Double.parseDouble(str);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return tmpValue;
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        if (str == null || str.length() == 0) {
            return defaultValue;
        }
        boolean isHex = false;
        // Only a lowercase "0x" prefix switches to hex, so "0X1f" fails to parse and returns the
        // default.
        if (str.startsWith("0x")) {
            isHex = true;
            str = str.substring(2);
        }
        int tmpValue = defaultValue;
        try {
            if (!isHex) {
                tmpValue = Integer.parseInt(str);
            } else {
                // Hex is parsed as a long and then narrowed, keeping the low 32 bits: "0xffffffff"
                // becomes -1 instead of failing.
                tmpValue = (int) Long.parseLong(str, 16);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return tmpValue;
    }

    public static long parseLong(String str) {
        // Missing or unparseable input yields 0, so a parsed 0 cannot be told apart from an error.
        return parseLongOrDefault(str, 0);
    }

    /** Same as {@link #parseLong(String)}: 0 when empty or not a number. */
    public static long toLong(String str) {
        return parseLong(str);
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        if (str == null || str.length() == 0) {
            return defaultValue;
        }
        boolean isHex = false;
        if (str.startsWith("0x")) {
            isHex = true;
            str = str.substring(2);
        }
        long tmpValue = defaultValue;
        try {
            if (!isHex) {
                tmpValue = Long.parseLong(str);
            } else {
                // Unlike the int variant, hex must fit a signed long here: "0xffffffffffffffff"
                // exceeds Long.MAX_VALUE, fails, and returns the default.
                tmpValue = Long.parseLong(str, 16);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return tmpValue;
    }

    public static String removeSurrogates(String str) {
        if(isBlank(str)) {
            return str;
        } else {
            int length = str.length();
            StringBuilder strBuilder = new StringBuilder(length);
            for(int cond = 0; cond < length; ++cond) {
                char temp;
                // Every surrogate char is dropped, so a character stored as a surrogate pair
                // vanishes completely. Blank input, including null, is returned unchanged.
                if((temp = str.charAt(cond)) < '\ud800' || temp > '\udfff') {
                    strBuilder.append(temp);
                }
            }
            return strBuilder.toString();
        }
    }

    /**
     * 将字符串中的0XA0转换为空格
     * @param str
     * @return
     */
    public static String replaceNbsp(String str) {
        if ((str == null) || (str.length() == 0)) {
            return str;
        }
        // Each U+00A0 no-break space becomes a plain space; the length stays the same.
        return str.replace('\u00a0', ' ');
    }

    /**
     * 将长字符串转换为**
     */
    public static String maskString(String raw) {
        if(raw == null) {
            return null;
        }
        final int length = raw.length();
        // Texts shorter than 2 chars come back unchanged; for 2 or 3 chars only the second is
        // starred, so "ab" gives "a*" and "abc" gives "a*c".
        if(length < 2) {
            return raw;
        }
        if(length != 2 && length != 3) {
            // Longer texts keep the first and last char with exactly two stars between them:
            // "abcdef" gives "a**f".
            return raw.replaceAll("^(.)(.*?)(.)$", "$1**$3");
        }
        StringBuilder strBuilder = new StringBuilder(raw);
        strBuilder.setCharAt(1, '*');
        return strBuilder.toString();
    }

    public static String[] split2(String str, String separator) {
        if(isBlank(str)) {
            return new String[0];
        } else if(separator != null && separator.length() != 0) {
            int stringLen = str.length();
            int index = 0;
            int listCount = 0;

            int next;
            // A first pass counts separators to size the array and a second pass fills it. The
            // result has one more element than there are separators, with empty parts kept:
            // split2("a..b", ".") gives ["a", "", "b"].
            for(next = str.indexOf(separator, 0); next != -1 && next < stringLen; ++listCount) {
                next = str.indexOf(separator, next + (next >= 0? separator.length():0));
            }

            String[] arrayStr = new String[listCount + 1];
            next = str.indexOf(separator, 0);

            for(listCount = 0; next != -1 && next < stringLen; ++listCount) {
                arrayStr[listCount] = str.substring(index, next);
                index = next + (next >= 0? separator.length():0);
                next = str.indexOf(separator, index);
            }

            // The text after the last separator fills the final slot, so "a." gives ["a", ""].
            // Blank input gives no parts, and a null or empty separator returns the whole text as
            // one part.
            arrayStr[arrayStr.length - 1] = str.substring(index);
            return arrayStr;
        } else {
            String[] single = new String[]{str};
            return single;
        }
    }

    public static String[] splitIgnoringSpaces(String str, String regex) {
        // Only space characters are removed, not tabs, and regex is a regular expression, so "."
        // must be escaped.
        return str.replace(" ", "").split(regex);
    }

    public static boolean startsWithIgnoreCase(String string, String searchString) {
        if(string != null && searchString != null) {
            int startsWithLength = searchString.length();
            if(startsWithLength > string.length()) {
                return false;
            } else {
                // Only the prefix of searchString's length is compared, ignoring case; a null on
                // either side gives false.
                String tmpStr = string.substring(0, startsWithLength);
                return searchString.equalsIgnoreCase(tmpStr);
            }
        } else {
            return false;
        }
    }

    /**
     * 安指定的byte长度截断字符串
     * @param source
     * @param size
     */
    public static String truncateByBytes(String source, int size){
        int strLen = source.length();
        StringBuffer stringBuffer = new StringBuffer();
        String tmpStr;
        int curSize = 0;
        int index = 0;
        // Chars are added one at a time while the byte count stays below size - 1, using the
        // default charset's encoded size per char. With size 4 and ASCII "abcdef", three one-byte
        // chars are added and the result is "abc".
        while(index < strLen && curSize < size-1){
            tmpStr = source.substring(index, index+1);
            curSize +=tmpStr.getBytes().length;
            stringBuffer.append(tmpStr);
            index++;
        }
        return stringBuffer.toString();
    }

    /**
     * trim操作，兼容null
     * @param str
     * @return
     */
    public static String trimNullable(String str){
        if (str == null) {
            return null;
        }
        return str.trim();
    }

    public static boolean isEmpty(CharSequence str) {
        // Unlike isBlank, whitespace-only text counts as non-empty here; isNotEmpty and isValid
        // both build on this.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    /**
     * Null-safe equality of two strings (two nulls are equal).
     */
    public static boolean isEqual(CharSequence first, CharSequence second) {
        // TextUtils.equals treats two nulls as equal and otherwise compares content, so a String
        // and a StringBuilder holding the same text are equal.
        return TextUtils.equals(first, second);
    }

    /**
     * This method and the aliases after it, up to textEquals, forward to isEqual and share its
     * null handling.
     */
    public static boolean equals(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean areEqual(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean isEquals(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean isSame(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean isSameString(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean equalsString(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean textEquals(CharSequence first, CharSequence second) {
        return isEqual(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls are equal, a null and a non-null are not, and otherwise letter case is
        // ignored.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * Whether the device brand (for example Build.BRAND) is the given one, in any letter case.
     */
    public static boolean isBrand(String brand, String deviceBrand) {
        // Delegates to equalsIgnoreCase, so a null brand matches only a null deviceBrand.
        return equalsIgnoreCase(brand, deviceBrand);
    }

    public static boolean containsSegment(String str, String segment) {
        // A null on either side gives false; an empty segment matches any non-null str.
        return str != null && segment != null && str.contains(segment);
    }

    public static int parseInt(String str, int defaultValue) {
        return parseIntOrDefault(str, defaultValue);
    }

    public static int toInt(String str, int defaultValue) {
        return parseIntOrDefault(str, defaultValue);
    }

    public static long parseLong(String str, long defaultValue) {
        return parseLongOrDefault(str, defaultValue);
    }

    /**
     * True for "1" or "true" (any case). The first non-empty of the two texts is read, so callers may pass the
     * fallback text in either place.
     */
    public static boolean toBoolean(String value, String fallback) {
        // value takes precedence whenever it is non-empty, even if it is only spaces: toBoolean("
        // ", "true") trims to "" and returns false. Both null gives false.
        String text = isEmpty(value) ? fallback : value;
        if (text == null) {
            return false;
        }
        text = text.trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static boolean parseBoolean(String value, String fallback) {
        return toBoolean(value, fallback);
    }

    /**
     * Splits at each occurrence of the literal separator; an empty input gives no parts.
     */
    public static String[] split(String str, String separator) {
        if (isEmpty(str)) {
            return new String[0];
        }
        // Pattern.quote makes the separator literal, so "." splits on dots. String.split drops
        // trailing empty parts, so "a,b,," gives ["a","b"], unlike split2.
        return str.split(Pattern.quote(separator));
    }

    public static boolean isGifFile(String path) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so ".GIF" matches.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * An empty text or one that is no well-formed URL.
     */
    public static boolean isInvalidUrl(String url) {
        // Null or empty text counts as invalid without consulting URLUtil.
        return isEmpty(url) || !android.webkit.URLUtil.isValidUrl(url);
    }

    /**
     * Turns a text into a safe directory name: characters other than letters, digits, '.', '_' and '-' become '_'.
     */
    public static String toDirName(String text) {
        // Null or empty text gives "_". Otherwise each disallowed character becomes one
        // underscore: "a/b c" gives "a_b_c", and non-ASCII letters become '_' too.
        if (isEmpty(text)) {
            return "_";
        }
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static void log(String message) {
        // Writes at debug level under the tag "StringUtils2".
        android.util.Log.d("StringUtils2", message);
    }

    /** Records in the log that the request with this tag succeeded. */
    public static void markSuccess(String tag) {
        // The message is the tag prefixed with "success: ".
        log("success: " + tag);
    }
}
